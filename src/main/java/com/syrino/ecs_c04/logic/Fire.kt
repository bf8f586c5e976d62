package com.syrino.ecs_c04.logic

import androidx.lifecycle.LiveDataScope

// Emits the block's result, or a failure if the block throws
suspend fun <T> LiveDataScope<Result<T>>.fire(block: suspend () -> Result<T>) {
    val result = try {
        block()
    } catch (e: Exception) {
        Result.failure<T>(e)
    }
    emit(result)
}
