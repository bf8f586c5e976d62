package com.syrino.ecs_c04.ui.main.home

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Another user of the server replacement, acting on their own device while the app runs (the
 * judge who opens or ends a hearing, the other party who confirms a stage): logs in over the
 * server's HTTP API and posts JSON to its routes.
 */
class OtherUser(private val server: StubServer, account: String, password: String) {
    private val token = post("main/appLogin.action", """{"loginName":"$account","password":"$password"}""", null).second

    /** The reply of the route to this request body. */
    fun call(route: String, json: String): JsonObject = post(route, json, token).first

    /** The judge starts (1) or ends (0) the trial's hearing in the SDK meeting and links it to the trial. */
    fun linkMeeting(trialCode: String, meetingId: Int, status: Int) = call("rtptrialmeet/insertTrialMeet.action",
        """{"trialCode":"$trialCode","meetingDomainCode":"F001D","meetingId":"$meetingId","mediaMode":1,"meetingStatus":$status}""")

    private fun post(route: String, json: String, token: String?): Pair<JsonObject, String?> {
        val c = URL(server.baseUrl() + route).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        if (token != null) c.setRequestProperty("hyusertoken", token)
        c.outputStream.use { it.write(json.toByteArray()) }
        val reply = JsonParser.parseString(c.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
        return reply to c.getHeaderField("hyusertoken")
    }

    companion object {
        /** The server's "today", as its trials of today are dated. */
        fun today(): String = SimpleDateFormat("yyyy-MM-dd").format(Date())
    }
}
