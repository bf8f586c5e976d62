/*
 * Builds a save path from the directory held in the shared Ref and the given name, and rejects it
 * if its canonical form lies outside that directory. It then resolves the remote address through
 * ECSUtils.getImgUrl and passes both to the activity's downloader. The anonymous DownloadCallback
 * launches a viewer only on a progress report of exactly 100, and errors are only logged.
 */
package com.syrino.ecs_c04.ui.meet.chat

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.syrino.ecs_c04.ui.meet.DownloadCallback
import com.syrino.ecs_c04.util.ECSUtils

import java.io.File

import kotlin.jvm.internal.Ref

// Downloads the file into the given directory and opens it with a viewer once complete.
internal class OpenFileTask(
        private val activity: CourtFileActivity,
        val fileDir: Ref.ObjectRef<File>,
        val file_name: String,
        val player_url: String
) : Runnable {
    override fun run() {
        var savePath = ""
        try {
            // fileDir.element is read when the task runs, so whatever directory the Ref holds at
            // that moment is used. If building the path throws, savePath stays empty.
            savePath = fileDir.element.path + File.separator + file_name
        } catch (e: Exception) {
        }
        // Stops names like ../x from writing outside fileDir. An empty savePath skips this check.
        if (savePath.isNotEmpty() && !isInsideDir(fileDir.element, File(savePath))) {
            Log.d("FXT", "文件名无效")
            return
        }
        val resultFile = File(savePath)
        val url = ECSUtils.getImgUrl(player_url)
        // If getImgUrl returns null, nothing is downloaded or opened.
        url?.run {
            activity.downloadFileByUrl(
                    this, savePath, 1, object : DownloadCallback {
                override fun onProcess(progeress: Int) {
                    // Progress values other than 100 are ignored.
                    if (progeress == 100) {
                        Log.d("FXT", "文件下载完成100%")
                        val filePath = fileDir.element.path + File.separator + file_name
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            val uri =
                                    FileProvider.getUriForFile(
                                            activity.applicationContext,
                                            activity.packageName + ".fileProvider",
                                            File(filePath)
                                    )
                            intent.setDataAndType(uri, activity.getMIMEType(File(filePath)))
                        } else {
                            intent.setDataAndType(
                                    Uri.fromFile(File(filePath)),
                                    activity.getMIMEType(File(filePath))
                            )
                        }
                        activity.startActivity(intent)
                    }
                }

                override fun onError() {
                    Log.d("FXT", "文件下载错误")
                }
            }
            )
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments. For example, dir /a/b with name ../c
     * gives /a/c, which does not start with prefix /a/b/, so the result is false. The trailing
     * separator stops /a/b2 from matching /a/b, and any exception counts as outside.
     */
    private fun isInsideDir(dir: File, target: File): Boolean {
        return try {
            val basePath = dir.canonicalFile.path
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            target.canonicalFile.path.startsWith(prefix)
        } catch (e: Exception) {
            false
        }
    }
}
