// Stand-in for the video-meeting SDK: the parameters of a call-id assignment for an encrypted session (encryption is never bound, so nothing reads them).
package com.syrino.sdk.sdkabi._params.encrypt;

public class ParamsEncryptAssignID {
    public static final int TYPE_USE_OLD_ID = 1;

    public ParamsEncryptAssignID setSessionID(int sessionId) {
        return this;
    }

    public ParamsEncryptAssignID setIdType(int type) {
        return this;
    }

    public ParamsEncryptAssignID setPeerId(String peerId) {
        return this;
    }
}
