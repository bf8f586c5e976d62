// Stand-in for the video-meeting SDK: users as the server lists them.
package com.syrino.sdk.sdpmsgs.social;

public class CQueryUserListRsp {

    public static class UserInfo {
        /** 1 online, 2 offline. */
        public int nState;
    }
}
