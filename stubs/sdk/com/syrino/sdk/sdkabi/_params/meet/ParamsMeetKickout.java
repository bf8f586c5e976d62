// Stand-in for the video-meeting SDK: the parameters of a kick out of a meeting.
package com.syrino.sdk.sdkabi._params.meet;

import java.util.ArrayList;
import java.util.List;

public class ParamsMeetKickout {
    public String strMeetDomainCode;
    public int nMeetID;
    public final List<User> users = new ArrayList<>();

    public ParamsMeetKickout setMeetDomainCode(String domainCode) {
        strMeetDomainCode = domainCode;
        return this;
    }

    public ParamsMeetKickout setMeetID(int meetId) {
        nMeetID = meetId;
        return this;
    }

    public ParamsMeetKickout addKickoutUser(User user) {
        users.add(user);
        return this;
    }

    public static class User {
        public String strUserID;

        /** All users are of the stand-in's one domain. */
        public void setDomainCode(String domainCode) {
        }

        public void setUserID(String userId) {
            strUserID = userId;
        }
    }
}
