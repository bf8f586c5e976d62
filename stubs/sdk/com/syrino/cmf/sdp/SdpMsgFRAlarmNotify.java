// Stand-in for the video-meeting SDK: a local face-recognition alarm (the stand-in has no face recognition and sends none).
package com.syrino.cmf.sdp;

public class SdpMsgFRAlarmNotify extends SdpMessageBase {
    @Override
    public int GetMessageType() {
        return 45080;
    }
}
