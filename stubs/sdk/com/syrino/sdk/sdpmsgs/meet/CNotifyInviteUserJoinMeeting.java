// Stand-in for the video-meeting SDK: you are invited to a meeting.
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public class CNotifyInviteUserJoinMeeting extends SdpMessageBase {
    public int nMeetingID;
    public String strMeetingDomainCode = "";
    /** 1 = the meeting is running. */
    public int nMeetingStatus;
    public String strMeetingName = "";
    public String strInviteUserName = "";
    public String strInviteUserDomainCode = "";
    public String strInviteUserTokenID = "";
    /** true when you created the meeting yourself. */
    public boolean bSelfMeetCreator;

    public boolean isSelfMeetCreator() {
        return bSelfMeetCreator;
    }

    /** Every meeting wants audio and video. */
    public SdkBaseParams.MediaMode getRequiredMediaMode() {
        return SdkBaseParams.MediaMode.AudioAndVideo;
    }

    @Override
    public int GetMessageType() {
        return 54405;
    }
}
