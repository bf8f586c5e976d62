/*
 * Gson type token capturing UserInfoByPhoneResponse for deserialization.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.UserInfoByPhoneResponse

class UserInfoByPhoneTypeToken : TypeToken<UserInfoByPhoneResponse>()
