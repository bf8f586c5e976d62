// Stand-in for the video-meeting SDK: the media-encryption module (no encryption is bound here).
package com.syrino.sdk.sdkabi._api;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.cmf.sdp.SdpMessageCmGetCallIdRsp;
import com.syrino.cmf.sdp.SdpMessageCmStartSessionRsp;
import com.syrino.cmf.sdp.SdpMessageCmStopSessionRsp;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

/** HYClient.getSdkOptions().encrypt().isEncryptBind() is false, so every request is refused. */
public class ApiEncrypt {

    public void encryptStartSession(EncryptStartSessionParams p, SdkCallback<SdpMessageCmStartSessionRsp> callback) {
        refuse(callback);
    }

    public void encryptAssignID(ParamsEncryptAssignID p, SdkCallback<SdpMessageCmGetCallIdRsp> callback) {
        refuse(callback);
    }

    public void encryptStopSession(EncryptStopSessionParams p, SdkCallback<SdpMessageCmStopSessionRsp> callback) {
        refuse(callback);
    }

    private static void refuse(SdkCallback<?> callback) {
        SdkServer.fail(callback, SDKInnerMessageCode.PARAMS_INVALIDATE("no encryption is bound on this device"));
    }

    /** Its values would steer an encrypted session; there is none. */
    public static class EncryptStartSessionParams {
        public EncryptStartSessionParams setCallType(boolean group) {
            return this;
        }

        public EncryptStartSessionParams setIsCaller(boolean caller) {
            return this;
        }

        public EncryptStartSessionParams setCallID(int callId) {
            return this;
        }

        public EncryptStartSessionParams setNetworkMode(boolean mode) {
            return this;
        }

        public EncryptStartSessionParams setPeerAddr(String address) {
            return this;
        }

        public EncryptStartSessionParams setPeerID(String peerId) {
            return this;
        }
    }

    public static class EncryptStopSessionParams {
        public EncryptStopSessionParams setCallID(int callId) {
            return this;
        }
    }
}
