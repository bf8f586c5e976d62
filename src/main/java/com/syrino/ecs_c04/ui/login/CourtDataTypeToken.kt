/*
 * Gson type token for deserializing a single CourtTreeListResponse.CourtData object.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.CourtTreeListResponse

class CourtDataTypeToken : TypeToken<CourtTreeListResponse.CourtData>()
