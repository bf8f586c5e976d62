/*
 * Gson type token capturing RtpLoginResponse for reflective deserialization.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.RtpLoginResponse

class RtpLoginTypeToken: TypeToken<RtpLoginResponse>()
