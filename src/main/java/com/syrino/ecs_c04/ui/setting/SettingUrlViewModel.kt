/*
 * Backs the server-address settings screen by passing IP, port, domain and HTTP path reads and
 * writes straight to Repository. It also runs a connection test: testHttp puts an empty JSON body
 * into a private LiveData, and switchMap hands that body to Repository.testHttp. The result then
 * arrives through testHttpResponseLiveData while that LiveData is observed.
 */
package com.syrino.ecs_c04.ui.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.syrino.ecs_c04.logic.Repository

import okhttp3.MediaType
import okhttp3.RequestBody

class SettingUrlViewModel : ViewModel() {

    private val testHttpRequestLiveData = MutableLiveData<RequestBody>()
    /**
     * Each new body makes switchMap drop the previous Repository source, so observers only get the
     * latest test's response.
     */
    val testHttpResponseLiveData = Transformations.switchMap(testHttpRequestLiveData) {
        Repository.testHttp(it)
    }

    fun testHttp() {
        // fixme: RequestBody 提前定义好
        val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val requestBody = RequestBody.create(mediaType, "{}")
        // setValue must run on the main thread, and it starts the switchMap above.
        testHttpRequestLiveData.value = requestBody
    }

    fun saveIp(ip: String) {
        Repository.saveIp(ip)
    }

    fun getIp(): String? {
        return Repository.getIp()
    }

    fun savePort(port: String) {
        Repository.savePort(port)
    }

    fun getPort(): String? {
        return Repository.getPort()
    }

    fun saveDomain(domain: String) {
        Repository.saveDomain(domain)
    }

    fun getDomain(): String? {
        return Repository.getDomain()
    }

    fun saveHttpPath(path: String) {
        Repository.saveHttpPath(path)
    }

    fun isHttpPathExist(): Boolean {
        return Repository.isHttpPathExist()
    }


}
