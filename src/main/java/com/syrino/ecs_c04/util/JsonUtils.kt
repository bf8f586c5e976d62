/*
 * Parses JSON text with Gson into one typed object or a typed list, and returns null instead of
 * throwing when parsing fails.
 */
package com.syrino.ecs_c04.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class JsonUtils {
    inline fun <reified T> fromJson(json: String) = try {
        // Because T is reified in an inline function, the anonymous TypeToken subclass keeps the
        // full generic type, so Gson can build nested generic types.
        val type = object : TypeToken<T>() {}.type
        Gson().fromJson<T>(json, type)
    } catch (e: Exception) {
        println("try exception,${e.message}")
        null
    }

    inline fun <reified T> fromJson2List(json: String) =
        try {
            val type = object : TypeToken<List<T>>() {}.type
            Gson().fromJson<List<T>>(json, type)
        } catch (e: Exception) {
            println("try exception,${e.message}")
            null
        }
}
