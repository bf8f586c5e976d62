/*
 * Sends a delete-friend body via RetrofitHttp.deletFriend and returns success when the reply's
 * code is non-null, else a RuntimeException failure.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.DeleteFriendResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import okhttp3.RequestBody

suspend fun deleteFriend(body: RequestBody): Result<DeleteFriendResponse> {
    val res = RetrofitHttp.deletFriend(body)
    if (res.code!=null) return Result.success(res)
    return Result.failure(RuntimeException("添加好友出错"))
}
