// Stand-in for the video-meeting SDK: the talkback module; the server side (SdkServer) answers.
package com.syrino.sdk.sdkabi._api;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;

public class ApiTalk {

    /** Answers a talkback invitation; the stand-in keeps no talk beyond it, so either answer closes it. */
    public void joinTalking(JoinTalkParams p, SdkCallback<Object> callback) {
        SdkServer.get().joinTalking(p.talkId, callback);
    }

    public static class JoinTalkParams {
        private int talkId;

        public JoinTalkParams setAgreeMode(SdkBaseParams.AgreeMode mode) {
            return this;
        }

        public JoinTalkParams setTalkId(int talkId) {
            this.talkId = talkId;
            return this;
        }

        public JoinTalkParams setTalkDomainCode(String domainCode) {
            return this;
        }
    }
}
