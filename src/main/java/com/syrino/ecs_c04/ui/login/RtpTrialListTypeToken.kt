/*
 * Gson type token for a List of RtpGetTrialResponse.Data, keeping the element type.
 */
package com.syrino.ecs_c04.ui.login

import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.logic.model.RtpGetTrialResponse

class RtpTrialListTypeToken : TypeToken<List<RtpGetTrialResponse.Data>>()
