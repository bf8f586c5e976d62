/*
 * Posts an add-friend body through RetrofitHttp and returns the reply as a success only when its
 * code field is non-null.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.AddFriendResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import okhttp3.RequestBody

suspend fun addFriend(body: RequestBody): Result<AddFriendResponse> {
        val addFriendResponse = RetrofitHttp.addFriend(body)
        if (addFriendResponse.code!=null) return Result.success(addFriendResponse)
        return Result.failure(RuntimeException("添加好友出错"))
    }
