// Stand-in for the video-meeting SDK: the message module; the server side (SdkServer) answers.
package com.syrino.sdk.sdkabi._api;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;

import java.util.List;

public class ApiSocial {

    public void sendMessage(SendMuliteMessageParams p, SdkCallback<CSendMsgToMuliteUserRsp> callback) {
        SdkServer.get().sendMessage(p.users, p.message, callback);
    }

    public static class SendMuliteMessageParams {
        private String message;
        private List<SendUserBean> users;

        /** Every message is delivered alike. */
        public SendMuliteMessageParams setIsImportant(boolean important) {
            return this;
        }

        public SendMuliteMessageParams setMessage(String message) {
            this.message = message;
            return this;
        }

        public SendMuliteMessageParams setUser(List<SendUserBean> users) {
            this.users = users;
            return this;
        }
    }
}
