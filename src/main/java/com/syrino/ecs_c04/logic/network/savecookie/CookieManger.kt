package com.syrino.ecs_c04.logic.network.savecookie

import android.content.Context
import android.util.Base64
import androidx.core.content.edit
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the server's cookies per host, in memory and in the "cookies_prefs" preferences file
 * (each host's list serialized through OkHttpCookies), so they outlive the process.
 */
class CookieManger(context: Context?) : CookieJar {

    private val prefs = context?.getSharedPreferences("cookies_prefs", Context.MODE_PRIVATE)
    private val cookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        val hostCookies = hostCookies(url.host())
        // a cookie replaces the one of the same name; an expired one only removes it
        hostCookies.removeAll { old -> list.any { it.name() == old.name() } }
        hostCookies.addAll(list.filter { it.expiresAt() > System.currentTimeMillis() })
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(hostCookies.map { cookie -> OkHttpCookies(cookie) })) }
        prefs?.edit { putString(url.host(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)) }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        hostCookies(url.host()).filter { it.matches(url) && it.expiresAt() > System.currentTimeMillis() }

    private fun hostCookies(host: String) = cookies.getOrPut(host) {
        val saved = prefs?.getString(host, null) ?: return@getOrPut ArrayList()
        ObjectInputStream(ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP))).use { input ->
            (input.readObject() as List<*>).mapTo(ArrayList()) { (it as OkHttpCookies).cookies }
        }
    }
}
