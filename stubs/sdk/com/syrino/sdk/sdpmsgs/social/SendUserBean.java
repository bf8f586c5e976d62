// Stand-in for the video-meeting SDK: a receiver of a message.
package com.syrino.sdk.sdpmsgs.social;

public class SendUserBean {
    public final String strUserID;
    public final String strUserDomainCode;
    public final String strUserName;

    public SendUserBean(String userId, String domainCode, String userName) {
        strUserID = userId;
        strUserDomainCode = domainCode;
        strUserName = userName;
    }
}
