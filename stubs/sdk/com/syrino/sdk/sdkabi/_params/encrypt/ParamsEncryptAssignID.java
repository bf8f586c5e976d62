// Stand-in for the video-meeting SDK: the parameters of a call-id assignment for an encrypted session.
package com.syrino.sdk.sdkabi._params.encrypt;

public class ParamsEncryptAssignID {
    public static final int TYPE_USE_OLD_ID = 1;

    public int nSessionID;
    public int nIdType;
    public String strPeerId;

    public ParamsEncryptAssignID setSessionID(int sessionId) {
        nSessionID = sessionId;
        return this;
    }

    public ParamsEncryptAssignID setIdType(int type) {
        nIdType = type;
        return this;
    }

    public ParamsEncryptAssignID setPeerId(String peerId) {
        strPeerId = peerId;
        return this;
    }
}
