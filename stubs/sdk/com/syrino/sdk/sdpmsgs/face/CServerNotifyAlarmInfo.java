// Stand-in for the video-meeting SDK: a server face-recognition alarm (the stand-in has no face recognition and sends none).
package com.syrino.sdk.sdpmsgs.face;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CServerNotifyAlarmInfo extends SdpMessageBase {
    @Override
    public int GetMessageType() {
        return 54601;
    }
}
