/*
 * Wraps the RxJava Observable returned by RetrofitHttp.confirmStage in a success Result, so this
 * function never returns a failure.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.ConfirmStageResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import io.reactivex.Observable

import okhttp3.RequestBody

suspend fun confirmStage(body: RequestBody): Result<Observable<ConfirmStageResponse>> {
    return Result.success(RetrofitHttp.confirmStage(body))
}
