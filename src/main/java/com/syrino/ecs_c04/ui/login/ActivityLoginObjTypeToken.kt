package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.LoginResponse

/**
 * Captures the same LoginResponse.Obj type as LoginEncryptObjTypeToken for Gson.
 */
class ActivityLoginObjTypeToken : TypeToken<LoginResponse.Obj>()
