/*
 * Gson type token capturing RtpUserInfoResponse.Result, as the login token classes also do.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse

class RtpUserInfoTypeToken : TypeToken<RtpUserInfoResponse.Result>()
