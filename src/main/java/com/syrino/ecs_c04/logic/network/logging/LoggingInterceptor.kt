/*
 * intercept adds the stored token header to every request. When logging is on, it logs the request
 * before proceeding and the reply after. describe uses the builder's level to decide how much of
 * each to write.
 */
package com.syrino.ecs_c04.logic.network.logging

import com.syrino.ecs_c04.logic.dao.LoginDao
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.platform.Platform
import okio.Buffer

/**
 * Sends the session token that the last reply's hyusertoken header left in LoginDao's
 * preferences, and logs each call at the builder's level when loggable.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = LoginDao.sharedPreferences().getString("hyusertoken", "")
        // A null or empty token leaves the request as built; otherwise header replaces any
        // hyusertoken already set.
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("hyusertoken", token).build()
        // With the builder's defaults, where loggable is false, only the token step runs.
        if (!builder.loggable || builder.level == Level.NONE) return chain.proceed(request)

        I.log(builder.type, builder.requestTag, describe("${request.method()} ${request.url()}", request.headers()) {
            Buffer().also { request.body()?.writeTo(it) }.readUtf8()
        }, true)
        val response = chain.proceed(request)
        // peekBody copies the body, so the caller can still read the response returned below.
        I.log(builder.type, builder.responseTag, describe("${response.code()} ${request.url()}", response.headers()) {
            response.peekBody(Long.MAX_VALUE).string()
        }, true)
        return response
    }

    /**
     * The body lambda runs only in the else branch, so BASIC and HEADERS never read a body.
     */
    private fun describe(line: String, headers: Headers, body: () -> String) = when (builder.level) {
        Level.BASIC -> line
        Level.HEADERS -> "$line\n$headers"
        else -> "$line\n$headers\n${body()}"
    }

    class Builder {
        internal var loggable = false
        internal var level = Level.BASIC
        internal var type = Platform.INFO
        internal var requestTag = "Request"
        internal var responseTag = "Response"

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }

        fun setLevel(level: Level) = apply { this.level = level }

        fun log(type: Int) = apply { this.type = type }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        /**
         * The interceptor keeps this builder, not a copy, so later setter calls change how it
         * logs.
         */
        fun build() = LoggingInterceptor(this)
    }
}
