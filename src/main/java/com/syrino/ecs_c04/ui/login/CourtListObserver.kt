/*
 * RxJava observer for an encrypted court-list response that fills the account fragment's court
 * spinner. On code 0 it AES-decrypts the result with the random key given at construction, parses
 * it as a JSON array into viewModel.courtList, shows the entName values in the spinner, and keeps
 * entCode and entName in step with the selection. Unlike CourtListLiveObserver it does not
 * preselect the stored court; it only logs the stored entCode.
 */
package com.syrino.ecs_c04.ui.login

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.ListextResponse
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04_hlwft.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CourtListObserver : Observer<EncryptResponse> {
    /**
     * Used as the AESUtil.decrypt key for every response this observer receives.
     */
    private var randomKey: String
    private var fragment: AccountFragment

    constructor(fragment: AccountFragment, randomKey: String) {
        this.fragment = fragment
        this.randomKey = randomKey
    }

    /**
     * No Disposable is kept, so this observer cannot cancel the subscription itself.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Stream errors are shown as a toast with the exception message, or its toString when the
     * message is null.
     */
    override fun onError(e: Throwable) {
        fragment.showToast(e.message ?: e.toString())
    }

    override fun onComplete() {
    }

    override fun onNext(t: EncryptResponse) {
        if (t.code == 0) {
            val data: String
            try {
                // A decryption failure returns silently: courtList, the spinner and the fragment
                // fields stay unchanged and no toast is shown.
                data = AESUtil.decrypt(t.result, randomKey)
            } catch (e: Exception) {
                return
            }

            LogUtil.d("FXT", "解密：${data}")

            // Cleared first so each response replaces the list rather than adding to it.
            fragment.viewModel.courtList.clear()
            val el: JsonElement = JsonParser().parse(data)
            var array: JsonArray = el.asJsonArray
            var gson = Gson()
            array.forEach {
                fragment.viewModel.courtList.add(
                        gson.fromJson(
                                it,
                                ListextResponse.Result::class.java
                        )
                )
            }

            var index: Array<String?> = arrayOfNulls(fragment.viewModel.courtList.size)
            if (fragment.viewModel.courtList.isNotEmpty()) {
                fragment.entCode = fragment.viewModel.courtList[0].entCode
                fragment.entName = fragment.viewModel.courtList[0].entName
            }
            for (i in 0 until fragment.viewModel.courtList.size) {
                index[i] = fragment.viewModel.courtList[i].entName
            }

            // activity!! throws if the fragment is no longer attached to an activity.
            var adapter = ArrayAdapter(
                    fragment.activity!!,
                    android.R.layout.simple_spinner_item,
                    index
            )
            adapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
            )
            var spinner = fragment.requireView().findViewById<Spinner>(R.id.spinner)
            spinner.adapter = adapter
            fragment.requireView().findViewById<Spinner>(R.id.spinner)
                    .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    fragment.entCode = fragment.viewModel.courtList[position].entCode
                    fragment.entName = fragment.viewModel.courtList[position].entName
                }


                override fun onNothingSelected(parent: AdapterView<*>?) {
                    fragment.entCode = ""
                    fragment.entName = ""
                }
            }

            Log.d("FXT", "法院entcode:${LoginDao.sharedPreferences().getString("entCode", "")}")
        } else {
            // Non-zero codes show the server's desc text and leave the current list untouched.
            Log.d("FXT", "获取庭列表错误描述")
            fragment.showToast(t.desc)
        }
    }

}
