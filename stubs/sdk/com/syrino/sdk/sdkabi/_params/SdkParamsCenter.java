// Stand-in for the video-meeting SDK: the factories of every request's parameters.
package com.syrino.sdk.sdkabi._params;

import com.syrino.sdk.sdkabi._api.ApiEncrypt;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdkabi._api.ApiTalk;
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;

public class SdkParamsCenter {

    public static class Auth {
        public static ParamsLogin Login() {
            return new ParamsLogin();
        }
    }

    public static class Encrypt {
        public static ParamsEncryptAssignID EncryptAssignID() {
            return new ParamsEncryptAssignID();
        }

        public static ApiEncrypt.EncryptStartSessionParams EncryptStartSession() {
            return new ApiEncrypt.EncryptStartSessionParams();
        }

        public static ApiEncrypt.EncryptStopSessionParams EncryptStopSession() {
            return new ApiEncrypt.EncryptStopSessionParams();
        }
    }

    public static class Meet {
        public static ApiMeet.CreateMeetParams CreateMeet() {
            return new ApiMeet.CreateMeetParams();
        }

        public static ApiMeet.InviteMeetParams InviteMeet() {
            return new ApiMeet.InviteMeetParams();
        }

        public static ApiMeet.JoinMeetParams JoinMeet() {
            return new ApiMeet.JoinMeetParams();
        }

        public static ApiMeet.JoinMeetMultiPlayParams JoinMeetMultiPlay() {
            return new ApiMeet.JoinMeetMultiPlayParams();
        }

        public static ParamsMeetKickout KickoutMeet() {
            return new ParamsMeetKickout();
        }

        public static ApiMeet.LockMeetingParams LockMeeting() {
            return new ApiMeet.LockMeetingParams();
        }

        public static ApiMeet.MgrUserCameraParams MgrUserCamera() {
            return new ApiMeet.MgrUserCameraParams();
        }

        public static ApiMeet.MgrUsrSpeakerParams MgrUsrSpeaker() {
            return new ApiMeet.MgrUsrSpeakerParams();
        }

        public static ApiMeet.QuitMeetParams QuitMeet() {
            return new ApiMeet.QuitMeetParams();
        }

        public static ApiMeet.RequestMeetDetailParams RequestMeetDetail() {
            return new ApiMeet.RequestMeetDetailParams();
        }

        public static ParamsUpdateMicStatus UpdateMicStatus() {
            return new ParamsUpdateMicStatus();
        }

        public static ApiMeet.UserRaiseParams UserRaise() {
            return new ApiMeet.UserRaiseParams();
        }
    }

    public static class Social {
        public static ApiSocial.SendMuliteMessageParams SendMuliteMessage() {
            return new ApiSocial.SendMuliteMessageParams();
        }
    }

    public static class Talk {
        public static ApiTalk.JoinTalkParams JoinTalk() {
            return new ApiTalk.JoinTalkParams();
        }
    }
}
