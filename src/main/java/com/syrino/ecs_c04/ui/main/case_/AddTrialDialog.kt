/*
 * Collects the details of a new trial session in a dialog and posts them through
 * TrailService.addTrial. The constructor fills the case fields from the optional caseInfo, wires
 * three DateTimePicker launchers and the submit and cancel buttons, then starts four independent
 * requests that load rooms, departments and two user lists into SearchableSpinners. Each loader
 * stores its first item as the default choice and, when caseInfo is present, moves the selection
 * to an item whose name equals a case field. Submit validates the shared selection fields in a
 * fixed order, and only when all pass does addTrial build the request from those same fields;
 * success posts a RefreshHomeBean and dismisses the dialog.
 */
package com.syrino.ecs_c04.ui.main.case_

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.AddTrialRequest
import com.syrino.ecs_c04.logic.model.AddTrialResponse
import com.syrino.ecs_c04.logic.model.CaseManageListResponse
import com.syrino.ecs_c04.logic.model.DepListRequest
import com.syrino.ecs_c04.logic.model.DepListResponse
import com.syrino.ecs_c04.logic.model.ListextResponse
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.PlatUserResponse
import com.syrino.ecs_c04.logic.model.TrialUserRequest
import com.syrino.ecs_c04.logic.model.eventbus.RefreshHomeBean
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.meet.PlatRoomRequest
import com.syrino.ecs_c04.ui.meet.PlatRoomResponse
import com.syrino.ecs_c04.ui.meet.view.DateTimePicker
import com.syrino.ecs_c04.ui.meet.view.TimeUtil
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.dialog.BaseDialog
import com.syrino.ecs_c04.view.spinner.SearchableSpinner
import com.syrino.ecs_c04_hlwft.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * When caseInfo is null the case-name and court-name boxes stay as the layout defines them,
 * caseCode stays null, and no spinner is preselected from case data.
 */
class AddTrialDialog(private var activity: FragmentActivity, private val caseInfo:CaseManageListResponse.Result?) :
    BaseDialog(activity, R.style.addDialog_style) {
    /**
     * Set together with sjyCode from clerkUserList: defaulted to the first entry once the list
     * loads, then replaced by the clerk spinner or the case match; submit checks only this name
     * for emptiness.
     */
    private var sjyMc: String? = null
    private var sjyCode: String? = null
    var isReasonFinish = false
    /**
     * Paired with ktfgCode and filled from judgeUserList in the same way the clerk pair is filled
     * from clerkUserList.
     */
    private var ktfgMc: String? = null
    private var ktfgCode: String? = null
    private var hycy: String? = null
    /**
     * Date text used both for display and as the prefix of each pqsj entry; it starts from
     * TimeUtil.getYMDString and is replaced with year-month-day text after a pick.
     */
    private var ktrq: String? = null
    /**
     * End and start times hold hour + ":" + minute text from the time pickers, and submit later
     * rereads them from their TextViews.
     */
    private var pqjssj: String? = null
    private var pqkssj: String? = null
    /**
     * Paired with tcbbmCode and filled from depList; the dialog never sets one of the pair without
     * the other.
     */
    private var tcbbmMc: String? = null
    private var tcbbmCode: String? = null
    /**
     * Paired with roomName and filled from roomList by getPlatRoom and the court spinner.
     */
    private var roomCode: String? = null
    private var roomName: String? = null
    private var trialCode: String? = null
    /**
     * Set to "1" in both branches of init and passed unchanged into AddTrialRequest.
     */
    private var trialType: String? = null
    private var caseCode: String? = null
    var courtList = ArrayList<ListextResponse.Result>()
    var courtEntCode: String = LoginDao.getEntCode()!!
    /**
     * These lists only grow through addAll, and each spinner position indexes straight into its
     * list, so each adapter's name array must keep the list's order.
     */
    var depList = ArrayList<DepListResponse.Result>()
    var roomList = ArrayList<PlatRoomResponse.Result>()
    var judgeUserList = ArrayList<PlatUserResponse.Result>()
    var clerkUserList = ArrayList<PlatUserResponse.Result>()
    private var memberList = ArrayList<PartyList7RoomNodeResponse.SelectListInfo>()
    private var choosedList = ArrayList<PartyList7RoomNodeResponse.SelectListInfo>()
    private var romNodeResult: PartyList7RoomNodeResponse.Result? = null
    /**
     * Assigned only inside addTrial, so it is uninitialized until the first submit that passes
     * validation.
     */
    private lateinit var pqsj: ArrayList<String>

    init {
        setContentView(R.layout.dialog_add_trial)
        this.activity = activity
        this.trialCode = trialCode

        // Both branches set the same ktrq and trialType; only the case branch prefills the two
        // EditTexts and caseCode.
        if(caseInfo!=null){
            ktrq = TimeUtil.getYMDString()
            trialType = "1"
            this.findViewById<EditText>(R.id.edt_case_name).setText(caseInfo.ajMc)
            this.findViewById<EditText>(R.id.edt_fymc).setText(caseInfo.fymc)
            caseCode = caseInfo.caseCode
        }else{
            ktrq = TimeUtil.getYMDString()
            trialType = "1"
        }

        // Showing today's date up front lets the date check on submit pass without the picker ever
        // being opened.
        findViewById<TextView>(R.id.tv_trial_date).setText(ktrq)

        findViewById<TextView>(R.id.tv_trial_date).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                Log.d("FXT","显示选时间")
                // The picker opens at whatever date is currently displayed, so it starts from the
                // last pick or from the default.
                val curTimeS = findViewById<TextView>(R.id.tv_trial_date).text.toString().trim()

                // Invoke DateTimePicker
                val nums = TimeUtil.timeToIntArray(curTimeS)

                // date only, no time
                val picker = DateTimePicker(activity, 0, -1)
                picker.setDateRangeStart(2018, 1, 1)
                picker.setDateRangeEnd(2040, 12, 31)
                picker.setTitleText("选择日期")
                picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener{
                    override fun onDateTimePicked(year: String, month: String, day: String, hour: String?, minute: String?){
                        findViewById<TextView>(R.id.tv_trial_date).setText(year + "-" + month + "-" + day);
                        // ktrq is read back from the TextView, so the stored value always matches
                        // the displayed text.
                        ktrq = findViewById<TextView>(R.id.tv_trial_date).getText().toString().trim()
                    }
                })

                // nums[0], nums[1] and nums[2] serve as year, month and day; hour and minute are
                // passed as 0 because this picker shows no time.
                Log.d("FXT", "年" + nums[0] + "月" + nums[1] +"日" + nums[2] )
                picker.setSelectedItem(nums[0], nums[1], nums[2], 0, 0)
                picker.show()
            }
        })
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                // Invoke DateTimePicker, time only, no date
                val picker = DateTimePicker(activity, -1, 3)
                picker.setTitleText("开始时间")
                picker.setOnDateTimePickListener(object : DateTimePicker.OnTimePickListener{
                    override fun onDateTimePicked(hour: String?, minute: String?){
                        findViewById<TextView>(R.id.tv_start_time).setText(hour + ":" + minute)
                        // Kept current here, although the submit handler rereads the TextView
                        // anyway.
                        pqkssj = findViewById<TextView>(R.id.tv_start_time).getText().toString()
                    }
                })
                picker.show()
            }
        })

        findViewById<TextView>(R.id.tv_end_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                // Invoke DateTimePicker, time only, no date
                val picker = DateTimePicker(activity, -1, 3)
                picker.setTitleText("结束时间")
                picker.setOnDateTimePickListener(object : DateTimePicker.OnTimePickListener{
                    override fun onDateTimePicked(hour: String?, minute: String?){
                        findViewById<TextView>(R.id.tv_end_time).setText(hour + ":" + minute)
                        pqjssj = findViewById<TextView>(R.id.tv_end_time).getText().toString()
                    }
                })
                picker.show()
            }
        })

        //提交
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                // Both times are reread from the displayed text, so they are empty strings until a
                // time has been picked.
                pqkssj = findViewById<TextView>(R.id.tv_start_time).getText().toString()
                pqjssj = findViewById<TextView>(R.id.tv_end_time).getText().toString()
                // Checks run in order and stop at the first failure, so one tap shows at most one
                // message.
                if(findViewById<TextView>(R.id.tv_trial_date).getText().toString().isNullOrEmpty()){
                    Toast.makeText(activity, "请选择开庭日期", Toast.LENGTH_SHORT).show()
                }else if(pqkssj.isNullOrEmpty()){
                    Toast.makeText(activity, "请选择开庭开始时间", Toast.LENGTH_SHORT).show()
                }else if(pqjssj.isNullOrEmpty()){
                    Toast.makeText(activity, "请选择开庭结束时间", Toast.LENGTH_SHORT).show()
                }else if(Integer.parseInt(pqkssj!!.replace(":", ""))>=Integer.parseInt(pqjssj!!.replace(":", ""))){
                    Toast.makeText(activity, "结束时间需大于开始时间", Toast.LENGTH_SHORT).show()
                }else if(roomName.isNullOrEmpty()){
                    Toast.makeText(activity, "请选择法庭", Toast.LENGTH_SHORT).show()
                }else if(tcbbmMc.isNullOrEmpty()){
                    Toast.makeText(activity, "请选择开庭部门", Toast.LENGTH_SHORT).show()
                }else if(ktfgMc.isNullOrEmpty()){
                    Toast.makeText(activity, "请选择主审法官", Toast.LENGTH_SHORT).show()
                }else if(sjyMc.isNullOrEmpty()){
                    Toast.makeText(activity, "请选择书记员", Toast.LENGTH_SHORT).show()
                }else{
                    // Reached only when every field above is non-empty and start is before end.
                    addTrial()
                }
            }
        })

        //关闭窗口
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                dismiss()
            }
        })

        // The four loads run independently and may finish in any order; until a load succeeds its
        // name field stays null, so submit is blocked with that field's message.
        getPlatRoom()
        getDepList_2()
        getJudgeUser()
        getClerkUser()
    }

    override fun show(){
        super.show()
    }

    override fun onStop(){
        super.onStop()
    }

    fun addTrial(){
        // A fresh list is built on each submit, holding exactly two entries: start first, then
        // end.
        pqsj = ArrayList()
        pqsj.clear()
        // With pqkssj "09:30" the entry is ktrq followed by "T09:30:00.000Z", a seconds and
        // milliseconds suffix appended to the picked minute.
        pqsj.add(ktrq +"T"+pqkssj+":00.000Z")
        pqsj.add(ktrq +"T"+pqjssj+":00.000Z")
        // Arguments are positional and must match AddTrialRequest's parameter order; the first is
        // an empty string and the member text box is sent exactly as typed.
        val body = AddTrialRequest(
            "", caseCode!!, trialType!!, ktrq!!, pqsj, pqkssj!!, pqjssj!!,
            roomCode!!, roomName!!, tcbbmCode!!, tcbbmMc!!, ktfgCode!!, ktfgMc!!, findViewById<EditText>(R.id.edt_member).text.toString(), sjyCode!!, sjyMc!!
        )
        // The request object is serialized with Gson and sent as a UTF-8 JSON body; every loader
        // in this class builds its body the same way.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))
        val networkService = ServiceCreator.createByRx(TrailService::class.java)
        networkService.addTrial(requestBody).compose(ECSUtils.rxud()).subscribe(object : Observer<AddTrialResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            // A code of 0 means success; any other code shows the server's desc and leaves the
            // dialog open, so the user can correct the input and submit again.
            override fun onNext(t: AddTrialResponse) {
                if (t.code == 0) {
                    Toast.makeText(activity, "已添加", Toast.LENGTH_SHORT).show()
                    // The refresh event is posted before dismiss so subscribers hear about the new
                    // trial even though the dialog closes right after.
                    EventBus.getDefault().post(RefreshHomeBean(""))
                    dismiss()
                } else {
                    Toast.makeText(activity, t.desc, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    fun getPlatRoom(){
        // Rooms are requested for the logged-in entCode, sorted by PRIORITY ascending, so the
        // spinner order and the default first room follow that server order.
        val body = PlatRoomRequest(
            LoginDao.getEntCode()!!, "1",
            PlatRoomRequest.Sort("PRIORITY", "asc")
        )
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))
        val networkService = ServiceCreator.createByRx(TrailService::class.java)
        networkService.getPlatRoom(requestBody).compose(ECSUtils.rxud()).subscribe(object : Observer<PlatRoomResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: PlatRoomResponse) {
                if (t.code == 0) {
                    // The default room is roomList[0], which makes submit possible even if the
                    // user never touches the court spinner.
                    roomList.addAll(t.result)
                    Log.d("FXT", "deplist:" + roomList.size)
                    // roomNames is built in the same order as roomList, so spinner position x
                    // always maps to roomList[x].
                    val roomNames = Array<String>(roomList.size) { "" }
                    roomCode = roomList[0].roomCode
                    roomName = roomList[0].roomName
                    for (x in 0 until roomList.size) {
                        roomNames[x] = roomList[x].roomName
                        Log.d("FXT", "entArray1:" + roomNames.size)
                    }
                    Log.d("FXT", "entArray:"+roomNames.size)
                    val roomAdapter = ArrayAdapter<String>(context, R.layout.spinner_dep_item, roomNames)
                    findViewById<SearchableSpinner>(R.id.spinner_court).adapter = roomAdapter
                    findViewById<SearchableSpinner>(R.id.spinner_court).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                            roomCode = roomList[position].roomCode
                            roomName = roomList[position].roomName
                            findViewById<TextView>(R.id.tv_court).setHint("")
                            Log.d("FXT","222")
                        }

                        // Empty strings fail the isNullOrEmpty check on submit just like null
                        // does.
                        override fun onNothingSelected(parent: AdapterView<*>?){
                            roomCode = ""
                            roomName = ""
                        }
                    }
                    // The loop does not break, so when several rooms share the matching name the
                    // last one wins; the fields are also set directly instead of relying on the
                    // listener.
                    if(caseInfo!=null){
                        for (x in 0 until roomList.size) {
                            if(roomList[x].roomName == caseInfo?.cbbmMc){
                                Log.d("FXT","entArray"+" setSelection:"+x+"1")
                                findViewById<SearchableSpinner>(R.id.spinner_court).setSelection(x)
                                roomCode = roomList[x].roomCode
                                roomName = roomList[x].roomName
                                findViewById<TextView>(R.id.tv_court).setHint("")
                            }
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    fun getDepList_2(){
        // Same pattern as getPlatRoom, except the second argument is the Int 1 where the room
        // request passes the string "1".
        val body = DepListRequest(LoginDao.getEntCode()!!, 1, DepListRequest.Sort("PRIORITY", "asc"))
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))
        val networkService = ServiceCreator.createByRx(TrailService::class.java)
        networkService.getDepList(requestBody).compose(ECSUtils.rxud()).subscribe(object : Observer<DepListResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: DepListResponse) {
                if (t.code == 0) {
                    depList.addAll(t.result)
                    Log.d("FXT", "deplist:" + depList.size)
                    // depNames mirrors depList order so spinner positions index depList directly;
                    // depList[0] becomes the default department.
                    val depNames = Array<String>(depList.size) { "" }
                    tcbbmCode = depList[0].depCode
                    tcbbmMc = depList[0].name
                    for (x in 0 until depList.size) {
                        depNames[x] = depList[x].name
                        Log.d("FXT", "entArray1:" + depNames.size)
                    }
                    Log.d("FXT", "entArray:" + depNames.size)
                    val depAdapter = ArrayAdapter<String>(context, R.layout.spinner_dep_item, depNames)
                    findViewById<SearchableSpinner>(R.id.spinner_dep).adapter = depAdapter
                    findViewById<SearchableSpinner>(R.id.spinner_dep).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                            tcbbmCode = depList[position].depCode
                            tcbbmMc = depList[position].name
                            findViewById<TextView>(R.id.tv_dep).setHint("")
                            Log.d("FXT","222")
                        }

                        // Clearing both fields makes submit show the department message.
                        override fun onNothingSelected(parent: AdapterView<*>?){
                            tcbbmCode = ""
                            tcbbmMc = ""
                        }
                    }
                    if(caseInfo!=null){
                        for (x in 0 until depList.size) {
                            // Compared against caseInfo.cbbmMc with no break, so the last
                            // department with that name is selected.
                            if(depList[x].name == caseInfo?.cbbmMc){
                                Log.d("FXT","entArray"+" setSelection:"+x+"1")
                                findViewById<SearchableSpinner>(R.id.spinner_dep).setSelection(x)
                                tcbbmCode = depList[x].depCode
                                tcbbmMc = depList[x].name
                                findViewById<TextView>(R.id.tv_dep).setHint("")
                            }
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    fun getJudgeUser(){
        // The entCode is passed twice with 0 and 4; getClerkUser sends the same request with 5 as
        // the last value instead.
        val body = TrialUserRequest(LoginDao.getEntCode()!!, LoginDao.getEntCode()!!, 0, 4)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))
        val networkService = ServiceCreator.createByRx(TrailService::class.java)
        networkService.getPlatUser(requestBody).compose(ECSUtils.rxud()).subscribe(object : Observer<PlatUserResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: PlatUserResponse) {
                if (t.code == 0) {
                    judgeUserList.addAll(t.result)
                    val judgeNames = Array<String>(judgeUserList.size) { "" }
                    // The first judge becomes the default, so submit can pass without touching the
                    // judge spinner.
                    ktfgCode = judgeUserList[0].userCode
                    ktfgMc = judgeUserList[0].name
                    for (x in 0 until judgeUserList.size) {
                        judgeNames[x] = judgeUserList[x].name
                    }
                    val judgeAdapter = ArrayAdapter<String>(context, R.layout.spinner_dep_item, judgeNames)
                    findViewById<SearchableSpinner>(R.id.spinner_judge).adapter = judgeAdapter
                    findViewById<SearchableSpinner>(R.id.spinner_judge).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                            ktfgCode = judgeUserList[position].userCode
                            ktfgMc = judgeUserList[position].name
                            findViewById<TextView>(R.id.tv_judge).setHint("")
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?){
                            ktfgCode = ""
                            ktfgMc = ""
                        }
                    }
                    if(caseInfo!=null){
                        Log.d("FXT","MC:"+caseInfo?.cbrMc)
                        for (x in 0 until judgeUserList.size) {
                            // Logs only the entry at index 1 as a sample while scanning.
                            if(x == 1)
                                Log.d("FXT","NAME:"+judgeUserList[x].name)
                            // The spinner selection moves to a judge whose name equals
                            // caseInfo.cbrMc; with duplicate names the last match wins because the
                            // loop continues.
                            if(judgeUserList[x].name == caseInfo?.cbrMc){
                                Log.d("FXT","找到"+x)
                                findViewById<SearchableSpinner>(R.id.spinner_judge).setSelection(x)
                                ktfgCode = judgeUserList[x].userCode
                                ktfgMc = judgeUserList[x].name
                                findViewById<TextView>(R.id.tv_judge).setHint("")
                            }
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    fun getClerkUser(){
        // Identical to getJudgeUser apart from the last request value, 5 instead of 4, and the
        // clerk list and sjy fields that receive the result.
        val body = TrialUserRequest(LoginDao.getEntCode()!!, LoginDao.getEntCode()!!, 0, 5)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))
        val networkService = ServiceCreator.createByRx(TrailService::class.java)
        networkService.getPlatUser(requestBody).compose(ECSUtils.rxud()).subscribe(object : Observer<PlatUserResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: PlatUserResponse) {
                if (t.code == 0) {
                    clerkUserList.addAll(t.result)
                    val clerkNames = Array<String>(clerkUserList.size) { "" }
                    // The first clerk becomes the default; clerkNames keeps clerkUserList's order
                    // so positions line up.
                    sjyCode = clerkUserList[0].userCode
                    sjyMc = clerkUserList[0].name
                    for (x in 0 until clerkUserList.size) {
                        clerkNames[x] = clerkUserList[x].name
                    }
                    val clerkAdapter = ArrayAdapter<String>(context, R.layout.spinner_dep_item, clerkNames)
                    findViewById<SearchableSpinner>(R.id.spinner_clerk).adapter = clerkAdapter
                    findViewById<SearchableSpinner>(R.id.spinner_clerk).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                            sjyCode = clerkUserList[position].userCode
                            sjyMc = clerkUserList[position].name
                            findViewById<TextView>(R.id.tv_clerk).setHint("")
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?){
                            sjyCode = ""
                            sjyMc = ""
                        }
                    }
                    if(caseInfo!=null){
                        Log.d("FXT","MC:"+caseInfo?.cbrMc)
                        for (x in 0 until clerkUserList.size) {
                            if(x == 1)
                                Log.d("FXT","NAME:"+clerkUserList[x].name)
                            // Matches clerk names against caseInfo.cbrMc; the last matching clerk
                            // ends up both selected and stored.
                            if(clerkUserList[x].name == caseInfo?.cbrMc){
                                Log.d("FXT","找到"+x)
                                findViewById<SearchableSpinner>(R.id.spinner_clerk).setSelection(x)
                                sjyCode = clerkUserList[x].userCode
                                sjyMc = clerkUserList[x].name
                                findViewById<TextView>(R.id.tv_clerk).setHint("")
                            }
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }
}
