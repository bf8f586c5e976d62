package com.syrino.ecs_c04.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ECSUtils {
    private const val MIN_CLICK_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /**
     * Runs the request on the io scheduler and delivers its result on the main thread.
     */
    fun <T> rxud(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun stampToDateYMD(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis))

    fun stampToDate(millis: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(millis))

    /**
     * True when called again within 500 ms of the last call.
     */
    fun isFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < MIN_CLICK_DELAY_TIME
        lastClickTime = now
        return fast
    }

    /**
     * Deletes what the app's cache folders hold; true when all of it went.
     */
    fun clearCache(context: Context): Boolean =
        cacheDirs(context).map { dir -> dir.listFiles()?.all { it.deleteRecursively() } ?: true }.all { it }

    fun getCacheSize(context: Context): String {
        val size = cacheDirs(context).sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.CHINA, "%.2fKB", size / 1024.0)
            else -> String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024.0)
        }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun convertFileToBase64(path: String): String? = try {
        Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    /**
     * A JPEG copy of the picture at the given quality in the cache folder, or null when it can't
     * be read.
     */
    fun imgQualityCompressed(context: Context, quality: Int, file: File): File? =
        BitmapFactory.decodeFile(file.absolutePath)?.let { saveJpeg(context, it, quality, file) }

    /**
     * A copy of the picture decoded at 1/sampleSize of its width and height, or null when it
     * can't be read.
     */
    fun imgSamplingCompressed(context: Context, sampleSize: Int, file: File): File? {
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return BitmapFactory.decodeFile(file.absolutePath, options)?.let { saveJpeg(context, it, 100, file) }
    }

    private fun saveJpeg(context: Context, bitmap: Bitmap, quality: Int, source: File): File? = try {
        val out = File(context.cacheDir, "compressed_" + source.nameWithoutExtension + ".jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        out
    } catch (e: Exception) {
        null
    }

    /**
     * A file path for a picked picture: a file uri's own path, else a copy of the content in the
     * cache folder under its display name.
     */
    fun uriToStringPath(uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") {
            return uri.path ?: ""
        }
        val resolver = AppUtils.ctx.contentResolver
        var name = uri.lastPathSegment ?: "picked"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val file = File(AppUtils.ctx.cacheDir, File(name).name)
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }

    fun getFileSize(file: File): Long = if (file.exists()) file.length() else 0L

    private fun extension(path: String): String = path.substringAfterLast('.', "").substringBefore('?').lowercase(Locale.ROOT)

    private val IMAGE_TYPES = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    /**
     * The chat message type of an uploaded file: 2 for a picture, 5 for any other file.
     */
    fun getFileType(url: String): Int = if (extension(url) in IMAGE_TYPES) 2 else 5

    /**
     * A file's address to download, or null when the path is not an http(s) address.
     */
    fun getImgUrl(path: String): String? =
        path.trim().takeIf { it.startsWith("http://") || it.startsWith("https://") }

    /**
     * The icon kind of a case file: 1 picture, 2 document, 3 spreadsheet, 4 PDF, 5 text, 0 other.
     */
    fun getCourtFileType(path: String): Int = when (extension(path)) {
        in IMAGE_TYPES -> 1
        "doc", "docx", "wps" -> 2
        "xls", "xlsx" -> 3
        "pdf" -> 4
        "txt" -> 5
        else -> 0
    }
}
