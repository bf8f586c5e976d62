// Stand-in for the video-meeting SDK: the host allows your camera (nCameraAuth != 0) or turns it off (0).
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyTurnOnOffCamera extends SdpMessageBase {
    public int nCameraAuth;

    @Override
    public int GetMessageType() {
        return 55250;
    }
}
