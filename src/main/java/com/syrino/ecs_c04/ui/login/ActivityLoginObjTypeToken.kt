package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse

/**
 * Captures the same RtpUserInfoResponse.Result type as LoginEncryptObjTypeToken for Gson.
 */
class ActivityLoginObjTypeToken : TypeToken<RtpUserInfoResponse.Result>()
