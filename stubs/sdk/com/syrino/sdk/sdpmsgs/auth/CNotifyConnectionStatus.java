// Stand-in for the video-meeting SDK: the connection to the server changed (userInfo.nState 1 online, 2 offline).
package com.syrino.sdk.sdpmsgs.auth;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;

public class CNotifyConnectionStatus extends SdpMessageBase {
    public SdkBaseParams.ConnectionStatus eStatus;
    /** The logged-in user as the server sees it after a reconnection, else null. */
    public CQueryUserListRsp.UserInfo userInfo;

    @Override
    public int GetMessageType() {
        return 54201;
    }
}
