/*
 * Gson type token; subclassing keeps the ConfigJsonBean type argument available at runtime.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.ConfigJsonBean

class ConfigJsonTypeToken : TypeToken<ConfigJsonBean>()
