/*
 * Collects the fields of a court case in a dialog and submits them either as a new case or as an
 * edit of an existing one. Construction fills the form from caseInfo when editing, or from login
 * defaults otherwise. It then starts five independent requests whose replies fill the court,
 * case-kind, case-reason, department and handler lists and bind the spinners. The user's picks are
 * kept in nullable fields, which spinner listeners, the date picker and EventBus handlers set; the
 * handlers receive messages only between show and onStop. Confirm checks the required values in a
 * fixed order, then calls updateCase or addCase, and only the court list request is sent
 * encrypted.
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
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.AddCaseRequest
import com.syrino.ecs_c04.logic.model.AddCaseResponse
import com.syrino.ecs_c04.logic.model.CaseKindTreeResponse
import com.syrino.ecs_c04.logic.model.CaseManageListResponse
import com.syrino.ecs_c04.logic.model.CaseReasonTreeResponse
import com.syrino.ecs_c04.logic.model.DeleteResponse
import com.syrino.ecs_c04.logic.model.DepListRequest
import com.syrino.ecs_c04.logic.model.DepListResponse
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.ListextRequest
import com.syrino.ecs_c04.logic.model.ListextResponse
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.PlatUserRequest
import com.syrino.ecs_c04.logic.model.PlatUserResponse
import com.syrino.ecs_c04.logic.model.UpdateCaseRequest
import com.syrino.ecs_c04.logic.model.eventbus.CaseListRefreshMessage
import com.syrino.ecs_c04.logic.model.eventbus.CaseReasonMessage
import com.syrino.ecs_c04.logic.model.eventbus.CaseTypeMessage
import com.syrino.ecs_c04.logic.model.eventbus.DateTwoMessage
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.meet.CaseReasonDialog
import com.syrino.ecs_c04.ui.meet.CaseTypeDialog
import com.syrino.ecs_c04.ui.meet.view.DateTimePicker
import com.syrino.ecs_c04.ui.meet.view.TimeUtil
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04.view.dialog.BaseDialog
import com.syrino.ecs_c04.view.spinner.SearchableSpinner
import com.syrino.ecs_c04_hlwft.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A non-null caseInfo puts the dialog in edit mode. It supplies the starting field values, the id
 * that updateCase sends, and the names matched against each loaded list to preselect spinner
 * entries.
 */
class AddCaseDialog(activity: FragmentActivity, private val caseInfo: CaseManageListResponse.Result?)
    : BaseDialog(activity, R.style.addDialog_style){

    //案件类型列表
    var caseKindTree:ArrayList<CaseKindTreeResponse.Result> = arrayListOf()
    /**
     * Filled by getCaseReasonTree_2 and handed to CaseReasonDialog; isReasonFinish tells whether
     * that request has answered yet.
     */
    var caseReasonTree:ArrayList<CaseReasonTreeResponse.Result> = arrayListOf()

    //法院列表
    var courtList:ArrayList<ListextResponse.Result> = arrayListOf()
    /**
     * Starts as the login's code, read with !!, so construction throws if LoginDao has none. It is
     * later replaced by the first court, the selected court or the edit-mode match once the court
     * list loads.
     */
    var courtEntCode:String = LoginDao.getEntCode()!!

    //部门列表
    var depList:ArrayList<DepListResponse.Result> = arrayListOf()
    //承办人列表
    var platUserList:ArrayList<PlatUserResponse.Result> = arrayListOf()
    /**
     * Becomes true on any onNext of the reason request, even when code is not 0, so the reason
     * dialog may open with an empty tree. After onError it stays false, and every click only shows
     * the waiting toast.
     */
    var isReasonFinish = false
    private var romNodeResult: PartyList7RoomNodeResponse.Result? = null
    private var memberList =  arrayListOf<PartyList7RoomNodeResponse.SelectListInfo>()
    private var choosedList =  arrayListOf<PartyList7RoomNodeResponse.SelectListInfo>()
    private var activity: FragmentActivity = activity
    private var trialCode:String?=null
    /**
     * Filing date, sent exactly as stored. Init sets it from caseInfo or TimeUtil, and the date
     * picker listener sets it afterwards.
     */
    private var larq:String?=null
    /**
     * Court name sent alongside courtEntCode; the court list code writes the two together.
     */
    private var fymc:String?=null
    /**
     * Sent only by addCase. New cases get "1", and edit mode copies caseInfo.caseType, which
     * updateCase does not send.
     */
    private var caseType:String?=null
    /**
     * Case-kind id and name, set together from caseInfo or by a CaseTypeMessage. The confirm check
     * looks only at the name, while addCase and updateCase read both with !!.
     */
    private var ajlxId:String? = null
    private var ajlxMc:String? = null
    /**
     * Reason id and text, set together from caseInfo or by a CaseReasonMessage. Only ayMs is
     * checked before submitting.
     */
    private var ayId:String? = null
    private var ayMs:String? = null
    //承办部门
    private var cbbmMc:String?=null
    /**
     * Department code. The list callback overwrites it with the first department, then with any
     * name match in edit mode. It becomes an empty string when nothing is selected.
     */
    private var cbbmCode:String?=null
    //承办人
    private var cbrMc:String?=null
    /**
     * Handler code, kept in step with cbrMc by the handler list callback and its spinner listener.
     */
    private var cbrCode:String?=null
    /**
     * setContentView has to run first, because every findViewById here and in the later callbacks
     * looks up views in this layout.
     */
    init {
        setContentView(R.layout.dialog_add_case)
        this.trialCode = trialCode
        // Edit mode: form text and the selection fields come from caseInfo. The court, department
        // and handler picks are corrected by the list callbacks once their lists arrive.
        if(caseInfo != null){
            findViewById<TextView>(R.id.title).text = "编辑案件"
            findViewById<EditText>(R.id.edt_case_no).setText(caseInfo!!.ah)
            findViewById<EditText>(R.id.edt_case_name).setText(caseInfo!!.ajMc)
            findViewById<TextView>(R.id.edt_case_type).text = caseInfo!!.ajlxMc
            findViewById<TextView>(R.id.edt_case_reason).text = caseInfo!!.ayMs
            findViewById<TextView>(R.id.edt_case_time).text = caseInfo!!.larq
            larq = caseInfo!!.larq
            findViewById<EditText>(R.id.edt_price).setText(caseInfo!!.bdje)
            fymc = caseInfo!!.fymc
            caseType = caseInfo!!.caseType
            ajlxId = caseInfo!!.ajlxId
            ajlxMc = caseInfo!!.ajlxMc
            ayId = caseInfo!!.ayId
            ayMs = caseInfo!!.ayMs
            cbbmMc = caseInfo!!.cbbmMc
            cbbmCode = caseInfo!!.cbbmCode
            cbrMc = caseInfo!!.cbrMc
            cbrCode = caseInfo!!.cbrCode
        }else{
            // New case: court name from the login, today's date from TimeUtil and caseType "1".
            // Department and handler stay null until their lists arrive with at least one entry.
            fymc = LoginDao.getEntName()!!
            larq = TimeUtil.getYMDString()
            caseType = "1"
        }
        findViewById<EditText>(R.id.edt_case_no).setOnClickListener {
            findViewById<EditText>(R.id.edt_case_no).requestFocus()
        }
        //案件类型、案由
        findViewById<TextView>(R.id.edt_case_type).setOnClickListener {
            // The dialog gets caseKindTree itself, which is empty until getCaseKindTree_2 answers
            // with code 0.
            CaseTypeDialog(activity,caseKindTree).show()
        }
        findViewById<TextView>(R.id.edt_case_reason).setOnClickListener {
            if(isReasonFinish){
                CaseReasonDialog(activity,caseReasonTree).show()
            }else{
                Toast.makeText(activity,"案由查询中",Toast.LENGTH_SHORT).show()
            }
        }
        //立案日期
        findViewById<TextView>(R.id.edt_case_time).text=larq
        findViewById<TextView>(R.id.edt_case_time).setOnClickListener {
            Log.d("FXT","显示选时间")
            // The picker opens on the date currently shown, so reopening it starts from the last
            // pick. The result of timeToIntArray is read as year, month and day at indexes 0, 1
            // and 2.
            val caseDate = findViewById<TextView>(R.id.edt_case_time).text.toString().trim()
            val caseDateArray = TimeUtil.timeToIntArray(caseDate)
            val picker = DateTimePicker(activity as Activity, 0, -1)
            // Selectable dates run from 2018-01-01 through 2040-12-31. The hour and minute passed
            // as 0 below are ignored by the listener.
            picker.setDateRangeStart(2018, 1, 1)
            picker.setDateRangeEnd(2040, 12, 31)
            picker.setTitleText("选择日期")
            picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
                override fun onDateTimePicked(year: String, month: String, day: String, hour: String?, minute: String?) {
                    // The picked strings are joined with hyphens, so "2021", "03" and "09" give
                    // "2021-03-09". larq is then read back from the view, so the date sent matches
                    // what is shown.
                    findViewById<TextView>(R.id.edt_case_time).text = "$year-$month-$day"
                    larq = findViewById<TextView>(R.id.edt_case_time).text.toString().trim()
                }
            })
            Log.d("FXT","年"+caseDateArray[0]+"月"+caseDateArray[1]+"日"+caseDateArray[2])
            picker.setSelectedItem(caseDateArray[0],caseDateArray[1], caseDateArray[2], 0, 0)
            picker.show()
        }
        // Checks run in this order and stop at the first gap, showing one toast: number, name,
        // kind, reason, date, department, handler. For example, a filled number and name with no
        // kind shows the case-type toast, even if the date is also missing. The kind, reason,
        // department and handler checks test only the names, not the ids.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if(!findViewById<EditText>(R.id.edt_case_no).text.toString().isNullOrEmpty()){
                if(!findViewById<EditText>(R.id.edt_case_name).text.toString().isNullOrEmpty()){
                    if(!ajlxMc.isNullOrEmpty()){
                        if(!ayMs.isNullOrEmpty()){
                            if(!larq.isNullOrEmpty()){
                                if(!cbbmMc.isNullOrEmpty()){
                                    if(!cbrMc.isNullOrEmpty()){
                                        // caseInfo is fixed at construction, so it alone decides
                                        // between update and add.
                                        if(caseInfo!=null){//更新案件
                                            updateCase(caseInfo.id)
                                        }else{//新增案件
                                            addCase()
                                        }
                                    }else{
                                        Toast.makeText(activity, "请选择承办人", Toast.LENGTH_SHORT).show()
                                    }
                                }else{
                                    Toast.makeText(activity, "请选择承办部门", Toast.LENGTH_SHORT).show()
                                }
                            }else{
                                Toast.makeText(activity, "请选择立案日期", Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Toast.makeText(activity, "请选择案由类型", Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Toast.makeText(activity, "请选择案件类型", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(activity, "请输入案件名称", Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(activity, "请输入案件编号", Toast.LENGTH_SHORT).show()
            }

        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { this@AddCaseDialog.dismiss() }
        //法院列表
        getListext()
        //案件类型列表
        getCaseKindTree_2()
        // Like the requests around it, this one runs independently. The five may answer in any
        // order, and none uses another's result.
        getCaseReasonTree_2()
        //部门
        getDepList_2()
        //承办人
        getPlatUser()
    }
    /**
     * Registration happens on show, not in init, so the onEvent handlers get messages only while
     * the dialog is shown. onStop undoes it, and showing the dialog again registers it again.
     */
    override fun show() {
        super.show()
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    /**
     * 收到选择日期消息后处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dateMessage: DateTwoMessage?) {
        // Only the text changes here; larq keeps its previous value, so addCase and updateCase
        // still send the last value set by the picker or init.
        findViewById<TextView>(R.id.edt_case_time).text = dateMessage?.date
    }
    /**
     * 收到选择案件类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(caseTypeMessage: CaseTypeMessage?){
        // Name and id both come from the message. A null message leaves both null, which the
        // confirm check then reports as a missing case type.
        findViewById<TextView>(R.id.edt_case_type).text = caseTypeMessage?.ajlxMc
        ajlxId = caseTypeMessage?.ajlxId
        ajlxMc = caseTypeMessage?.ajlxMc
    }
    /**
     * 收到选择案由类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(caseReasonMessage: CaseReasonMessage?){
        // The message's ayMc goes into ayMs, the field that the confirm check and both requests
        // read.
        findViewById<TextView>(R.id.edt_case_reason).text = caseReasonMessage?.ayMc
        ayId = caseReasonMessage?.ayId
        ayMs = caseReasonMessage?.ayMc
    }
    /**
     * 获取法院列表
     */
    fun getListext(){
        // The request is userCode plus a PRIORITY ascending sort, serialized to JSON. userCode is
        // read with !!, so a missing user code throws here.
        val userCode = Repository.getUserCode()!!
        val sort = ListextRequest.Sort("PRIORITY","asc")
        val listextRequest = ListextRequest(userCode,sort)
        Log.d("FXT","查询法院列表参数："+Gson().toJson(listextRequest))
        //随机密钥
        val aesKey = AESEncrypt.getRandomKey(16)
        //公钥用于加密随机密钥
        val publicKey = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
        // A fresh 16-character random key is made for each call and sent RSA-encrypted with the
        // embedded public key. The observer below captures the same aesKey, so the reply is
        // decrypted with the key this call made.
        val encryptKey = RSAUtil.encrypt(aesKey, publicKey)
        //AES加密数据
        val encryptData = AESUtil.encrypt(Gson().toJson(listextRequest), aesKey)
        // The envelope holds the value 1, the encrypted key and the encrypted payload, and is
        // itself sent as plain JSON.
        val encryptParam = EncryptRequest(1, encryptKey, encryptData)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, Gson().toJson(encryptParam))
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.getListext(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<EncryptResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: EncryptResponse) {
                    // The reply is used only when code is 0 and obj is present. Otherwise
                    // courtList and the spinner stay as they were.
                    if(t.code == 0&&t.obj!=null){
                        val jsonStr = AESUtil.decrypt(t.obj,aesKey)
                        LogUtil.d("FXT","解密："+jsonStr)
                        // Malformed decrypted JSON is caught and treated as null, which leaves
                        // courtList empty after the clear below.
                        val list: List<ListextResponse.Result>? = try {
                            Gson().fromJson<List<ListextResponse.Result>>(jsonStr, object : TypeToken<List<ListextResponse.Result>>() {}.type)
                        } catch (e: Exception) {
                            println("try exception," + e.message)
                            null
                        }
                        // Cleared first, so courtList holds only the entries from this reply.
                        courtList.clear()
                        if(list!=null) courtList.addAll(list)
                        //绑定法院选择Spinner
                        val entArray:Array<String?> = arrayOfNulls(courtList.size)
                        // A non-empty list makes the first court the default before any selection,
                        // replacing the login court. An empty list keeps courtEntCode and fymc
                        // unchanged and leaves the spinner empty.
                        if(courtList.isNotEmpty()) courtEntCode = courtList[0].entCode
                        if(courtList.isNotEmpty()) fymc = courtList[0].entName
                        for(i in 0 until  courtList.size){
                            entArray[i] = courtList[i].entName
                        }
                        val courtAdapter = ArrayAdapter(activity, R.layout.spinner_court_select, entArray)
                        courtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)//设置下拉样式
                        findViewById<Spinner>(R.id.spinner_belong_court).adapter = courtAdapter
                        findViewById<Spinner>(R.id.spinner_belong_court).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // position indexes courtList directly because entArray was built in the
                                // same order. Selecting a court sets its code and name together.
                                courtEntCode = courtList[position].entCode
                                fymc = courtList[position].entName
                            }
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                // With no selection, both values fall back to the login court,
                                // read with !!.
                                courtEntCode = LoginDao.getEntCode()!!
                                fymc = LoginDao.getEntName()!!
                            }
                        }
                        // Edit mode matches on court name, not code. With no match the first court
                        // stays selected, and if names repeat the last match wins, because the
                        // loop does not stop.
                        if(caseInfo!=null){
                            for(i in 0 until courtList.size){
                                if(courtList[i].entName == caseInfo.fymc){
                                    findViewById<Spinner>(R.id.spinner_belong_court).setSelection(i)
                                    courtEntCode = courtList[i].entCode
                                    fymc = courtList[i].entName
                                }
                            }
                        }
                    }
                }
                override fun onError(e: Throwable) {
                }
            })
    }
    /**
     * 添加案件
     */
    fun addCase(){
        // Both taken from the court spinner.
        val courtCode = courtEntCode
        // Each value read with !! throws if it is still null. The confirm check has ensured the
        // names are non-empty, while the ids, caseType and fymc depend on being set together with
        // them.
        val courtName = fymc!!
        val caseType=caseType!!
        val caseCode = findViewById<EditText>(R.id.edt_case_no).text.toString()
        val caseName = findViewById<EditText>(R.id.edt_case_name).text.toString()
        val caseTypeId = ajlxId!!
        val caseTypeMc = ajlxMc!!
        val ajyId = ayId!!
        val ajyMc = ayMs!!
        val lisatday = larq!!
        // The amount is sent as the raw text, an empty string if nothing was typed, since confirm
        // does not check it.
        val etPrice = findViewById<EditText>(R.id.edt_price).text.toString()
        val cbbmCode = cbbmCode!!
        val cbbmMc = cbbmMc!!
        val cbrCode = cbrCode!!
        val cbrMc = cbrMc!!
        // The leading empty string fills the request's first field. All values are positional, so
        // their order must match AddCaseRequest's constructor.
        val addCase = AddCaseRequest("",courtCode,courtName,caseType,caseCode,caseName,caseTypeId,caseTypeMc,ajyId,ajyMc,lisatday,etPrice,
            cbbmCode,cbbmMc,cbrCode,cbrMc
        )
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        // Unlike getListext, this body is plain JSON without the encryption envelope.
        val body = RequestBody.create(mediaType, Gson().toJson(addCase))
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.addCase(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<AddCaseResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: AddCaseResponse) {
                    // Only code 0 closes the dialog and refreshes the case list. Otherwise the
                    // server's desc is shown and the dialog stays open for another try. Network
                    // errors show a toast here and are dropped silently in most other requests.
                    if(t.code == 0 ){
                        Toast.makeText(activity, "已添加", Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post(CaseListRefreshMessage())
                        dismiss()
                    }else{
                        Toast.makeText(activity, t.desc, Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show()
                }
            })
    }
    /**
     * 修改案件信息
     */
    fun updateCase(id:Int) {
        // Reads the same values as addCase except caseType, which UpdateCaseRequest does not take.
        // id arrives from caseInfo.id through the confirm handler.
        val courtCode = courtEntCode
        val courtName = fymc!!
        val caseCode = findViewById<EditText>(R.id.edt_case_no).text.toString()
        val caseName = findViewById<EditText>(R.id.edt_case_name).text.toString()
        val caseTypeId = ajlxId!!
        val caseTypeMc = ajlxMc!!
        val ajyId = ayId!!
        val ajyMc = ayMs!!
        val lisatday = larq!!
        val etPrice = findViewById<EditText>(R.id.edt_price).text.toString()
        val cbbmCode = cbbmCode!!
        val cbbmMc = cbbmMc!!
        val cbrCode = cbrCode!!
        val cbrMc = cbrMc!!

        // Positional arguments, so they must follow UpdateCaseRequest's parameter order.
        val updateCase = UpdateCaseRequest(id,courtCode,courtName,caseCode,caseName,caseTypeId,caseTypeMc,ajyId,ajyMc,lisatday,etPrice,
            cbbmCode,cbbmMc,cbrCode,cbrMc
        )
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, Gson().toJson(updateCase))
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.updateCase(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<DeleteResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                // Any response shows desc; only code 0 posts a refresh and closes the dialog.
                override fun onNext(t: DeleteResponse) {
                    Toast.makeText(activity, t.desc, Toast.LENGTH_SHORT).show()
                    if(t.code == 0){
                        EventBus.getDefault().post(CaseListRefreshMessage())
                        dismiss()
                    }
                }
                // Errors are dropped without a toast, so the dialog simply stays open.
                override fun onError(e: Throwable) {
                }
            })
    }
    /**
     * 查询案件类型
     */
    fun getCaseKindTree_2(){
        // The body is an empty JSON object. On code 0 the result is appended to caseKindTree; any
        // other code or an error leaves the list as it was.
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, "{}")
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.getCaseKindTree(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<CaseKindTreeResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: CaseKindTreeResponse) {
                    if(t.code==0){
                        caseKindTree.addAll(t.result)
                        Log.d("FXT","数据1："+caseKindTree.size)
                    }
                }
                override fun onError(e: Throwable) {
                }
            })
    }
    /**
     * 查询案由类型
     */
    fun getCaseReasonTree_2(){
        // Same empty-object request as getCaseKindTree_2. Its reply also unlocks the reason dialog
        // through isReasonFinish.
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, "{}")
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.getCaseReasonTree(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<CaseReasonTreeResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: CaseReasonTreeResponse) {
                    if(t.code==0){
                        caseReasonTree.addAll(t.result)
                    }
                    // Set outside the code check, so a reply with a nonzero code still counts as
                    // finished.
                    isReasonFinish = true
                }
                override fun onError(e: Throwable) {
                }
            })
    }
    /**
     * 查询部门列表2
     */
    fun getDepList_2(){
        // Departments are requested for the login's enterprise code, read with !!, with the value
        // 1 and a PRIORITY ascending sort.
        val entCode = LoginDao.getEntCode()!!
        val sort = DepListRequest.Sort("PRIORITY","asc")
        val depListRequest = DepListRequest(entCode,1,sort)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, Gson().toJson(depListRequest))
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.getDepList(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<DepListResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: DepListResponse) {
                    if(t.code==0){
                        // depList is appended to without clearing, so it keeps entries from any
                        // earlier reply.
                        depList.addAll(t.result)
                        Log.d("FXT","deplist:"+depList.size)
                        //绑定部门选择Spinner
                        val depArray:Array<String?> = arrayOfNulls(depList.size)
                        // A non-empty list makes the first department the default, replacing any
                        // caseInfo values until the edit match below. An empty list leaves
                        // cbbmCode and cbbmMc untouched.
                        if(depList.isNotEmpty()){
                            cbbmCode = depList[0].depCode
                            cbbmMc = depList[0].name
                        }
                        for(i in 0 until  depList.size){
                            depArray[i] = depList[i].name
                            Log.d("FXT","entArray1:"+depArray.size)
                        }
                        Log.d("FXT","entArray:"+depArray.size)
                        // Unlike the court spinner, this adapter sets no separate drop-down
                        // resource.
                        val depAdapter = ArrayAdapter(context, R.layout.spinner_dep_item, depArray)
                        findViewById<SearchableSpinner>(R.id.spinner_belong_dep).adapter = depAdapter
                        findViewById<SearchableSpinner>(R.id.spinner_belong_dep).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // position indexes depList because depArray mirrors its order.
                                cbbmCode = depList[position].depCode
                                cbbmMc = depList[position].name
                                // The placeholder hint on tv_dep is cleared as soon as any
                                // department is chosen.
                                findViewById<TextView>(R.id.tv_dep).hint = ""
                                Log.d("FXT","222")
                            }
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                // Empty strings rather than null, so the confirm check stops at
                                // the department toast.
                                cbbmCode = ""
                                cbbmMc = ""
                            }
                        }
                        // Matching is by name against caseInfo.cbbmMc. With no match the first
                        // department stays as set above, and with duplicate names the last match
                        // wins.
                        if(caseInfo!=null){
                            for(i in 0 until depList.size){
                                if(depList[i].name == caseInfo.cbbmMc ){
                                    Log.d("FXT","entArray setSelection:$i" + 1)
                                    findViewById<SearchableSpinner>(R.id.spinner_belong_dep).setSelection(i)
                                    cbbmCode = depList[i].depCode
                                    cbbmMc = depList[i].name
                                    findViewById<TextView>(R.id.tv_dep).hint = ""
                                }
                            }
                        }
                    }
                }
                override fun onError(e: Throwable) {
                }
            })
    }
    /**
     * 查询承办人列表
     */
    fun getPlatUser(){
        // Handlers are requested with the login's enterprise code passed twice, both read with !!,
        // and 0 as the third value.
        val entCode = LoginDao.getEntCode()!!
        val platUserRequest = PlatUserRequest(entCode,LoginDao.getEntCode()!!,0)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, Gson().toJson(platUserRequest))
        val detailService = ServiceCreator.createByRx(TrailService::class.java)
        detailService.getPlatUser(body).compose(ECSUtils.rxud())
            .subscribe(object : Observer<PlatUserResponse> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: PlatUserResponse) {
                    if(t.code==0){
                        // Appended without clearing, as in getDepList_2. Position i in userArray
                        // names platUserList[i], so picking position 1 sets cbrCode to
                        // platUserList[1].userCode.
                        platUserList.addAll(t.result)
                        //绑定承办人Spinner
                        val userArray:Array<String?> = arrayOfNulls(platUserList.size)
                        // The first handler becomes the default once a non-empty list arrives,
                        // overwriting caseInfo's handler until the edit match below.
                        if(platUserList.isNotEmpty()){
                            cbrCode = platUserList[0].userCode
                            cbrMc = platUserList[0].name
                        }
                        for(i in 0 until  platUserList.size){
                            userArray[i] = platUserList[i].name
                        }
                        val userAdapter = ArrayAdapter(context, R.layout.spinner_dep_item, userArray)
                        findViewById<SearchableSpinner>(R.id.spinner_belong_user).adapter = userAdapter
                        findViewById<SearchableSpinner>(R.id.spinner_belong_user).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                Log.d("FXT","选中："+position+" parent:"+parent?.selectedItem)
                                cbrCode = platUserList[position].userCode
                                cbrMc = platUserList[position].name
                                findViewById<TextView>(R.id.tv_user).hint = ""
                            }
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                // Empty strings make the confirm check stop at the handler toast.
                                cbrCode = ""
                                cbrMc = ""
                            }
                        }
                        // Edit mode selects the entry whose name equals caseInfo.cbrMc. The loop
                        // runs to the end, so a later duplicate wins, and with no match the first
                        // handler stays.
                        if(caseInfo!=null){
                            Log.d("FXT","MC:"+caseInfo.cbrMc)
                            for(i in 0 until platUserList.size){
                                if(i ==1){
                                    Log.d("FXT","NAME:"+platUserList[i].name)
                                }
                                if(platUserList[i].name == caseInfo.cbrMc ){
                                    Log.d("FXT","找到"+i)
                                    findViewById<SearchableSpinner>(R.id.spinner_belong_user).setSelection(i)
                                    cbrCode = platUserList[i].userCode
                                    cbrMc = platUserList[i].name
                                    findViewById<TextView>(R.id.tv_user).hint = ""
                                }
                            }
                        }
                    }
                }
                override fun onError(e: Throwable) {
                }
            })
    }
}
