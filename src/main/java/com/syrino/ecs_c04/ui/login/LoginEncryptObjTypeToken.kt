package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse

/**
 * Gson reads this subclass's type argument to build a RtpUserInfoResponse.Result.
 */
class LoginEncryptObjTypeToken: TypeToken<RtpUserInfoResponse.Result>()
