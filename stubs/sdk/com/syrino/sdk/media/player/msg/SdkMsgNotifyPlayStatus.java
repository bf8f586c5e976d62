// Stand-in for the video-meeting SDK: the play state of a player session (nStatus 4 = stopped).
package com.syrino.sdk.media.player.msg;

import com.syrino.cmf.sdp.SdpMessageBase;

public class SdkMsgNotifyPlayStatus extends SdpMessageBase {
    public int nSessionId;
    public int nStatus;
    /** true when the app itself stopped the session. */
    public boolean isFromUser;

    @Override
    public int GetMessageType() {
        return 45011;
    }
}
