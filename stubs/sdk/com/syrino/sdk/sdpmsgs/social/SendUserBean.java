// Stand-in for the video-meeting SDK: a receiver of a message (the stand-in's other participants get no messages).
package com.syrino.sdk.sdpmsgs.social;

public class SendUserBean {
    public SendUserBean(String userId, String domainCode, String userName) {
    }
}
