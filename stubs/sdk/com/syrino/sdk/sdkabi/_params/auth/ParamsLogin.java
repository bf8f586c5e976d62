// Stand-in for the video-meeting SDK: the parameters of a login.
package com.syrino.sdk.sdkabi._params.auth;

public class ParamsLogin {
    public String strAddress;
    public int nPort;
    public boolean bAutoKickout;
    public String strUserId;
    public String strUserName;

    public ParamsLogin setAddress(String address, int port) {
        strAddress = address;
        nPort = port;
        return this;
    }

    /** true: log in even where the user is online elsewhere, and take that session over. */
    public ParamsLogin setAutoKickout(boolean kickout) {
        bAutoKickout = kickout;
        return this;
    }

    public ParamsLogin setUserId(String userId) {
        strUserId = userId;
        return this;
    }

    public ParamsLogin setUserName(String userName) {
        strUserName = userName;
        return this;
    }
}
