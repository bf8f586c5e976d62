/*
 * Shows a filterable, page-by-page list of cases and lets the user add, edit or delete cases and
 * attach parties or trial sessions to them. onActivityCreated wires the views, loads the court
 * spinner through an encrypted request and asks for the first page. query() reads the filter
 * fields and calls getCourtChatList, whose response either replaces or extends caseList. curPage
 * and pageCount drive load-more; courtEntCode and userCode are set by the spinners and read when
 * each request is built. Every item action first passes through getMeetStatus, and date picks and
 * list refreshes arrive as EventBus messages.
 */
package com.syrino.ecs_c04.ui.main.case_

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.CaseManageListRequest
import com.syrino.ecs_c04.logic.model.CaseManageListResponse
import com.syrino.ecs_c04.logic.model.DeleteResponse
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.GetMeetStatusRequest
import com.syrino.ecs_c04.logic.model.GetMeetStatusResponse
import com.syrino.ecs_c04.logic.model.ListextRequest
import com.syrino.ecs_c04.logic.model.ListextResponse
import com.syrino.ecs_c04.logic.model.eventbus.CaseListRefreshMessage
import com.syrino.ecs_c04.logic.model.eventbus.DateMessage
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.JsonUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04.view.DatePickerFragment
import com.syrino.ecs_c04_hlwft.R
import com.jcodecraeer.xrecyclerview.XRecyclerView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_case_manage.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own item-action listener for the case adapter and as the click listener for the
 * filter bar, so both kinds of event land in methods of this class.
 */
class CaseManageFragment : BaseFragment(), CaseListAdapter.OnItemClickListener, View.OnClickListener {
    //总页数
    var pageCount:Int = 0
    //查询到的案件列表数据
    var caseList: ArrayList<CaseManageListResponse.Result> = ArrayList()
    //法院下拉列表数据
    var courtList: ArrayList<ListextResponse.Result> = ArrayList()
    //案件列表适配器
    var caseListAdapter: CaseListAdapter? = null
    //本院code
    var courtEntCode:String = LoginDao.getEntCode()!!
    //我的案件所属人code
    var userCode: String = Repository.getUserCode()!!
    //是开始日期还是结束日期
    var isStart:Boolean = true
    //当前页数
    var curPage:Int = 1
    //添加案件弹窗
    var addCaseDialog: AddCaseDialog? = null
    //添加庭审现场弹窗
    var addTrialDialog: AddTrialDialog? = null
    //添加当事人弹窗
    private var addPartyDialog:AddPartyDialog? = null

    /**
     * Unregistering here matches the register call in onCreateView, so each created view registers
     * exactly once and no events reach a fragment whose views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        hideStatusBarWithBlack()

        // Registration must happen before any DateMessage or CaseListRefreshMessage is posted,
        // because both @Subscribe handlers write to views of this layout.
        EventBus.getDefault().register(this)

        return inflater.inflate(R.layout.fragment_case_manage, container, false)
    }

    /**
     * Runs once the views exist. Besides wiring listeners, it starts two requests: the court list
     * and the first page of cases with every text filter empty.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //子控件注册点击事件
        val listener: View.OnClickListener = this
        // All five views share one listener, and onClick tells them apart by object identity.
        edt_start_date.setOnClickListener(listener)
        edt_end_date.setOnClickListener(listener)
        tv_query.setOnClickListener(listener)
        tv_add.setOnClickListener(listener)
        iv_clear.setOnClickListener(listener)

        //初始化案件列表
        caseListAdapter = CaseListAdapter(requireContext(), caseList)
        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = caseListAdapter

        //允许加载更多，不允许刷新
        rv_list.loadingMoreEnabled = true
        // onRefresh is left empty because pull-to-refresh is turned off. New data only comes from
        // load-more, the query button or a refresh message.
        rv_list.pullRefreshEnabled = false

        //上拉加载更多，下拉不刷新
        rv_list.setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
            }

            // Loads the next page only while pages remain. For example, with pageCount 3 and
            // curPage 2, curPage becomes 3 and query() runs; at curPage 3 the else branch stops
            // loading. pageCount is 0 until the first response arrives, so an early swipe falls
            // into the else branch.
            override fun onLoadMore() {
                if (curPage < pageCount){
                    curPage++
                    query()
                }else{
                    rv_list.loadMoreComplete()
                    // Off until the next first page turns it back on.
                    rv_list.loadingMoreEnabled = false
                    showToast("没有更多数据")
                }
            }

        })

        //列表注册监听事件
        caseListAdapter?.addOnItemClickListener(this)

        // At this point the list is still empty, because the first page is requested further down.
        Log.d("FXT", "数目：${caseList.size}")
        caseListAdapter?.notifyDataSetChanged()

        //我的案件、全部案件的下拉选择适配器
        val spinnerCaseBelongAdapter: ArrayAdapter<String>
        val spinnerCaseBelong = arrayOf("我的案件", "全部案件")
        spinnerCaseBelongAdapter = ArrayAdapter<String>(requireActivity(), R.layout.spinner_court_select, spinnerCaseBelong)
        spinnerCaseBelongAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        //案件归属下拉选择控件
        spinner_case_belong.adapter = spinnerCaseBelongAdapter
        //设置下拉框选中的监听
        spinner_case_belong.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // Position 0 is "my cases" and sends the logged-in user's code; position 1 is "all
            // cases" and sends an empty code. The change only takes effect on the next query,
            // because getCourtChatList reads userCode when it builds the request.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                if (pos == 0){
                    userCode = Repository.getUserCode()!!
                }else{
                    userCode = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                userCode = Repository.getUserCode()!!
            }

        }

        //查询法院列表
        getListext()
        //查询案件列表
        getCourtChatList("", "", "", "", "1",1)

    }

    /**
     * 列表编辑按钮点击事件
     */
    override fun onEditItemClick(position: Int) {
        // Type codes passed to getMeetStatus are 1 delete, 2 edit, 3 add party and 4 add trial
        // site. Each is acted on only after the status check in getMeetStatus clears it.
        getMeetStatus(position, 2)
    }

    override fun onTrialItemClick(position: Int) {
        getMeetStatus(position, 4)
    }

    override fun onDeleteItemClick(position: Int) {
        getMeetStatus(position, 1)
    }

    override fun onPartyItemClick(position: Int) {
        getMeetStatus(position, 3)
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Identity checks with === work because each branch compares against a single synthetic
        // view reference from the layout.
        when{
            //开始日期选择
            v === edt_start_date -> {
                chooseDate(true)
            }
            //结束日期选择
            v === edt_end_date -> {
                chooseDate(false)
            }
            //查询按钮
            v === tv_query -> {
                // Resetting to page 1 makes getCourtChatList clear the old rows and re-enable
                // load-more, instead of appending to the previous results.
                curPage = 1
                query()
            }
            //新增案件按钮
            v === tv_add -> {
                showAddCase()
            }
            //清空按钮
            v === iv_clear ->{
                // Only the two date fields are cleared; the case number and name fields keep their
                // text, and no new query is started.
                edt_start_date.setText("")
                edt_end_date.setText("")
            }

        }
    }

    /**
     * 点击日期选择，弹出日期选择选择框，（true ：开始日期；false ： 结束日期）
     */
    fun chooseDate(isStart:Boolean) {
        // The picker returns its result later as a DateMessage, so this flag is what tells onEvent
        // which field to fill. If the fragment has no activity, no picker is shown and only the
        // flag changes.
        this.isStart = isStart
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let { DatePickerFragment().show(it, "选择日期") }
    }

    /**
     * 接收选择的日期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dateMessage: DateMessage?){
        // Relies on isStart still holding the value set by the last chooseDate call.
        if (isStart){
            edt_start_date.setText(dateMessage?.date)
        }else{
            edt_end_date.setText(dateMessage?.date)
        }
    }

    /**
     * 接收案件列表刷新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(caseListRefreshMessage: CaseListRefreshMessage?){
        // Any other screen can post this message to reload page 1 with the current filters.
        curPage = 1
        query()
    }

    /**
     * 查询列表
     */
    fun query(){
        //受理开始日期
        var larqL = edt_start_date.text.toString().replace("-","")
        //受理结束日期
        var larqR = edt_end_date.text.toString().replace("-","")
        //判断开始时间，结束日期
        if (larqL.isNotEmpty() && larqR.isNotEmpty() && larqR.toInt() < larqL.toInt()){
            // Dashes are removed and the remaining digits are compared as numbers. The check only
            // runs when both dates are filled in; with either one empty, the query goes ahead.
            showToast("结束日期不能小于开始日期")
            return
        }

        //案件字号
        var ajZh = edt_case_no.text.toString()
        //案件名称
        var ajMc = edt_case_name.text.toString()
        //受理开始日期
        larqL = edt_start_date.text.toString()
        //受理结束日期
        larqR = edt_end_date.text.toString()
        //案件类型
        val ajType = "1"
        // The dates are sent with their dashes, because larqL and larqR were re-read from the
        // fields above. The case type is always "1", and the page is whatever curPage holds.
        getCourtChatList(ajZh, ajMc, larqL, larqR, ajType, curPage)
    }

    /**
     * 添加案件
     */
    fun showAddCase() {
        addCaseDialog = activity?.let { AddCaseDialog(it, null) }
        addCaseDialog!!.show()
    }

    /**
     * 添加当事人
     */
    fun showAddParty(caseCode:String) {
        // Receives the case's caseCode, taken from the row that passed the status check.
        addPartyDialog = AddPartyDialog(requireActivity(), caseCode)
        addPartyDialog!!.show()
    }

    /**
     * 获取法院列表
     */
    fun getListext(){
        val sort = ListextRequest.Sort("PRIORITY", "asc")
        val listextRequest = ListextRequest(Repository.getUserCode()!!, sort)
        Log.d("FXT", "查询法院列表参数：" + Gson().toJson(listextRequest))
        //随机密钥
        val randomKey = AESEncrypt.getRandomKey(16)
        val RSASecretKey64 = RSAUtil.encrypt(randomKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"))
        //AES对查询法院列表内容加密
        val requestData = AESUtil.encrypt(Gson().toJson(listextRequest), randomKey)

        // The response is decrypted with the same randomKey, which the observer below captures
        // from this call, so each request can only read its own reply.
        val encryptRequest = EncryptRequest(1, RSASecretKey64, requestData)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(encryptRequest))
        ServiceCreator.createByRx(TrailService::class.java)
            .getListext(requestBody)
            .compose(ECSUtils.rxud())
            .subscribe(object : Observer<EncryptResponse> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(encryptResponse: EncryptResponse) {

                    // The list is rebuilt only when code is 0 and obj is present; otherwise the
                    // spinner keeps whatever adapter it had.
                    if (encryptResponse.code == 0) {
                        if (encryptResponse.obj == null) {
                            return
                        }
                        val jsonResponse = AESUtil.decrypt(encryptResponse.obj, randomKey)
                        LogUtil.d("FXT", "解密：$jsonResponse")
                        val jsonUtils = JsonUtils()
                        val listextResponse: List<ListextResponse.Result>? = jsonUtils.fromJson<List<ListextResponse.Result>>(jsonResponse)
                        // Clearing before adding means a repeated call replaces the court list
                        // rather than duplicating it.
                        courtList.clear()
                        if (listextResponse != null){
                            courtList.addAll(listextResponse)
                        }
                        val spinnerCourtArray = Array<String?>(courtList.size) { null }
                        // Overrides the login unit's code with the first court returned, so
                        // queries made before the user touches the spinner filter by that court.
                        courtEntCode = courtList[0].entCode
                        for (i in courtList.indices){
                            spinnerCourtArray[i] = courtList[i].entName
                        }
                        val spinnerCourtAdapter: ArrayAdapter<String>
                        spinnerCourtAdapter = ArrayAdapter<String>(activity!!, R.layout.spinner_court_select, spinnerCourtArray)
                        spinnerCourtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_belong_court.adapter = spinnerCourtAdapter
                        spinner_belong_court.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                                // pos indexes courtList directly because spinnerCourtArray was
                                // filled from courtList in the same order.
                                courtEntCode = courtList[pos].entCode
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                // With nothing selected, the filter falls back to the logged-in
                                // unit's code.
                                courtEntCode = LoginDao.getEntCode()!!
                            }

                        }
                    }
                }

                // Errors are ignored, so the court spinner stays unset and courtEntCode keeps its
                // starting value.
                override fun onError(e: Throwable) {
                }
            })
    }


    /**
     * 查询案件列表
     */
    fun getCourtChatList(ah:String, ajMc:String, larqL:String, larqR:String, caseType:String, currentPage:Int){

        // The loading overlay is skipped while an add dialog is showing, so a refresh triggered
        // from that dialog does not cover it.
        if (!isDialogShowing()){
            showLoadingDialog()
        }

        //案件所属法院,本院
        val ajSsfyEntCode = courtEntCode
        //案件所属人
        val ajSsrUserCode = userCode
        //当前登录单位Code
        val creatorUserCode = LoginDao.getEntCode()!!
        // Results are newest id first, 20 per page; currentPage is 1-based to match curPage.
        val sort = CaseManageListRequest.Sort("id", "desc")
        val pages = CaseManageListRequest.Pages(currentPage, 20)
        // An empty ajSsrUserCode here is how the "all cases" choice is expressed. creatorUserCode
        // always comes from the login's unit code, whichever court is selected.
        val caseManageListRequest = CaseManageListRequest(ajSsfyEntCode, ah, ajMc, larqL, larqR, ajSsrUserCode, creatorUserCode, caseType, sort, pages)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(caseManageListRequest))
        ServiceCreator.createByRx(TrailService::class.java)
            .getCaseManageList(requestBody)
            .compose(ECSUtils.rxud())
            .subscribe(object : Observer<CaseManageListResponse> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(caseManageListResponse: CaseManageListResponse) {
                    dismissLoadingDialog()
                    // When code is not 0, the overlay is dismissed but the list, pageCount and the
                    // load-more footer are left as they were.
                    if (caseManageListResponse.code == 0){
                        // Page 1 replaces the rows and turns load-more back on after onLoadMore
                        // switched it off; later pages append.
                        if (currentPage == 1){
                            caseList.clear()
                            rv_list.loadingMoreEnabled = true
                        }
                        // pageCount is taken from every response, so a change on the server
                        // between pages shifts the limit checked in onLoadMore.
                        pageCount = caseManageListResponse.pages.pageCount
                        caseList.addAll(caseManageListResponse.result)
                        caseListAdapter?.notifyDataSetChanged()
                        // Both calls end XRecyclerView's loading indicators, whichever one started
                        // the request.
                        rv_list.refreshComplete()
                        rv_list.loadMoreComplete()
                    }
                }

                // On failure only the overlay is closed; curPage has already been incremented by
                // onLoadMore and is not rolled back.
                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                }

            })
    }

    /**
     * 删除案件
     */
    fun deleteCase(caseId:Int){
        // The body is a one-element JSON array holding only the case id.
        val json = "[{\"id\":$caseId}]"
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        ServiceCreator.createByRx(TrailService::class.java)
            .deleteCase(requestBody)
            .compose(ECSUtils.rxud())
            .subscribe(object : Observer<DeleteResponse> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(deleteResponse: DeleteResponse) {
                    // The server's desc is shown whatever the result, and page 1 is then reloaded
                    // so the list matches the server.
                    Toast.makeText(activity, deleteResponse.desc, Toast.LENGTH_SHORT).show()
                    curPage = 1
                    query()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * 查询庭审是否在编辑状态
     */
    fun getMeetStatus(position: Int, type: Int){
        // Takes caseCode from the row at the position given when the click happened.
        val getMeetStatusRequest = GetMeetStatusRequest(caseList[position].caseCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(getMeetStatusRequest))
        ServiceCreator.createByRx(TrailService::class.java)
            .getMeetStatus(requestBody)
            .compose(ECSUtils.rxud())
            .subscribe(object : Observer<GetMeetStatusResponse> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(getMeetStatusResponse: GetMeetStatusResponse) {
                    // A non-null result means the case's trial is in progress, and this blocks all
                    // four actions, delete included.
                    if (getMeetStatusResponse.result != null){
                        Toast.makeText(activity, "此庭审正在进行中，不允许编辑！", Toast.LENGTH_SHORT).show()
                    }else{
                        when(type){
                            //删除案件
                            1 ->{
                                val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                                builder.setTitle("提示")
                                builder.setMessage("是否要删除此案件？")
                                // The case is deleted only when the user confirms;
                                // caseList[position] is read at that moment.
                                builder.setPositiveButton("确定") { _, _ -> deleteCase(caseList[position].id) }
                                builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                val alert: AlertDialog? = builder.create()
                                alert?.show()
                            }
                            //编辑案件
                            2 ->{
                                // Passing the selected row opens the same dialog as showAddCase,
                                // but filled in for editing.
                                addCaseDialog = activity?.let { AddCaseDialog(it, caseList[position]) }
                                addCaseDialog!!.show()
                            }
                            //添加当事人
                            3 -> showAddParty(caseList[position].caseCode)
                            //添加庭审现场
                            4 -> {
                                addTrialDialog = activity?.let { AddTrialDialog(it, caseList[position]) }
                                addTrialDialog!!.show()
                            }
                        }

                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * 弹出框是否在显示中
     */
    fun isDialogShowing():Boolean{
        // Only the first non-null dialog in the order case, trial, party is checked. For example,
        // if an add-case dialog was created earlier and closed, this returns false even while the
        // trial dialog is showing.
        return when {
            addCaseDialog != null -> {
                addCaseDialog!!.isShowing
            }
            addTrialDialog != null -> {
                addTrialDialog!!.isShowing
            }
            addPartyDialog != null -> {
                addPartyDialog!!.isShowing
            }
            else -> false
        }
    }

    /**
     * 列表条目点击事件，不做处理
     */
    override fun onItemClick(position: Int) {
    }
}
