package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.LoginResponse

/**
 * Gson reads this subclass's type argument to build a LoginResponse.Obj.
 */
class LoginEncryptObjTypeToken: TypeToken<LoginResponse.Obj>()
