/*
 * Passes the body to RetrofitHttp.getAsyncTrial and wraps the returned RxJava Observable in a
 * success Result, never a failure.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.AsyncTrialResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import io.reactivex.Observable

import okhttp3.RequestBody

suspend fun getAsyncTrial(body: RequestBody): Result<Observable<AsyncTrialResponse>> {
    val res = RetrofitHttp.getAsyncTrial(body)
    return Result.success(res)
}
