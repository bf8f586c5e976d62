/*
 * Shows a dialog for managing the parties of one case. It lists the parties, lets the user pick a
 * seat type from a spinner, and adds, edits or deletes a party. The confirm button checks the form
 * and then looks up the phone number. If the lookup returns a user whose details differ from the
 * form, ChooseUserInfoDialog is shown, and the save waits until a ChangePartyMessage arrives
 * through EventBus. Every save, delete and reload runs through shared state: isEdit, the ids of
 * the row being edited, ssdwMc, and the old* fields. EventBus registration happens in show and is
 * undone in onStop, so the message handler only works while the dialog is showing.
 */
package com.syrino.ecs_c04.ui.main.case_

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.model.AddPartyRequest
import com.syrino.ecs_c04.logic.model.AddPartyResponse
import com.syrino.ecs_c04.logic.model.DeleteResponse
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.PartyListRequest
import com.syrino.ecs_c04.logic.model.PartyListResponse
import com.syrino.ecs_c04.logic.model.PlatUserResponse
import com.syrino.ecs_c04.logic.model.SeatTypeRequest
import com.syrino.ecs_c04.logic.model.SeatTypeResponse
import com.syrino.ecs_c04.logic.model.UpdatePartyRequest
import com.syrino.ecs_c04.logic.model.UserByPhoneRequest
import com.syrino.ecs_c04.logic.model.eventbus.CaseListRefreshMessage
import com.syrino.ecs_c04.logic.model.eventbus.ChangePartyMessage
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.meet.ChooseUserInfoDialog
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04.view.dialog.BaseDialog
import com.syrino.ecs_c04_hlwft.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout is built at construction time in init. Every list, add and update request is scoped
 * to caseCode. Implementing the adapter's listener routes each row's edit and delete buttons to
 * the methods below.
 */
class AddPartyDialog(activity: Activity, private val caseCode: String) :
    BaseDialog(activity, R.style.addDialog_style), PartyListAdapter.OnItemClickListener {
    private var romNodeResult: PartyList7RoomNodeResponse.Result? = null
    /**
     * Decides whether updateParty or addParty runs at each of the three save points.
     * onEditItemClick sets it; only a successful update clears it.
     */
    var isEdit = false
    /**
     * partyId and updateId are copied from the row being edited. They become the first two
     * arguments of UpdatePartyRequest.
     */
    var partyId = 0
    var updateId = 0
    /**
     * Holds the selected seat type name. An empty value blocks the confirm button. It is set to
     * the first entry when seat types load and afterwards by the spinner.
     */
    private var ssdwMc = ""
    /**
     * The three old* fields hold the details of the user found by the phone lookup. They are kept
     * until onEvent runs; when isChange is false, onEvent copies them into the form.
     */
    private var oldName = ""
    private var oldIdNumber = ""
    private var oldMobilePhone = ""
    /**
     * Keeps the same order as the spinner entries, so a spinner position indexes straight into
     * this list.
     */
    private var seatList = ArrayList<SeatTypeResponse.Result>()
    /**
     * This list object is handed to the adapter. It is refilled in place with clear and addAll and
     * then notified, rather than replaced, so the adapter keeps seeing the current rows.
     */
    private var partyList = ArrayList<PartyListResponse.Result>()
    private var activity: Activity? = null
    private var trialCode: String? = null
    var partyListAdapter: PartyListAdapter? = null
    /**
     * Registers after super.show() so that onEvent can receive ChangePartyMessage while the dialog
     * is visible. onStop removes the registration.
     */
    override fun show() {
        super.show()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onItemClick(position: Int) {}
    /**
     * Switches to edit mode and loads the chosen row into the form. For example, if the row's
     * ssdwMc equals seatList[2].dataName, the spinner moves to position 2 and ssdwMc takes that
     * name. If nothing matches, or seat types have not loaded yet, the spinner and ssdwMc keep
     * their current values.
     */
    override fun onEditItemClick(position: Int) {
         isEdit = true
         updateId = partyList[position].id
         partyId = partyList[position].partyId
        if (seatList.size != 0) { //自动填充单位名称
            for (i in 0 until seatList.size) {
                if (seatList[i].dataName == partyList[position].ssdwMc) {
                    Log.d("FXT","entArray setSelection:"+i+"1")
                    findViewById<Spinner>(R.id.spinner).setSelection(i)
                    ssdwMc = seatList[i].dataName
                }
            }
        }
        findViewById<EditText>(R.id.edt_real_name).setText(partyList[position].name)
        findViewById<EditText>(R.id.edt_id_card).setText(partyList[position].idNumber)
        findViewById<EditText>(R.id.edt_phone).setText(partyList[position].mobilePhone)
        // The relabelled button still goes through the same validation and phone lookup as adding.
        findViewById<Button>(R.id.btn_confirm).setText("保存")
    }

    /**
     * Asks for confirmation first. The row is read from partyList only when the positive button is
     * pressed, and deletion uses the row's partyId.
     */
    override fun onDeleteItemClick(position: Int) {
        val builder = AlertDialog.Builder(context, R.style.hint_dialog)
        builder.setTitle("提示")
        builder.setMessage("是否要删除此当事人？")
        builder.setPositiveButton("确定") { _, _ -> deleteParty(partyList[position].partyId) }
        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        builder.create()?.show()
    }

    /**
     * Runs on the main thread after the user answers ChooseUserInfoDialog. When isChange is true
     * the typed details are saved as they are. Otherwise the form is first overwritten with the
     * looked-up details and then saved. In both cases isEdit picks update or add.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(changePartyMessage: ChangePartyMessage?) {
        if (changePartyMessage!!.isChange) {
            if (isEdit){
                updateParty()
            }else{
                addParty()
            }
        }else{//修改身份信息
            findViewById<EditText>(R.id.edt_real_name).setText(oldName)
            findViewById<EditText>(R.id.edt_id_card).setText(oldIdNumber)
            findViewById<EditText>(R.id.edt_phone).setText(oldMobilePhone)
            if (isEdit){
                updateParty()
            }else{
                addParty()
            }
        }
    }


    /**
     * setContentView must come first because every findViewById below depends on it. The adapter
     * is bound to the still-empty partyList, which getPartyList fills later.
     */
    init {
        setContentView(R.layout.dialog_add_party)
        this.activity = activity
        trialCode = trialCode
        // Checks seat type, then name, then phone, and shows a toast only for the first missing
        // item; the ID card field is optional. A valid form goes to the phone lookup, not straight
        // to a save.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if (ssdwMc.isEmpty()) {
                Toast.makeText(activity, "请选择诉讼地位", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.edt_real_name).text.isEmpty()) {
                Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.edt_phone).text.isEmpty()) {
                Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show()
            } else {
                getUserByPhone()
            }
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
        //绑定当事人列表接口数据
        partyListAdapter = PartyListAdapter(activity, partyList)
        findViewById<RecyclerView>(R.id.rv_party).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_party).adapter = partyListAdapter
        partyListAdapter?.addOnItemClickListener(this)
        Log.d("FXT", "数目："+partyList.size)
        partyListAdapter?.notifyDataSetChanged()
        // The two loads are independent requests, and their replies can arrive in either order.
        getSeatType()
        getPartyList()
    }

    //查询当事人诉讼地位
    fun getSeatType() {
        // Unlike the party requests, this one is sent as plain JSON without the encrypted
        // envelope.
        val seatTypeRequest = SeatTypeRequest("SEAT_TYPE")
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(seatTypeRequest)
        )
        ServiceCreator.createByRx(TrailService::class.java).getSeatType(requestBody).compose(
            ECSUtils.rxud()).subscribe(object : Observer<SeatTypeResponse> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: SeatTypeResponse) {
                // On code 0 the seat list and spinner are rebuilt, and ssdwMc defaults to the
                // first entry so confirm works without touching the spinner. Non-zero codes and
                // errors are ignored, which leaves ssdwMc empty, so confirm shows the seat-type
                // toast.
                if (t.code == 0) {
                    seatList.clear()
                    seatList.addAll(t.result)
                    val entArray = Array(seatList.size) { "" }
                    ssdwMc = seatList[0].dataName
                    for (i in seatList.indices) {
                        entArray[i] = seatList[i].dataName
                    }
                    // entArray mirrors seatList index for index, so spinner positions and list
                    // positions match.
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(activity!!, R.layout.spinner_court_select, entArray)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner: Spinner = findViewById<Spinner>(R.id.spinner)
                    spinner.setAdapter(adapter)
                    spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            ssdwMc = seatList[position].dataName
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            // Clearing the value makes the confirm check fail until a seat type is
                            // picked again.
                            ssdwMc = ""
                        }
                    })
                }
            }
            override fun onComplete() {}
            override fun onError(throwable: Throwable) {}
        }
        )
    }

    //查询当事人列表
    fun getPartyList() {
        // Requests this case's parties sorted by id, descending. The 100 is passed exactly as
        // given.
        val sort = PartyListRequest.Sort("id","desc")
        val partyListRequest = PartyListRequest(caseCode,100, sort)
        Log.d("FXT", "查询当事人参数：" + Gson().toJson(partyListRequest))
        // A fresh random key is made for each call. The request JSON is encrypted with AESUtil
        // under that key, the key itself goes through RSAUtil.encrypt with the embedded public
        // key, and both are wrapped in an EncryptRequest. The closure keeps the key so it can
        // decrypt t.obj in the reply.
        val randomKey = AESEncrypt.getRandomKey(16)
        val publicKey = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
        val encryptMessage = RSAUtil.encrypt(randomKey, publicKey)
        val encryptDataStr = AESUtil.encrypt(Gson().toJson(partyListRequest), randomKey)
        val fileterRequest =
            EncryptRequest(1, encryptMessage, encryptDataStr)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(fileterRequest)
        )
        ServiceCreator.createByRx(TrailService::class.java).getPartyList(requestBody).compose(ECSUtils.rxud()).subscribe(object :
            Observer<EncryptResponse> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: EncryptResponse) {
                if (t.code == 0) {
                    // A null obj returns early and leaves the current list as it is.
                    if (t.obj == null) return
                    val resultDataStr = AESUtil.decrypt(t.obj, randomKey)
                    LogUtil.d("FXT", "解密：$resultDataStr")
                    // A parse failure gives null. The list is then cleared and stays empty instead
                    // of keeping stale rows.
                    var result = try {
                        val type = object : com.google.gson.reflect.TypeToken<List<PartyListResponse.Result>>(){}.type
                        Gson().fromJson<List<PartyListResponse.Result>>(resultDataStr, type)
                    } catch (e: java.lang.Exception) {
                        println("try exception,${e.message}")
                        null
                    }
                    //列表赋值
                    partyList.clear()
                    if (result != null) {
                        partyList.addAll(result)
                    }
                    partyListAdapter?.notifyDataSetChanged()
                } else {
                    Toast.makeText(activity, t.desc, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onComplete() {}
            override fun onError(t: Throwable) {}
        })
    }

    //根据手机号查询当事人
    fun getUserByPhone() {
        // Looks up the platform user by the typed phone number, using the same encrypted envelope
        // as the other party calls.
        val userByPhoneRequest = UserByPhoneRequest(findViewById<EditText>(R.id.edt_phone).text.toString())
        Log.d("FXT", "手机号查询当事人参数：" + Gson().toJson(userByPhoneRequest))
        val randomKey = AESEncrypt.getRandomKey(16)
        val publicKey = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
        val encryptMessage = RSAUtil.encrypt(randomKey, publicKey)
        val encryptDataStr = AESUtil.encrypt(Gson().toJson(userByPhoneRequest), randomKey)
        val fileterRequest =
            EncryptRequest(1, encryptMessage, encryptDataStr)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(fileterRequest)
        )
        ServiceCreator.createByRx(TrailService::class.java).getUserByPhone(requestBody).compose(ECSUtils.rxud()).subscribe(object :
            Observer<EncryptResponse> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: EncryptResponse) {
                if (t.code == 0) {
                    if (t.obj == null) return
                    val resultDataStr = AESUtil.decrypt(t.obj, randomKey)
                    LogUtil.d("FXT", "解密：$resultDataStr")
                    val result = try {
                        val type = object : com.google.gson.reflect.TypeToken<List<PlatUserResponse.Result>>(){}.type
                        Gson().fromJson<List<PlatUserResponse.Result>>(resultDataStr, type)
                    } catch (e: java.lang.Exception) {
                        println("try exception,${e.message}")
                        null
                    }
                    // With no match the save goes ahead directly. With a match, only result[0] is
                    // compared. Both sides are rendered into the same label string, so any
                    // difference in name, ID number or phone counts as a mismatch. For example,
                    // typing a name and phone but leaving the ID blank, against a found user who
                    // has an ID number, gives strings that differ, and the choice dialog appears.
                    if (result!!.isNotEmpty()){ //有人
                        Log.d("FXT", "有人")
                        var inputData = "姓名："+findViewById<EditText>(R.id.edt_real_name).text.toString()+"， 身份证号："+findViewById<EditText>(R.id.edt_id_card).text.toString()+"， 手机号："+findViewById<EditText>(R.id.edt_phone).text.toString()
                        var queryData = "姓名："+result[0].name+"， 身份证号："+result[0].idNumber+"， 手机号："+result[0].mobilePhone

                        if (inputData == queryData){ //手机号查询到一样
                            if (isEdit){
                                updateParty()
                            }else{
                                addParty()
                            }
                        }else{//手机号查询到不一样
                            // Stored for onEvent, which copies these into the form if the user
                            // picks the looked-up details.
                            oldName = result[0].name
                            oldIdNumber = result[0].idNumber
                            oldMobilePhone = result[0].mobilePhone
                            // The save now waits for the ChangePartyMessage that onEvent handles.
                            ChooseUserInfoDialog(context, inputData, queryData).show()
                            Log.d("FXT", "有人显示dialog "+inputData+"  "+queryData)

                        }
                    }else{//手机号查询不到
                        if (isEdit){
                            updateParty()
                        }else{
                            addParty()
                        }
                    }
                }
            }
            override fun onComplete() {}
            // Only transport errors show this toast. A non-zero code in onNext does nothing.
            override fun onError(t: Throwable) {
                Toast.makeText(activity, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        })
    }

    //添加当事人
    fun addParty() {
        // The request carries two leading empty strings, caseCode, ssdwMc and the three form
        // fields, followed by constants passed exactly as given.
        val partyRequest = AddPartyRequest("","",caseCode,ssdwMc, findViewById<EditText>(R.id.edt_real_name).text.toString(), findViewById<EditText>(R.id.edt_id_card).text.toString(), findViewById<EditText>(R.id.edt_phone).text.toString(),100,"","",1)
         Log.d("FXT", "添加当事人参数：" + Gson().toJson(partyRequest))
        val randomKey = AESEncrypt.getRandomKey(16)
        val publicKey = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
        val encryptMessage = RSAUtil.encrypt(randomKey, publicKey)
        val encryptDataStr = AESUtil.encrypt(Gson().toJson(partyRequest), randomKey)
        val fileterRequest =
            EncryptRequest(1, encryptMessage, encryptDataStr)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(fileterRequest)
        )
        ServiceCreator.createByRx(TrailService::class.java).addParty(requestBody).compose(ECSUtils.rxud()).subscribe(object :
            Observer<EncryptResponse> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: EncryptResponse) {
                // A null obj returns before the form is reset, the list is reloaded or the refresh
                // is posted, even when the code is 0.
                if (t.code == 0) {
                    if (t.obj == null) return
                    val resultDataStr = AESUtil.decrypt(t.obj, randomKey)
                    LogUtil.d("FXT", "解密：$resultDataStr")
                    var result = try {
                        val type = object : com.google.gson.reflect.TypeToken<AddPartyResponse.Result?>(){}.type
                        Gson().fromJson<AddPartyResponse.Result>(resultDataStr, type)
                    } catch (e: java.lang.Exception) {
                        println("try exception,${e.message}")
                        null
                    }
                    // After success the form resets to the first seat type with empty fields. The
                    // list reloads, and CaseListRefreshMessage lets other subscribers refresh
                    // their case list.
                    Toast.makeText(activity, "已添加", Toast.LENGTH_SHORT).show()
                    findViewById<Spinner>(R.id.spinner).setSelection(0)
                    findViewById<EditText>(R.id.edt_real_name).setText("")
                    findViewById<EditText>(R.id.edt_id_card).setText("")
                    findViewById<EditText>(R.id.edt_phone).setText("")
                    getPartyList()
                    EventBus.getDefault().post(CaseListRefreshMessage())
                } else {
                    Toast.makeText(activity, t.desc, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onComplete() {}
            override fun onError(t: Throwable) {}
        })
    }

    //修改当事人
    fun updateParty() {
        // Built like the add request, except it carries the updateId and partyId that
        // onEditItemClick captured.
        val partyRequest = UpdatePartyRequest(
            updateId,partyId,caseCode,ssdwMc, findViewById<EditText>(R.id.edt_real_name).text.toString(), findViewById<EditText>(R.id.edt_id_card).text.toString(),
            findViewById<EditText>(R.id.edt_phone).text.toString(),100,"","",1)
        Log.d("FXT", "修改当事人参数：" + Gson().toJson(partyRequest))
        val randomKey = AESEncrypt.getRandomKey(16)
        val publicKey = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
        val encryptMessage = RSAUtil.encrypt(randomKey, publicKey)
        val encryptDataStr = AESUtil.encrypt(Gson().toJson(partyRequest), randomKey)
        val fileterRequest =
            EncryptRequest(1, encryptMessage, encryptDataStr)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(fileterRequest)
        )
        ServiceCreator.createByRx(TrailService::class.java).updateParty(requestBody).compose(ECSUtils.rxud()).subscribe(object :
            Observer<EncryptResponse> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: EncryptResponse) {
                if (t.code == 0) {
                    if (t.obj == null) return
                    val resultDataStr = AESUtil.decrypt(t.obj, randomKey)
                    LogUtil.d("FXT", "解密：$resultDataStr")
                    var result = try {
                        val type = object : com.google.gson.reflect.TypeToken<AddPartyResponse.Result?>(){}.type
                        Gson().fromJson<AddPartyResponse.Result>(resultDataStr, type)
                    } catch (e: java.lang.Exception) {
                        println("try exception,${e.message}")
                        null
                    }
                    Toast.makeText(activity, "已修改", Toast.LENGTH_SHORT).show()
                    findViewById<Spinner>(R.id.spinner).setSelection(0)
                    findViewById<EditText>(R.id.edt_real_name).setText("")
                    findViewById<EditText>(R.id.edt_id_card).setText("")
                    findViewById<EditText>(R.id.edt_phone).setText("")
                    // Edit mode ends only here, so the next confirm adds a new party. A failed
                    // update keeps edit mode and the ids.
                    isEdit = false
                    getPartyList()
                    EventBus.getDefault().post(CaseListRefreshMessage())

                } else {
                    Toast.makeText(activity, t.desc, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onComplete() {}
            override fun onError(t: Throwable) {}
        })
    }

    //删除当事人
    fun deleteParty(id: Int) {
        // The body is written by hand as a one-element JSON array, for example [{"id":42}] for id
        // 42, and is sent unencrypted.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "[{\"id\":$id}]"
        )
        ServiceCreator.createByRx(TrailService::class.java).deleteParty(requestBody).compose(ECSUtils.rxud()).subscribe(object :
            Observer<DeleteResponse> {
            override fun onSubscribe(d: Disposable) {}
            // The reply code is not checked. The server's desc is shown, and the list and case
            // refresh happen whatever the outcome.
            override fun onNext(t: DeleteResponse) {
                Toast.makeText(activity,t.desc,Toast.LENGTH_SHORT).show()
                getPartyList()
                EventBus.getDefault().post(CaseListRefreshMessage())

            }
            override fun onComplete() {}
            override fun onError(t: Throwable) {}
        })
    }

}
