// Stand-in for the video-meeting SDK: this login was taken over by another device.
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyUserKickout extends SdpMessageBase {
    @Override
    public int GetMessageType() {
        return 54205;
    }
}
