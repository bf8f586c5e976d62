// Stand-in for the video-meeting SDK: what happens to the meeting you joined, until you leave it.
package com.syrino.sdk.sdkabi.abilities.meet.callback;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;

/** onSuccess, then onAfterSuccess with the roster; then the meeting's events. */
public interface CallbackJoinMeet extends SdkCallback<CJoinMeetingRsp> {

    void onAfterSuccess(CGetMeetingInfoRsp info);

    void onMeetStatusChanged(CNotifyMeetingStatusInfo info);

    void onKickedFromMeet(CNotifyKickUserMeeting data);

    void onAgreeMeet(CNotifyPeerUserMeetingInfo data);

    void onRefuseMeet(CNotifyPeerUserMeetingInfo data);

    void onNoResponse(CNotifyPeerUserMeetingInfo data);

    void onUserOffline(CNotifyPeerUserMeetingInfo data);

    void onRepeatInvitation(CNotifyPeerUserMeetingInfo data);

    void onUserRaiseOfMeet(CNotifyMeetingRaiseInfo data);

    void onVideoLimiteMeet(CNotifyMeetingPushVideo data);

    void onCaptureStatusChanged(SdpMessageBase message);

    void onMeetFinished();

    void onReceiverWhiteboardStatus(CNotifyWhiteboardStatus status);

    void onMeetRefresh(CNotifyResetUserMedia data);
}
