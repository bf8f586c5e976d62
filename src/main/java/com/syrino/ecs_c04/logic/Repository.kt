/*
 * Each network method passes one RetrofitHttp call to request, which returns a new LiveData of a
 * Result. The reply goes out whole through Result.success or is checked by byCode, where a code of
 * 0 means success. Each settings method saves or reads one key of LoginDao's preferences file. An
 * unset string reads as "", an unset int as 0 and an unset boolean as false.
 */
package com.syrino.ecs_c04.logic

import androidx.core.content.edit
import androidx.lifecycle.liveData
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The app's data facade: the settings kept in LoginDao's preferences file, and the network calls
 * of the ViewModels as LiveData of a Result.
 */
object Repository {

    // ---------------- network ----------------

    fun login(body: RequestBody) = request { Result.success(RetrofitHttp.login(body)) }

    /**
     * Result.success wraps the whole reply whatever its code field holds, so the observer must
     * read code itself; the same holds for every Result.success call here.
     */
    fun getCourtList(body: RequestBody) = request { Result.success(RetrofitHttp.courtList(body)) }

    /**
     * These three call top-level functions of the same name in this package, which return a Result
     * themselves; the full name is needed because an unqualified call would resolve to this
     * object's own method.
     */
    fun codeLogin(body: RequestBody) = request { com.syrino.ecs_c04.logic.codeLogin(body) }

    fun testHttp(body: RequestBody) = request { Result.success(RetrofitHttp.testHttp(body)) }

    fun changePassword(body: RequestBody) = request { com.syrino.ecs_c04.logic.changePassword(body) }

    fun updateUserAuthInfo(body: RequestBody) = request { Result.success(RetrofitHttp.updateUserAuthInfo(body)) }

    fun getIdentificationStatus(body: RequestBody) = request { Result.success(RetrofitHttp.getIdentificationStatus(body)) }

    fun getIdentificationAddress(body: RequestBody) = request { Result.success(RetrofitHttp.getIdentificationAddress(body)) }

    /**
     * On code 0 the success value is the whole reply, not one of its fields.
     */
    fun uploadLogFile(part: MultipartBody.Part) = request { RetrofitHttp.uploadLogFile(part).run { byCode(code, desc, this) } }

    fun getTrial(body: RequestBody) = request { RetrofitHttp.getTrial(body).run { byCode(code, desc, result) } }

    fun getCase(body: RequestBody) = request { RetrofitHttp.getCase(body).run { byCode(code, desc, result) } }

    /**
     * A null result comes out as empty, so a success here never carries null.
     */
    fun getMeetingByTrialCode(body: RequestBody) = request { RetrofitHttp.getMeetingByTrialCode(body).run { byCode(code, desc, result.orEmpty()) } }

    /**
     * The success value is desc itself, and a failure carries desc as its message too.
     */
    fun modifyTrial(body: RequestBody) = request { RetrofitHttp.modifyTrial(body).run { byCode(code, desc, desc) } }

    fun updateTrialMeetBySIE(body: RequestBody) = request { RetrofitHttp.updateTrialMeetBySIE(body).run { byCode(code, desc, result) } }

    fun insertTrialMeet(body: RequestBody) = request { RetrofitHttp.insertTrialMeet(body).run { byCode(code, desc, result) } }

    fun getTrialCodeByMeetingId(body: RequestBody) = request { Result.success(RetrofitHttp.getTrialCodeByMeetingId(body)) }

    fun upLoadFile(part: MultipartBody.Part) = request { Result.success(RetrofitHttp.upLoadFile(part)) }

    fun addTrialSignature(body: RequestBody) = request { com.syrino.ecs_c04.logic.addTrialSignature(body) }

    fun upLoadMeetSig(body: RequestBody) = request { Result.success(RetrofitHttp.upLoadMeetSig(body)) }

    /**
     * Each call makes a new LiveData, so each call is a new request. The liveData builder runs the
     * block through fire on Dispatchers.IO once the LiveData is observed, so nothing is sent
     * before then.
     */
    private fun <T> request(block: suspend () -> Result<T>) = liveData<Result<T>>(Dispatchers.IO) { fire(block) }

    /**
     * Example: code 0 gives success(value). Code 3 with desc "no trial" gives a failure whose
     * RuntimeException message is "no trial", and a null desc leaves that message null.
     */
    private fun <T> byCode(code: Int, desc: String?, value: T): Result<T> =
        if (code == 0) Result.success(value) else Result.failure(RuntimeException(desc))

    // ---------------- settings ----------------

    private fun getString(key: String) = LoginDao.sharedPreferences().getString(key, "")

    /**
     * edit applies asynchronously, so the value can be read at once and reaches disk later. A null
     * value removes the key, so a later getString returns "".
     */
    private fun putString(key: String, value: String?) = LoginDao.sharedPreferences().edit { putString(key, value) }

    private fun putInt(key: String, value: Int) = LoginDao.sharedPreferences().edit { putInt(key, value) }

    private fun putBoolean(key: String, value: Boolean) = LoginDao.sharedPreferences().edit { putBoolean(key, value) }

    fun saveLoginAccount(account: String) = putString("loginAccount", account)
    fun getLoginAccount(): String? = getString("loginAccount")

    fun saveLoginPassword(password: String) = putString("loginPassword", password)
    fun getLoginPassword(): String? = getString("loginPassword")

    fun saveFilePath(path: String) = putString("filePath", path)

    fun saveUserCode(code: String) = putString("userCode", code)
    fun getUserCode(): String? = getString("userCode")
    /**
     * JvmName is needed because this getter would otherwise compile to getUserCode() and clash
     * with the function above; the same holds for sieIp, siePort and userName.
     */
    val userCode: String? @JvmName("userCodeValue") get() = getUserCode()

    fun saveSieIp(ip: String) = putString("sieIp", ip)
    fun getSieIp(): String? = getString("sieIp")
    val sieIp: String? @JvmName("sieIpValue") get() = getSieIp()

    fun saveSiePort(port: Int) = putInt("siePort", port)
    /**
     * Reads 0 when no port was ever saved.
     */
    fun getSiePort(): Int = LoginDao.sharedPreferences().getInt("siePort", 0)
    val siePort: Int @JvmName("siePortValue") get() = getSiePort()

    fun saveDomainCode(domainCode: String) = putString("domainCode", domainCode)
    fun getDomainCode(): String? = getString("domainCode")

    fun saveUserName(name: String) = putString("userName", name)
    fun getUserName(): String? = getString("userName")
    val userName: String? @JvmName("userNameValue") get() = getUserName()

    fun saveLoginName(name: String) = putString("loginName", name)
    fun getLoginName(): String? = getString("loginName")

    fun saveUserId(id: Int) = putInt("userId", id)
    fun getUserId(): Int = LoginDao.sharedPreferences().getInt("userId", 0)

    fun saveUserImg(url: String?) = putString("userImg", url)
    fun getUserImg(): String? = getString("userImg")

    // the push channel's gateway, from the login reply's entParams
    fun saveExternalIp(ip: String) = putString("externalIp", ip)
    fun getExternalIp(): String? = getString("externalIp")

    fun saveWebSocketPort(port: Int) = putInt("webSocketPort", port)
    fun getWebSocketPort(): Int = LoginDao.sharedPreferences().getInt("webSocketPort", 0)

    fun setLoginDate(date: String) = putString("loginDate", date)

    fun saveIp(ip: String) = putString("ip", ip)
    fun getIp(): String? = getString("ip")

    fun savePort(port: String) = putString("port", port)
    fun getPort(): String? = getString("port")

    fun saveDomain(domain: String) = putString("domain", domain)
    fun getDomain(): String? = getString("domain")

    // the whole base URL of the HTTP API; ServiceCreator builds its Retrofit on it when set
    fun saveHttpPath(path: String) = putString("httpPath", path)
    fun getHttpPath(): String = getString("httpPath").orEmpty()
    /**
     * True only once a non-empty path has been saved; an unset key reads as "" and gives false.
     */
    fun isHttpPathExist() = getHttpPath().isNotEmpty()

    fun saveLoginTrialCode(code: String) = putString("loginTrialCode", code)
    fun getLoginTrialCode(): String? = getString("loginTrialCode")

    /**
     * Writes the "trialCode" key, which is separate from the "loginTrialCode" and
     * "recordTrialCode" keys.
     */
    fun setTrialCode(code: String) = putString("trialCode", code)

    fun getRecordTrialCode(): String? = getString("recordTrialCode")
    /**
     * Writes the same "recordTrialCode" key that getRecordTrialCode reads.
     */
    fun setRecodeTrialCode(code: String) = putString("recordTrialCode", code)

    fun saveUserSeat(seat: String) = putString("userSeat", seat)
    fun getUserSeat(): String? = getString("userSeat")

    fun getUpdateInfo(): String? = getString("updateInfo")

    fun saveBiometrics(on: Boolean) = putBoolean("biometrics", on)
    /**
     * Like every boolean setting here, this is false until saved.
     */
    fun getBiometrics() = LoginDao.sharedPreferences().getBoolean("biometrics", false)

    fun saveIsHighDefinition(on: Boolean) = putBoolean("isHighDefinition", on)
    fun getIsHighDefinition() = LoginDao.sharedPreferences().getBoolean("isHighDefinition", false)

    fun saveVoiceType(g711: Boolean) = putBoolean("voiceType", g711)
    fun getVoiceType() = LoginDao.sharedPreferences().getBoolean("voiceType", false)

    fun saveIsOpenMsgVoice(on: Boolean) = putBoolean("isOpenMsgVoice", on)
    fun getIsOpenMsgVoice() = LoginDao.sharedPreferences().getBoolean("isOpenMsgVoice", false)

    fun saveIsOpenMsgShake(on: Boolean) = putBoolean("isOpenMsgShake", on)
    fun getIsOpenMsgShake() = LoginDao.sharedPreferences().getBoolean("isOpenMsgShake", false)
}
