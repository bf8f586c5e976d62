/*
 * Lets the EasyPhotos album load its pictures through Glide: plain photos, GIFs either as a still
 * bitmap or animated, and bitmaps decoded at a given size. The constructor is private and the one
 * instance is created with the class, so every caller shares it through getInstance.
 */
package com.syrino.ecs_c04.ui.main.contacts.chat

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos 相册的图片加载：交给 Glide
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context).asBitmap().load(gifUri).into(imageView)
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context).asGif().load(gifUri).into(imageView)
    }

    @Throws(Exception::class)
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        // submit(width, height).get() blocks the calling thread until Glide has decoded the
        // bitmap, and a failed load is thrown from get().
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun getInstance() = instance
    }
}
