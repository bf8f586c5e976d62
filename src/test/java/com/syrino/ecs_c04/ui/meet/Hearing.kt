package com.syrino.ecs_c04.ui.meet

import android.view.View
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.main.home.OtherUser

/*
 * The running hearing made real for the job tests: the court's side acts through the SDK
 * stand-in (SdkServer) and the server replacement, the user through the app's own screens.
 */

/** judge01 on a tablet starts trial 100002 from the home tab (member chooser, confirm) and is in it as host. */
fun AppTest.openHearingAsHost(): Int {
    loginAs("judge01", "Judge@123")
    app.clickText("14:00 - 16:00")
    app.click("btn_confirm")
    return SdkServer.get().meetingIds().last()
}

/**
 * judge01, on his own device, opens the hearing of trial 100001 and the court's system links it to
 * the trial; the party 13900000002 logs in on a phone and taps the trial on the home tab.
 */
fun AppTest.joinHearingAsParty(): Int {
    loginAs("13900000002", "Party@123")
    val id = openLinkedMeeting("U1001", "张法官", "100001")
    app.clickText("09:00 - 12:00")
    return id
}

/** The user (online elsewhere) opens a meeting, and the server records it as the trial's meeting. */
fun AppTest.openLinkedMeeting(userId: String, userName: String, trialCode: String): Int {
    val id = SdkServer.get().openMeeting(userId, userName, "庭审$trialCode")
    OtherUser(server, "judge01", "Judge@123").linkMeeting(trialCode, id, 1)
    return id
}

/** The view with this id in the row (of a list in the top dialog) that shows this name. */
fun AppTest.inRow(name: String, idName: String): View {
    val id = app.current().resources.getIdentifier(idName, "id", app.current().packageName)
    var v: View = app.text(name)
    while (v.findViewById<View>(id) == null) v = v.parent as View
    return v.findViewById(id)
}

fun AppTest.tap(v: View) {
    v.performClick()
    app.settle()
}
