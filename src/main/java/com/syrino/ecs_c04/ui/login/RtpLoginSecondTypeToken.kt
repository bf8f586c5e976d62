/*
 * Gson type token capturing RtpLoginResponse, the same type as RtpLoginTypeToken.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.RtpLoginResponse

class RtpLoginSecondTypeToken : TypeToken<RtpLoginResponse>()
