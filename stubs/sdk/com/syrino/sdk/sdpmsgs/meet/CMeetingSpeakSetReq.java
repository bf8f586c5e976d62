// Stand-in for the video-meeting SDK: the users of a speaking-right change.
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public class CMeetingSpeakSetReq {

    public static class User {
        public String strUserDomainCode = "";
        public String strUserID = "";
        /** 0 mute, 1 may speak. */
        public int nSetSpeak;

        public void setMode(SdkBaseParams.MuteStatus mode) {
            nSetSpeak = mode == SdkBaseParams.MuteStatus.Mute ? 0 : 1;
        }
    }
}
