// Stand-in for the video-meeting SDK: the meeting module; the server side (SdkServer) answers.
package com.syrino.sdk.sdkabi._api;

import android.view.TextureView;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingDesktopSharer;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingKeynoteSpeaker;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMeetingInfo;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;

import java.util.ArrayList;
import java.util.List;

/** The builders' setters that steer media or layout of a real SDK keep nothing: there is none here. */
public class ApiMeet {

    private final SdkServer server = SdkServer.get();

    public void createMeeting(CreateMeetParams p, SdkCallback<CStartMeetingRsp> callback) {
        server.createMeeting(p.domainCode, p.name, p.users, p.inviteSelf == 1, callback);
    }

    /** Joining starts the capture: microphone on, camera on unless only audio is asked for. */
    public void joinMeetingMultiPlay(JoinMeetMultiPlayParams p, CallbackJoinMeet callback) {
        if (p.agreeMode == SdkBaseParams.AgreeMode.Refuse) {
            server.refuseMeeting(p.meetId, p.domainCode);
        } else if (server.joinMeeting(p.meetId, p.domainCode, p.onlyAudio == 1, p.autoStopCapture, callback)) {
            HYCapture capture = HYClient.getHYCapture();
            capture.setCaptureAudioOn(true);
            capture.setCaptureVideoOn(p.onlyAudio != 1);
        }
    }

    /** Answers an invitation: as joinMeetingMultiPlay with its defaults. */
    public void joinMeeting(JoinMeetParams p, CallbackJoinMeet callback) {
        joinMeetingMultiPlay(new JoinMeetMultiPlayParams().setAgreeMode(p.agreeMode).setMeetID(p.meetId)
                .setMeetDomainCode(p.domainCode), callback);
    }

    public void quitMeeting(QuitMeetParams p, CallbackQuitMeet callback) {
        boolean finish = p.quitType == SdkBaseParams.QuitMeetType.Finish;
        if (server.quitMeeting(p.meetId, p.domainCode, finish, callback) && p.stopCapture) {
            HYClient.getHYCapture().stopCapture(null);
        }
    }

    public void requestMeetDetail(RequestMeetDetailParams p, SdkCallback<CGetMeetingInfoRsp> callback) {
        server.requestMeetDetail(p.meetId, p.domainCode, callback);
    }

    public void updateMeetingInfo(ParamsUpdateMeetingInfo p, SdkCallback<CUpdateMeetingInfoRsp> callback) {
        server.updateMeetingInfo(p.nMeetingID, p.strMeetingDomainCode, p.strMeetingInfo, callback);
    }

    public void mgrUserSpeaker(MgrUsrSpeakerParams p, SdkCallback<CMeetingSpeakSetRsp> callback) {
        server.mgrUserSpeaker(p.meetId, p.domainCode, p.users, callback);
    }

    public void mgrUserCamera(MgrUserCameraParams p, SdkCallback<CTurnOnOffCameraRsp> callback) {
        server.mgrUserCamera(p.meetId, p.domainCode, p.destToken, p.cameraAuth, callback);
    }

    public void lockMeeting(LockMeetingParams p, SdkCallback<CLockMeetingRsp> callback) {
        server.lockMeeting(p.meetId, p.domainCode, p.lock == 1, callback);
    }

    public void setMeetingKeynoteSpeaker(ParamsSetMeetingKeynoteSpeaker p, SdkCallback<CSetMeetingKeynoteSpeakerRsp> callback) {
        server.setKeynoteSpeaker(p.nMeetingID, p.strMeetingDomainCode, p.strKeynoteSpeakerTokenID, callback);
    }

    public void kickoutUser(ParamsMeetKickout p, SdkCallback<CkickMeetingUserRsp> callback) {
        server.kickoutUser(p.nMeetID, p.strMeetDomainCode, p.users, callback);
    }

    public void inviteUser(InviteMeetParams p, SdkCallback<CInviteUserMeetingRsp> callback) {
        server.inviteUser(p.meetId, p.domainCode, p.users, callback);
    }

    public void setMeetingUpdateMicStatus(ParamsUpdateMicStatus p, SdkCallback<CUpdateMicStatusRsp> callback) {
        server.updateMicStatus(p.nMeetingID, p.strMeetingDomainCode, p.nMicStatus, p.nCameraStatus, callback);
    }

    public void setMeetingDesktopSharer(ParamsSetMeetingDesktopSharer p, SdkCallback<CSetMeetingDesktopSharerRsp> callback) {
        server.setDesktopSharer(p.nMeetingID, p.strMeetingDomainCode, p.strDesktopSharerTokenID,
                p.nDesktopSharerMainStreamNum, callback);
    }

    public void raiseHandsInMeeting(UserRaiseParams p, SdkCallback<CMeetingUserRaiseRsp> callback) {
        server.raiseHandsInMeeting(p.meetId, p.domainCode, callback);
    }

    public static class CreateMeetParams {
        private int inviteSelf;
        private List<CStartMeetingReq.UserInfo> users = new ArrayList<>();
        private String domainCode;
        private String name;

        /** 1 = the creator is invited too. */
        public CreateMeetParams setInviteSelf(int inviteSelf) {
            this.inviteSelf = inviteSelf;
            return this;
        }

        public CreateMeetParams setUsers(List<CStartMeetingReq.UserInfo> users) {
            this.users = users;
            return this;
        }

        /** null or empty: the platform's domain. */
        public CreateMeetParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public CreateMeetParams setMeetName(String name) {
            this.name = name;
            return this;
        }

        public CreateMeetParams setMeetDesc(String desc) {
            return this;
        }

        public CreateMeetParams setSynthesise(boolean synthesise) {
            return this;
        }

        public CreateMeetParams setMeetTrunkMessage(String message) {
            return this;
        }
    }

    public static class InviteMeetParams {
        private String domainCode;
        private int meetId;
        private final List<CStartMeetingReq.UserInfo> users = new ArrayList<>();

        public InviteMeetParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public InviteMeetParams setMeetID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public InviteMeetParams addUsers(CStartMeetingReq.UserInfo user) {
            users.add(user);
            return this;
        }
    }

    public static class JoinMeetParams {
        private SdkBaseParams.AgreeMode agreeMode = SdkBaseParams.AgreeMode.Agree;
        private int meetId;
        private String domainCode;

        public JoinMeetParams setAgreeMode(SdkBaseParams.AgreeMode agreeMode) {
            this.agreeMode = agreeMode;
            return this;
        }

        public JoinMeetParams setMeetID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public JoinMeetParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }
    }

    public static class JoinMeetMultiPlayParams {
        private SdkBaseParams.AgreeMode agreeMode = SdkBaseParams.AgreeMode.Agree;
        private boolean autoStopCapture;
        private int meetId;
        private String domainCode;
        private int onlyAudio;

        public JoinMeetMultiPlayParams setAgreeMode(SdkBaseParams.AgreeMode agreeMode) {
            this.agreeMode = agreeMode;
            return this;
        }

        /** true: the capture stops when the meeting ends or you are removed from it. */
        public JoinMeetMultiPlayParams setIsAutoStopCapture(boolean autoStopCapture) {
            this.autoStopCapture = autoStopCapture;
            return this;
        }

        public JoinMeetMultiPlayParams setMediaMode(SdkBaseParams.MediaMode mode) {
            return this;
        }

        public JoinMeetMultiPlayParams setMeetID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public JoinMeetMultiPlayParams setCameraIndex(HYCapture.Camera camera) {
            return this;
        }

        public JoinMeetMultiPlayParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public JoinMeetMultiPlayParams setStrInviteUserDomainCode(String domainCode) {
            return this;
        }

        public JoinMeetMultiPlayParams setStrInviteUserTokenID(String tokenId) {
            return this;
        }

        public JoinMeetMultiPlayParams setMeetScreen(SdkBaseParams.MeetScreen screen) {
            return this;
        }

        /** 1 = join with the camera off. */
        public JoinMeetMultiPlayParams setnIsOnlyAudio(int onlyAudio) {
            this.onlyAudio = onlyAudio;
            return this;
        }

        public JoinMeetMultiPlayParams setCaptureOrientation(HYCapture.CaptureOrientation orientation) {
            return this;
        }

        public JoinMeetMultiPlayParams setCapturePreview(TextureView preview) {
            return this;
        }

        public JoinMeetMultiPlayParams setCaptureVideoScaleType(SdkBaseParams.VideoScaleType type) {
            return this;
        }
    }

    public static class LockMeetingParams {
        private int meetId;
        private String domainCode;
        private int lock;

        public LockMeetingParams setnMeetingID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public LockMeetingParams setStrMeetingDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        /** 1 lock, 0 unlock. */
        public LockMeetingParams setnLock(int lock) {
            this.lock = lock;
            return this;
        }
    }

    public static class MgrUserCameraParams {
        private int meetId;
        private String domainCode;
        private String destToken;
        private int cameraAuth;

        public MgrUserCameraParams setnMeetingID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public MgrUserCameraParams setStrMeetingDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public MgrUserCameraParams setStrDestUserDomainCode(String domainCode) {
            return this;
        }

        /** The participant, by its token in the meeting. */
        public MgrUserCameraParams setStrDestUserTokenID(String token) {
            destToken = token;
            return this;
        }

        /** 0 = camera off, else asked to turn it on. */
        public MgrUserCameraParams setnCameraAuth(int cameraAuth) {
            this.cameraAuth = cameraAuth;
            return this;
        }
    }

    public static class MgrUsrSpeakerParams {
        private String domainCode;
        private int meetId;
        private List<CMeetingSpeakSetReq.User> users = new ArrayList<>();

        public MgrUsrSpeakerParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public MgrUsrSpeakerParams setMeetID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public MgrUsrSpeakerParams setUsers(List<CMeetingSpeakSetReq.User> users) {
            this.users = users;
            return this;
        }
    }

    public static class QuitMeetParams {
        private SdkBaseParams.QuitMeetType quitType = SdkBaseParams.QuitMeetType.Quit;
        private String domainCode;
        private boolean stopCapture;
        private int meetId;

        /** Finish ends the meeting for everyone. */
        public QuitMeetParams setQuitMeetType(SdkBaseParams.QuitMeetType quitType) {
            this.quitType = quitType;
            return this;
        }

        public QuitMeetParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public QuitMeetParams setStopCapture(boolean stopCapture) {
            this.stopCapture = stopCapture;
            return this;
        }

        public QuitMeetParams setMeetID(int meetId) {
            this.meetId = meetId;
            return this;
        }
    }

    public static class RequestMeetDetailParams {
        private int meetId;
        private String domainCode;

        /** The roster always lists every member, in the meeting or not. */
        public RequestMeetDetailParams setnListMode(int mode) {
            return this;
        }

        public RequestMeetDetailParams setMeetID(int meetId) {
            this.meetId = meetId;
            return this;
        }

        public RequestMeetDetailParams setMeetDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }
    }

    public static class UserRaiseParams {
        private String domainCode;
        private int meetId;

        public UserRaiseParams setStrMeetingDomainCode(String domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public UserRaiseParams setnMeetingID(int meetId) {
            this.meetId = meetId;
            return this;
        }
    }
}
