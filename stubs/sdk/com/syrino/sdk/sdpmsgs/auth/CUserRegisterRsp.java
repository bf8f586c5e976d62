// Stand-in for the video-meeting SDK: the answer to a login.
package com.syrino.sdk.sdpmsgs.auth;

public class CUserRegisterRsp {
    public String strUserTokenID;
}
