package com.syrino.ecs_c04.util

import android.content.Context
import android.util.Log
import java.io.File

object FileUtils {

    /**
     * Copies the asset into the app's files folder unless it is there already, and returns the
     * copy's path. A missing asset is logged and leaves no file behind.
     */
    fun getModelFilePath(context: Context, assetName: String): String {
        val file = File(context.filesDir, assetName)
        if (!file.exists()) {
            try {
                context.assets.open(assetName).use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
            } catch (e: Exception) {
                file.delete()
                Log.d("FileUtils", "asset not copied: $assetName ${e.message}")
            }
        }
        return file.absolutePath
    }
}
