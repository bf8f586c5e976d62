/*
 * Reads the meeting id, domain code, arrival key and display names from the intent, and shows who
 * invites to which meeting. Each button first deletes the invitation from AppMessages under its
 * key, so it no longer waits for an answer, then finishes the screen. Refusing tells the SDK
 * through joinMeeting with AgreeMode.Refuse and no callback. Accepting hands the meeting and
 * inviter data to MeetLiveActivity.
 */
package com.syrino.ecs_c04.ui.meet

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiMeet
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdkabi._params.SdkParamsCenter

/**
 * An invitation to a hearing that reached a screen outside the meeting. Accepting opens the
 * meeting with the invitation's extras; refusing answers the inviter. A withdrawn invitation
 * closes this screen (BaseActivity.onMeetInviteCancel).
 */
class InviteAlarmActivity : BaseActivity() {

    override fun initView() {
        setContentView(R.layout.activity_invite_alarm)
        val nMeetID = intent.getIntExtra("nMeetID", 0)
        val strMeetDomainCode = intent.getStringExtra("strMeetDomainCode")
        // This is the key that AppMessages.add returned. Those keys come from the clock and are
        // never 0, so without this extra del removes nothing.
        val millis = intent.getLongExtra("millis", 0)
        findViewById<TextView>(R.id.tv_invitor).text = intent.getStringExtra("strInvitorName")
        findViewById<TextView>(R.id.tv_meeting_name).text = intent.getStringExtra("strMeetingName")
        findViewById<Button>(R.id.btn_refuse).setOnClickListener {
            AppMessages.get().del(millis)
            HYClient.getModule(ApiMeet::class.java).joinMeeting(
                SdkParamsCenter.Meet.JoinMeet()
                    .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                    .setMeetID(nMeetID)
                    .setMeetDomainCode(strMeetDomainCode), null
            )
            finish()
        }
        findViewById<Button>(R.id.btn_accept).setOnClickListener {
            AppMessages.get().del(millis)
            startActivity(Intent(this, MeetLiveActivity::class.java).apply {
                // Together with SINGLE_TOP, CLEAR_TOP reuses a MeetLiveActivity already in the
                // task, closing the screens above it and handing it this intent through
                // onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("isMeetStarter", false)
                putExtra("strMeetDomainCode", strMeetDomainCode)
                putExtra("nMeetID", nMeetID)
                putExtra("millis", millis)
                // Arrives as mExpectedMediaMode and is passed on as mMediaMode.
                putExtra("mMediaMode", intent.getSerializableExtra("mExpectedMediaMode"))
                putExtra("strInviteUserDomainCode", intent.getStringExtra("strInviteUserDomainCode"))
                putExtra("strInviteUserTokenID", intent.getStringExtra("strInviteUserTokenID"))
            })
            finish()
        }
    }
}
