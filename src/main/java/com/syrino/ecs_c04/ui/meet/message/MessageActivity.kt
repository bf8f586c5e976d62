/*
 * Shows one case's details from the launching intent and lists its evidence files in a four-column
 * grid, where each item can be previewed or deleted and new evidence can be added. onCreate reads
 * the extras before anything else, so caseCode is set before the dossier list is fetched. Adding
 * evidence is a chain of steps: the photo picker returns through onActivityResult, the image is
 * compressed and uploaded as multipart, the uploaded file is announced to the trial through
 * sendMeetMsg, and that send triggers the same list fetch again. evidenceList and filePathPrefix
 * are shared by the network callbacks, the preview builder and the adapter, and the adapter is
 * given both again after every load.
 */
package com.syrino.ecs_c04.ui.meet.message

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.DeleteDossierRequest
import com.syrino.ecs_c04.logic.model.DeleteDossierResponse
import com.syrino.ecs_c04.logic.model.GetDossierRequest
import com.syrino.ecs_c04.logic.model.GetDossierResponse
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean
import com.syrino.ecs_c04.logic.network.ContactsService
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.main.contacts.chat.GlideEngine
import com.syrino.ecs_c04.ui.main.home.EvidenceAdapter
import com.syrino.ecs_c04.ui.meet.ImageViewPreviewActivity
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MessageActivity : BaseActivity(), View.OnClickListener, EvidenceAdapter.OnItemClickListener {

    lateinit var evidenceAdapter: EvidenceAdapter
    /**
     * Both codes are filled from intent extras by updateIntentData. A null caseCode means the
     * dossier list is never fetched, and a null trialCode makes sendMessage send nothing.
     */
    var caseCode: String? = null
    var trialCode: String?= null
    var meetingId: String? = null
    var meetDomainCode: String? = null

    /**
     * Each successful load assigns a new copy here, while a delete removes an element from the
     * current list in place.
     */
    var evidenceList = ArrayList<GetDossierResponse.DossierTree>()
    /**
     * Stays empty until the first successful load, or when the server returns no prefix. It is
     * prepended to each item's fileUrl to form the preview address.
     */
    var filePathPrefix = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message)
        // Runs before the adapter is built so that caseCode is known at the fetch below. The
        // adapter therefore starts with an empty prefix and an empty list.
        updateIntentData(intent)

        findViewById<LinearLayout>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_upload_evidence).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_name).text = "案件信息"

        evidenceAdapter = EvidenceAdapter(this, filePathPrefix, evidenceList)
        evidenceAdapter.addOnItemClickListener(this)
        val mGridLayoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.rv_evidences).layoutManager = mGridLayoutManager
        findViewById<RecyclerView>(R.id.rv_evidences).adapter = evidenceAdapter

        caseCode?.let {
            getDossierByUserCode(it)
        }
    }

    override fun initView() {
    }

    /**
     * Any missing extra yields null, which is written to its view unchanged. caseCode and
     * trialCode are overwritten every time, even when null.
     */
    protected fun updateIntentData(intent: Intent) {
        val ajMc = intent.getStringExtra("ajMc")
        val ah = intent.getStringExtra("ah")
        val createTime = intent.getStringExtra("createTime")
        val ayMs = intent.getStringExtra("ayMs")
        val ktfgMc = intent.getStringExtra("ktfgMc")
        val hycy = intent.getStringExtra("hycy")
        val sjyMc = intent.getStringExtra("sjyMc")
        val partyNames = intent.getStringExtra("partyNames")
        caseCode = intent.getStringExtra("caseCode")
        trialCode = intent.getStringExtra("trialCode")

        findViewById<TextView>(R.id.tv_title).text = ajMc
        findViewById<TextView>(R.id.tv_case).text = ah
        findViewById<TextView>(R.id.tv_time).text = createTime
        findViewById<TextView>(R.id.tv_summary).text = ayMs
        findViewById<TextView>(R.id.tv_chief).text = ktfgMc
        findViewById<TextView>(R.id.tv_collegiate).text = hycy
        findViewById<TextView>(R.id.tv_secretary).text = sjyMc
        findViewById<TextView>(R.id.tv_privy).text = partyNames
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by comparing it with a fresh lookup of each view; any other
        // view does nothing.
        when(v) {
            findViewById<LinearLayout>(R.id.iv_back) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_upload_evidence) -> {
                choosePicture()
            }
        }
    }

    /**
     * Builds the addresses in list order, so position points at the tapped item in the preview.
     * For example, prefix "p/" and fileUrl "a.jpg" give "p/a.jpg".
     */
    override fun onItemClick(position: Int) {
        var photos = ArrayList<String>()
        for (i in 0 until evidenceList.size){
            evidenceList[i].let {
                photos.add("$filePathPrefix${it.fileUrl}")
            }
        }

        val previewIntent = Intent(this, ImageViewPreviewActivity::class.java)
        previewIntent.putExtra("index", position)
        previewIntent.putExtra("photos", photos)
        startActivity(previewIntent)
    }

    override fun onDeleteItemClick(position: Int) {
        evidenceList[position].let {
            // The list item is removed only after the server answers with code 0. The item at the
            // position captured when the delete was tapped is removed wherever it is by then.
            deleteDossierForParty(position, it.fileCode, it.dossierCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "resultCode:$resultCode requestCode:$requestCode")
        // Request code 2 pairs with start(2) in choosePicture. Only the first returned photo is
        // used, and its uri is turned into a file path before compression.
        if (resultCode == RESULT_OK && requestCode == 2 && data != null) {
            data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!.apply {
                val uri = this[0].uri
                this@MessageActivity.sendChoosedPicture(ECSUtils.uriToStringPath(uri))
            }
        }
    }

    /**
     * Posts the case code as JSON. Only code 0 with a non-null result replaces the prefix and the
     * list; every other outcome shows a failure toast. The loading dialog is dismissed on every
     * path, including errors.
     */
    private fun getDossierByUserCode(caseCode: String) {
        val requestData = GetDossierRequest(caseCode = caseCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(requestData))

        val stationService = ServiceCreator.createByRx(TrailService::class.java)
        stationService.getDossierByUserCode(requestBody)
            .compose(ECSUtils.rxud<GetDossierResponse>())
            .subscribe(object : Observer<GetDossierResponse?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: GetDossierResponse) {
                    if (t.code == 0) {
                        t.result?.apply {
                            this@MessageActivity.filePathPrefix = t.result?.filePathPrefix ?: ""
                            evidenceList = ArrayList(t.result!!.dossierTreeList)
                            evidenceAdapter.refreshData(filePathPrefix, evidenceList)
                        } ?: showToast("获取证据失败")
                    } else {
                        showToast("获取证据失败")
                    }
                    dismissLoadingDialog()
                }

                override fun onError(e: Throwable) {
                    showToast("获取证据失败")
                    dismissLoadingDialog()
                }

                override fun onComplete() {}
            })
    }

    /**
     * The item is captured before the request, so the lookup by indexOf after the reply finds it
     * even if earlier items were removed in the meantime. If no equal element remains, nothing
     * changes. This path does not use the loading dialog.
     */
    private fun deleteDossierForParty(position: Int, fileCode: String?, dossierCode: String?) {
        val item = evidenceList[position]
        val requestData = DeleteDossierRequest(fileCode = fileCode, dossierCode = dossierCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(requestData))

        val stationService = ServiceCreator.createByRx(TrailService::class.java)
        stationService.deleteDossierForParty(requestBody)
            .compose(ECSUtils.rxud<DeleteDossierResponse>())
            .subscribe(object : Observer<DeleteDossierResponse?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: DeleteDossierResponse) {
                    if (t.code == 0) {
                        val index = evidenceList.indexOf(item)
                        if (index >= 0) {
                            evidenceList.removeAt(index)
                            // A single-item notification keeps the other grid cells in place, on
                            // the assumption that the adapter shows evidenceList in the same
                            // order.
                            evidenceAdapter.notifyItemRemoved(index)
                        }
                    } else {
                        showToast("删除证据失败")
                    }
                }
                override fun onError(e: Throwable) {
                    showToast("删除证据失败")
                }
                override fun onComplete() {}
            })
    }

    companion object {
        const val TAG = "FXT"
    }

    /**
     * A fast second tap returns early, so the picker is opened only once.
     */
    private fun choosePicture() {
        if (ECSUtils.isFastDoubleClick()) {
            return
        }

        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
            .setPuzzleMenu(false)
            .setCleanMenu(false)
            .start(2)
    }

    /**
     * The threshold only picks which value is passed to imgSamplingCompressed, and both branches
     * read the original path. For example, 2,097,152 bytes gives 2.0 MB, so 4 is passed; 1,048,576
     * bytes gives 1.0 MB, so 2 is passed.
     */
    fun sendChoosedPicture(imgPath: String) {
        val docSize = ECSUtils.getFileSize(File(imgPath))
        val docSizeMb = docSize/1024.0/1024.0
        Log.d(TAG, "SIZE:$docSizeMb name:")
        val file = if (docSizeMb >= 1.6) {
            Log.d(TAG, "文件大于1.6MB")
            ECSUtils.imgSamplingCompressed(this, 4,
                File(imgPath)
            )!!
        } else {
            ECSUtils.imgSamplingCompressed(this, 2,
                File(imgPath)
            )!!
        }
        // The dialog is shown right before the asynchronous upload starts. A refused or failed
        // upload closes it, and a successful send closes it through the dossier reload.
        showLoadingDialog()
        uploadFile(file)
    }

    /**
     * Unlike sendChoosedPicture, this divides by the integer 1024. If getFileSize returns a whole
     * number, the result is truncated: 10,485,759 bytes gives 9 and is uploaded, while 10,485,760
     * gives 10 and is refused. The refusal also closes the dialog opened by the caller.
     */
    fun uploadFile(file: File) {
        val fileSize = ECSUtils.getFileSize(file)
        val docSizeMb = fileSize/1024/1024
        Log.d(TAG, "SIZE:$docSizeMb name:${file.name}")
        if (docSizeMb >= 10) {
            showToast("文件大于10MB")
            dismissLoadingDialog()
        } else {
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The file name is URL-encoded with UTF-8 inside the "upfile" form part, so a space in
            // the name is sent as "+".
            val part = MultipartBody.Part.createFormData( "upfile", URLEncoder.encode(file.name, "utf-8"), requestBody)

            val stationService = ServiceCreator.createByRx(ContactsService::class.java)
            stationService.upLoadFileByRx(part)
                .compose(ECSUtils.rxud<UpLoadFileResponseBean>())
                .subscribe(object : Observer<UpLoadFileResponseBean?> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: UpLoadFileResponseBean) {
                        if (t.code == 0) {
                            if (t.result != null) {
                                // Only the first returned file is used. When getFileType returns
                                // 2, the file is sent with type 2 and no file name; any other
                                // value is sent as type 5 with the local file name.
                                val chatMsgType = ECSUtils.getFileType(t.result!![0].fileUrl)
                                Log.d(TAG, " UpLoadFile name:" + t.result!![0].fileUrl)
                                if (chatMsgType == 2) {
                                    sendMessage(chatMsgType, t.result!![0].fileUrl, "")
                                } else {
                                    sendMessage(5, t.result!![0].fileUrl, file.name)
                                }
                            } else {
                                showToast("发送失败")
                                dismissLoadingDialog()
                            }
                        } else {
                            showToast("发送失败")
                            dismissLoadingDialog()
                        }
                    }

                    override fun onError(e: Throwable) {
                        showToast("发送失败")
                        dismissLoadingDialog()
                    }

                    override fun onComplete() {}
                })
        }
    }

    /**
     * dest is always empty, so destCode becomes "[]" and dest is an empty string, with "all" as
     * the type. Without a stored user code or a trialCode, no request is made.
     */
    private fun sendMessage(msgType: Int, msg: String, fileName: String) {
        Log.d(TAG, "sendMessage  msgType:$msgType, msg:$msg, fileName:$fileName")
        val dest = ArrayList<Any>()
        val destName = StringBuilder()
        Repository.getUserCode()?.let { userCode ->
            trialCode?.let { trialCode ->
                sendMeetMsg(msgType, msg, "chat", userCode, trialCode, "", "", dest.toString().replace(" ", ""), destName.toString(), "all", fileName, "")
            }
        }
    }

    /**
     * The Context object is serialized to JSON and then placed as a string in the content field of
     * the outer request. The body is therefore JSON that carries another JSON document as a
     * string. The user image, seat and name must all be stored, because each is read with a
     * non-null assertion.
     */
    private fun sendMeetMsg(contentType: Int, content: String, smsType: String, scrCode: String, trialCode: String,
                            meetingId: String, meetingDomainCode: String, destCode: String, dest: String, type: String, fileName: String, meetCode: String) {
        val context = SendMeetChatRequest.Context(
            contentType,
            content,
            Repository.getUserImg()!!, // userImg
            Repository.getUserSeat()!!, // userSeat
            Repository.getUserName()!!, // userName
            trialCode,
            dest,
            type,
            fileName
        )
        var contentStr = Gson().toJson(context).toString()

        val requestData = SendMeetChatRequest(
            smsType = smsType,
            contentType = contentType,
            scrCode = scrCode,
            content = contentStr,
            trialCode = trialCode,
            meetingId = meetingId,
            meetingDomainCode = meetingDomainCode,
            destCode = destCode,
            meetCode = meetCode
        )
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(requestData))

        val stationService = ServiceCreator.createByRx(TrailService::class.java)
        stationService.partySendTrialDossierByRx(requestBody)
            .compose(ECSUtils.rxud<SendMeetChatResponse>())
            .subscribe(object : Observer<SendMeetChatResponse?> {
                override fun onSubscribe(d: Disposable) {}
                // The response code is not checked. Any delivered response reloads the dossier
                // list, and that reload dismisses the loading dialog; with a null caseCode no
                // reload runs.
                override fun onNext(t: SendMeetChatResponse) {
                    caseCode?.let {
                        getDossierByUserCode(it)
                    }
                }
                // Only transport or stream errors reach this point. They close the dialog
                // directly, because no reload follows.
                override fun onError(e: Throwable) {
                    Log.e(TAG, "onError: ${e.message}")
                    showToast("发送证据失败")
                    dismissLoadingDialog()
                }
                override fun onComplete() {}
            })
    }
}
