// Stand-in for the video-meeting SDK: an invitation to a meeting was withdrawn.
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyInviteUserCancelJoinMeeting extends SdpMessageBase {
    @Override
    public int GetMessageType() {
        return 54407;
    }
}
