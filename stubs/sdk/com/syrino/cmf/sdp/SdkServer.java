// Stand-in for the video-meeting SDK: its server side, the one class that keeps the stand-in's state.
package com.syrino.cmf.sdp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;
import com.syrino.sdk.sdpmsgs.auth.CNotifyConnectionStatus;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's server side: the platform that the app logs in to and holds its meetings, all in
 * this process. It keeps the logged-in user, the users online on other devices, the meetings with
 * their rosters and flags (host, microphone, camera, mute, camera right, listen bans, lock, raised
 * hands, keynote speaker, desktop sharer), the pending talkbacks and the played streams. The SDK's
 * modules (ApiAuth, ApiMeet, ApiTalk, ApiSocial, the player) call it for the app; every answer and
 * event is built from this state and posted to the main looper (a Robolectric test idles it):
 * results through the caller's SdkCallback / CallbackJoinMeet / CallbackQuitMeet, events through
 * the CallbackJoinMeet of the meeting the app's user is in and through SdpUITask by message code:
 * <pre>
 * 54201 CNotifyConnectionStatus      54205 CNotifyUserKickout           54405 CNotifyInviteUserJoinMeeting
 * 54407 CNotifyInviteUserCancelJoinMeeting                              54411 CNotifyPeerUserMeetingInfo
 * 54415 CNotifyMeetingStatusInfo     54497 CNotifyMeetingRaiseInfo      55250 CNotifyTurnOnOffCamera
 * 55272 CNotifyMeetingMsg            55105 CNotifyUserJoinTalkback      55107 CNotifyTalkbackStatusInfo
 * 45005 SdpMsgStartPlayRsp, 45011 SdpMsgStopPlayRsp, 45400 SdpMsgStreamStatNotify, 45464 SdpMsgNotifyStreamInfo (players)
 * (45080 SdpMsgFRAlarmNotify and 54601 CServerNotifyAlarmInfo are never sent: no face recognition)
 * </pre>
 * A meeting event reaches the app only when its user is a member of that meeting (invited or in
 * it). Users are named by user id; the app's user and the users of these actions belong to
 * domainCode(). A player plays the participant whose strUserTokenID is its URI's "token" parameter.
 * <p>
 * Tests and the start command act as the server and the other participants through the public
 * methods below "Acting as the server", each changing the state and notifying as a real event
 * would: {@link #reset}, {@link #setDomainCode}, {@link #userOnline}, {@link #openMeeting},
 * {@link #invite}, {@link #answerInvite}, {@link #join}, {@link #leave}, {@link #setSpeak},
 * {@link #setCamera}, {@link #setListenBan}, {@link #kick}, {@link #lock}, {@link #raiseHand},
 * {@link #inviteTalk}, {@link #connectionLost}, {@link #kickOutLogin}; and
 * they read it through {@link #loggedInUser}, {@link #meetingIds}, {@link #meetingInfo} and
 * {@link #isHandRaised}. They throw IllegalArgumentException for a meeting or user that is not there.
 */
public final class SdkServer {

    private static final SdkServer SERVER = new SdkServer();

    // Error codes that the app branches on, and the message ids of the requests that fail.
    private static final int ALREADY_ONLINE = 1720200002;
    private static final int OFFLINE = 1720200007;
    private static final int MSG_OFFLINE = 54211;
    private static final int NO_MEETING = 1720310003;
    private static final int MSG_JOIN = 54409;
    private static final int MSG_INFO = 54455;
    private static final int NOT_IN_MEETING = 1720410017;
    private static final int MSG_NOT_IN_MEETING = 55270;
    private static final int LOCKED = 1720510015;
    private static final String DEFAULT_DOMAIN = "d01";

    private String domainCode = DEFAULT_DOMAIN;
    private String userId;
    private String userName;
    private boolean autoStopCapture;
    private int nextId = 1;
    private final Map<String, String> online = new HashMap<>();
    private final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    private final Set<Integer> talks = new HashSet<>();
    private final Map<Integer, String> streams = new HashMap<>();
    /** Session -> stream level played: 0 the main stream (1280x720), else the sub stream (640x360). */
    private final Map<Integer, Integer> levels = new HashMap<>();

    private SdkServer() {
    }

    public static SdkServer get() {
        return SERVER;
    }

    // ---- Results for the SDK's modules ----

    public static <T> void answer(final SdkCallback<T> callback, final T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    public static void fail(final SdkCallback<?> callback, final SdkCallback.ErrorInfo error) {
        if (callback != null) {
            post(() -> callback.onError(error));
        }
    }

    private static void fail(SdkCallback<?> callback, int code, String message, int respMessageId) {
        fail(callback, new SdkCallback.ErrorInfo(code, message, respMessageId));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void send(final SdpMessageBase message) {
        post(() -> SdpUITask.dispatch(message));
    }

    // ---- Login (ApiAuth) ----

    /** An empty address or user id is refused; so is a user online elsewhere, unless the login kicks that session out. */
    public synchronized void login(ParamsLogin params, SdkCallback<CUserRegisterRsp> callback) {
        if (params == null || isEmpty(params.strAddress) || params.nPort <= 0 || isEmpty(params.strUserId)) {
            fail(callback, SDKInnerMessageCode.PARAMS_INVALIDATE("a login needs the server's address and a user id"));
            return;
        }
        if (online.containsKey(params.strUserId)) {
            if (!params.bAutoKickout) {
                fail(callback, ALREADY_ONLINE, "the user is already online", 0);
                return;
            }
            online.remove(params.strUserId);
        }
        if (userId != null && !userId.equals(params.strUserId)) {
            logout();
        }
        userId = params.strUserId;
        userName = params.strUserName == null ? "" : params.strUserName;
        CUserRegisterRsp rsp = new CUserRegisterRsp();
        rsp.strUserTokenID = "ut" + nextId++;
        answer(callback, rsp);
    }

    /** Leaves every meeting the app's user is in. */
    public synchronized void logout() {
        String id = userId;
        userId = null;
        userName = null;
        for (Meeting m : meetings.values()) {
            Member me = id == null ? null : member(m, id);
            if (me != null && me.joinStatus == 2) {
                m.listener = null;
                leave(m, me);
            }
        }
    }

    /** The user the app is logged in as, null when it is not. */
    public synchronized String loggedInUser() {
        return userId;
    }

    /** The platform's domain: the domain of its users and of the meetings created without one. */
    public synchronized String domainCode() {
        return domainCode;
    }

    // ---- Meetings (ApiMeet) ----

    /** The app's user creates a meeting, inviting the users (and itself when inviteSelf). */
    public synchronized void createMeeting(String domain, String name, List<CStartMeetingReq.UserInfo> users,
                                           boolean inviteSelf, SdkCallback<CStartMeetingRsp> callback) {
        if (userId == null) {
            fail(callback, OFFLINE, "not logged in", MSG_OFFLINE);
            return;
        }
        Meeting m = open(isEmpty(domain) ? domainCode : domain, name, userId, userName);
        CStartMeetingRsp rsp = new CStartMeetingRsp();
        rsp.nMeetingID = m.id;
        rsp.strMeetingDomainCode = m.domain;
        answer(callback, rsp);
        if (users != null) {
            for (CStartMeetingReq.UserInfo user : users) {
                Member u = add(m, user.strUserID, isEmpty(user.strUserDomainCode) ? domainCode : user.strUserDomainCode,
                        user.strUserName, user.nDevType);
                u.invited = online.containsKey(u.userId);
            }
        }
        if (inviteSelf) {
            invite(m, me(m));
        }
    }

    /** The app's user joins (its capture was started by the caller when this returns true). */
    public synchronized boolean joinMeeting(int id, String domain, boolean onlyAudio, boolean autoStopCapture,
                                            final CallbackJoinMeet callback) {
        if (userId == null) {
            fail(callback, OFFLINE, "not logged in", MSG_OFFLINE);
            return false;
        }
        Meeting m = meeting(id, domain);
        if (m == null) {
            fail(callback, NO_MEETING, "the meeting does not exist", MSG_JOIN);
            return false;
        }
        if (m.locked && !m.creator.equals(userId)) {
            fail(callback, LOCKED, "the meeting is locked by its host", MSG_JOIN);
            return false;
        }
        Member me = add(m, userId, domainCode, userName, 1);
        boolean invited = me.invited;
        enter(m, me);
        if (onlyAudio) {
            me.camera = 1;
        }
        m.listener = callback;
        this.autoStopCapture = autoStopCapture;
        final CGetMeetingInfoRsp info = info(m);
        if (callback != null) {
            post(() -> {
                callback.onSuccess(new CJoinMeetingRsp());
                callback.onAfterSuccess(info);
            });
        }
        if (invited) {
            peer(m, me, 1);
        }
        send(status(m));
        return true;
    }

    /** The app's user turns an invitation down. */
    public synchronized void refuseMeeting(int id, String domain) {
        Meeting m = meeting(id, domain);
        Member me = m == null ? null : me(m);
        if (me != null && me.invited) {
            me.invited = false;
            changed(m);
        }
    }

    /** The app's user leaves the meeting, or ends it for everyone (finish); false when it was not in it. */
    public synchronized boolean quitMeeting(int id, String domain, boolean finish, SdkCallback<Object> callback) {
        Meeting m = mine(id, domain, callback);
        if (m == null) {
            return false;
        }
        leave(m, me(m));
        if (finish) {
            end(m);
        } else {
            changed(m);
        }
        answer(callback, null);
        return true;
    }

    public synchronized void requestMeetDetail(int id, String domain, SdkCallback<CGetMeetingInfoRsp> callback) {
        if (userId == null) {
            fail(callback, OFFLINE, "not logged in", MSG_OFFLINE);
            return;
        }
        Meeting m = meeting(id, domain);
        if (m == null) {
            fail(callback, NO_MEETING, "the meeting does not exist", MSG_INFO);
            return;
        }
        answer(callback, info(m));
    }

    /** The meeting's info: the host's listen bans. */
    public synchronized void updateMeetingInfo(int id, String domain, String info, SdkCallback<CUpdateMeetingInfoRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m != null) {
            m.info = info == null ? "" : info;
            answer(callback, new CUpdateMeetingInfoRsp());
            changed(m);
        }
    }

    /** nSetSpeak 0 mutes a participant, 1 lets it speak. */
    public synchronized void mgrUserSpeaker(int id, String domain, List<CMeetingSpeakSetReq.User> users,
                                            SdkCallback<CMeetingSpeakSetRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m == null) {
            return;
        }
        boolean none = true;
        for (CMeetingSpeakSetReq.User user : users) {
            Member u = member(m, user.strUserID);
            if (u != null) {
                none = false;
                speak(m, u, user.nSetSpeak == 1);
            }
        }
        done(m, none, callback, new CMeetingSpeakSetRsp());
    }

    /** cameraAuth 0 turns the participant's camera off, else asks it to turn it on. */
    public synchronized void mgrUserCamera(int id, String domain, String token, int cameraAuth,
                                           SdkCallback<CTurnOnOffCameraRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m == null) {
            return;
        }
        Member u = byToken(m, token);
        if (u != null) {
            camera(m, u, cameraAuth != 0);
        }
        done(m, u == null, callback, new CTurnOnOffCameraRsp());
    }

    public synchronized void lockMeeting(int id, String domain, boolean locked, SdkCallback<CLockMeetingRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m != null) {
            m.locked = locked;
            done(m, false, callback, new CLockMeetingRsp());
        }
    }

    /** An empty token clears the keynote speaker. */
    public synchronized void setKeynoteSpeaker(int id, String domain, String token, SdkCallback<CSetMeetingKeynoteSpeakerRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m != null) {
            boolean none = !isEmpty(token) && byToken(m, token) == null;
            if (!none) {
                m.keynote = isEmpty(token) ? "" : token;
            }
            done(m, none, callback, new CSetMeetingKeynoteSpeakerRsp());
        }
    }

    /** An empty token clears the desktop sharer. */
    public synchronized void setDesktopSharer(int id, String domain, String token, int streamNum,
                                              SdkCallback<CSetMeetingDesktopSharerRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m != null) {
            Member u = byToken(m, token);
            boolean none = !isEmpty(token) && (u == null || u.joinStatus != 2);
            if (!none) {
                m.sharer = isEmpty(token) ? "" : token;
                m.sharerStreams = isEmpty(token) ? 0 : streamNum;
            }
            done(m, none, callback, new CSetMeetingDesktopSharerRsp());
        }
    }

    public synchronized void kickoutUser(int id, String domain, List<ParamsMeetKickout.User> users,
                                         SdkCallback<CkickMeetingUserRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m == null) {
            return;
        }
        boolean none = true;
        for (ParamsMeetKickout.User user : users) {
            Member u = member(m, user.strUserID);
            if (u != null && u.joinStatus == 2) {
                none = false;
                kick(m, u);
            }
        }
        done(m, none, callback, new CkickMeetingUserRsp());
    }

    /** Each invitee is answered as offline, as invited twice, or rings until it answers. */
    public synchronized void inviteUser(int id, String domain, List<CStartMeetingReq.UserInfo> users,
                                        SdkCallback<CInviteUserMeetingRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m == null) {
            return;
        }
        answer(callback, new CInviteUserMeetingRsp());
        for (CStartMeetingReq.UserInfo user : users) {
            Member u = add(m, user.strUserID, isEmpty(user.strUserDomainCode) ? domainCode : user.strUserDomainCode,
                    user.strUserName, user.nDevType);
            if (u.joinStatus == 2 || u.invited) {
                peer(m, u, 4);
            } else if (!online.containsKey(u.userId)) {
                peer(m, u, 3);
            } else {
                u.invited = true;
            }
        }
        changed(m);
    }

    /** The app's user reports its own microphone and camera (1 on, 0 off, 2 unchanged). */
    public synchronized void updateMicStatus(int id, String domain, int mic, int camera, SdkCallback<CUpdateMicStatusRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m != null) {
            Member me = me(m);
            me.mic = mic == 2 ? me.mic : 1 - mic;
            me.camera = camera == 2 ? me.camera : 1 - camera;
            done(m, false, callback, new CUpdateMicStatusRsp());
        }
    }

    public synchronized void raiseHandsInMeeting(int id, String domain, SdkCallback<CMeetingUserRaiseRsp> callback) {
        Meeting m = mine(id, domain, callback);
        if (m != null) {
            answer(callback, new CMeetingUserRaiseRsp());
            raise(m, me(m));
        }
    }

    // ---- Messages and talkbacks (ApiSocial, ApiTalk) ----

    public synchronized void sendMessage(List<?> users, String message, SdkCallback<CSendMsgToMuliteUserRsp> callback) {
        if (userId == null) {
            fail(callback, OFFLINE, "not logged in", MSG_OFFLINE);
        } else if (users == null || users.isEmpty() || isEmpty(message)) {
            fail(callback, SDKInnerMessageCode.PARAMS_INVALIDATE("a message needs a text and receivers"));
        } else {
            answer(callback, new CSendMsgToMuliteUserRsp());
        }
    }

    /** The app's user answers a talkback invitation. */
    public synchronized void joinTalking(int talkId, SdkCallback<Object> callback) {
        if (talks.remove(talkId)) {
            answer(callback, null);
        } else {
            fail(callback, SDKInnerMessageCode.PARAMS_INVALIDATE("no talkback " + talkId + " is waiting"));
        }
    }

    // ---- Streams (HYPlayer through JniIntf) ----

    /** The player session is about to play the resource: the participant named by its "token" parameter. */
    public synchronized void openStream(int session, String uri) {
        Uri resource = Uri.parse(uri == null ? "" : uri);
        String token = resource.getQueryParameter("token");
        String stream = resource.getQueryParameter("stream");
        if (stream != null) levels.put(session, Integer.parseInt(stream));
        streams.put(session, token == null ? "" : token);
    }

    /** The player switches the session to the main (0) or the sub stream: 45464 tells the new size. */
    public synchronized void setStreamLevel(int session, int level) {
        levels.put(session, level);
        if (streams.containsKey(session)) {
            send(streamInfo(session));
        }
    }

    /** Answers 45005 and, when it plays, the participant's 45400. */
    public synchronized void startStream(int session) {
        String token = streams.get(session);
        Member u = null;
        for (Meeting m : meetings.values()) {
            Member it = byToken(m, token);
            if (m.status == 1 && isIn(m) && it != null && it.joinStatus == 2) {
                u = it;
            }
        }
        SdpMsgStartPlayRsp rsp = new SdpMsgStartPlayRsp();
        rsp.m_nServiceSessionID = session;
        if (u == null) {
            streams.remove(session);
            rsp.m_nCode = NOT_IN_MEETING;
            rsp.m_strResult = "nobody in your meeting streams " + token;
            send(rsp);
            return;
        }
        rsp.m_strResult = "playing " + token;
        send(rsp);
        send(streamStat(session, u));
        send(streamInfo(session));
    }

    public synchronized void stopStream(int session) {
        streams.remove(session);
        levels.remove(session);
    }

    // ---- Acting as the server: the other participants, the hosts, the connection ----

    /**
     * Forgets everything: no login, no users online, no meetings, talkbacks or streams; the capture
     * and the player sessions stop. SdpUITask subscriptions stay (their owners exit them).
     */
    public synchronized void reset() {
        domainCode = DEFAULT_DOMAIN;
        userId = null;
        userName = null;
        autoStopCapture = false;
        nextId = 1;
        online.clear();
        meetings.clear();
        talks.clear();
        streams.clear();
        levels.clear();
        HYClient.getHYCapture().stopCapture(null);
        HYClient.getHYPlayer().reset(-1);
    }

    /** Sets the platform's domain (it should be the domain code that the app's login reply names). */
    public synchronized void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    /** The user logs in on another device: invitations reach it, and the app's login as it is refused unless it kicks it out. */
    public synchronized void userOnline(String userId, String userName) {
        online.put(userId, userName);
    }

    /** The user (online elsewhere) opens a meeting and is in it as its host; returns the meeting id. */
    public synchronized int openMeeting(String creatorId, String creatorName, String meetingName) {
        online.put(creatorId, creatorName);
        Meeting m = open(domainCode, meetingName, creatorId, creatorName);
        enter(m, member(m, creatorId));
        return m.id;
    }

    /** The host invites the user; the app's user gets the invitation. */
    public synchronized void invite(int meetingId, String userId) {
        Meeting m = running(meetingId);
        String name = userId.equals(this.userId) ? userName : online.containsKey(userId) ? online.get(userId) : userId;
        invite(m, add(m, userId, domainCode, name, 1));
        changed(m);
    }

    /** An invitee answers: 0 refuses, 1 agrees and joins, 2 does not respond, 3 is offline. */
    public synchronized void answerInvite(int meetingId, String userId, int nIsAgree) {
        Meeting m = running(meetingId);
        Member u = who(m, userId);
        if (!u.invited) {
            throw new IllegalArgumentException(userId + " is not invited to " + meetingId);
        }
        if (nIsAgree == 1) {
            enter(m, u);
        }
        u.invited = false;
        peer(m, u, nIsAgree);
        changed(m);
    }

    /** The user joins the meeting (as if it had agreed, when it was invited). */
    public synchronized void join(int meetingId, String userId, String userName) {
        Meeting m = running(meetingId);
        online.put(userId, userName);
        Member u = add(m, userId, domainCode, userName, 1);
        boolean invited = u.invited;
        enter(m, u);
        if (invited) {
            peer(m, u, 1);
        }
        changed(m);
    }

    public synchronized void leave(int meetingId, String userId) {
        Meeting m = running(meetingId);
        leave(m, joined(m, userId));
        changed(m);
    }

    /** The host mutes the participant or lets it speak. */
    public synchronized void setSpeak(int meetingId, String userId, boolean allowed) {
        Meeting m = running(meetingId);
        speak(m, joined(m, userId), allowed);
        changed(m);
    }

    /** The host turns the participant's camera off, or asks it to turn it on. */
    public synchronized void setCamera(int meetingId, String userId, boolean allowed) {
        Meeting m = running(meetingId);
        camera(m, joined(m, userId), allowed);
        changed(m);
    }

    /** The host bans the participant from listening, or lifts the ban (the meeting info's JSON array). */
    public synchronized void setListenBan(int meetingId, String userId, boolean banned) {
        Meeting m = running(meetingId);
        try {
            JSONArray bans = new JSONArray(isEmpty(m.info) ? "[]" : m.info);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < bans.length(); i++) {
                if (!userId.equals(bans.getJSONObject(i).optString("userId"))) {
                    kept.put(bans.getJSONObject(i));
                }
            }
            if (banned) {
                kept.put(new JSONObject().put("userId", userId)
                        .put("information", new JSONObject().put("listenStatus", 1)));
            }
            m.info = kept.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("the meeting info is no JSON array: " + m.info, e);
        }
        changed(m);
    }

    /** The host removes the participant from the meeting. */
    public synchronized void kick(int meetingId, String userId) {
        Meeting m = running(meetingId);
        kick(m, joined(m, userId));
        changed(m);
    }

    public synchronized void lock(int meetingId, boolean locked) {
        Meeting m = running(meetingId);
        m.locked = locked;
        changed(m);
    }

    /** The participant raises a hand: the host (when that is the app's user) is asked. */
    public synchronized void raiseHand(int meetingId, String userId) {
        Meeting m = running(meetingId);
        raise(m, joined(m, userId));
    }

    /** The user invites the app's user to a talkback; returns the talkback id. */
    public synchronized int inviteTalk(String fromUserId, String fromUserName) {
        online.put(fromUserId, fromUserName);
        int id = nextId++;
        talks.add(id);
        CNotifyUserJoinTalkback n = new CNotifyUserJoinTalkback();
        n.nTalkbackID = id;
        n.strTalkbackDomainCode = domainCode;
        n.strFromUserName = fromUserName;
        if (userId != null) {
            send(n);
        }
        return id;
    }

    /** The connection drops: the server ends the app's session (it leaves its meetings). */
    public synchronized void connectionLost() {
        logout();
        send(connection(SdkBaseParams.ConnectionStatus.Disconnected, null));
    }

    /** Another device logs in as the app's user and kicks this login out. */
    public synchronized void kickOutLogin() {
        if (userId == null) {
            return;
        }
        String id = userId;
        String name = userName;
        logout();
        online.put(id, name);
        send(new CNotifyUserKickout());
    }

    public synchronized List<Integer> meetingIds() {
        return new ArrayList<>(meetings.keySet());
    }

    /** The meeting as requestMeetDetail answers it (also when finished), null when there is none. */
    public synchronized CGetMeetingInfoRsp meetingInfo(int meetingId) {
        Meeting m = meetings.get(meetingId);
        return m == null ? null : info(m);
    }

    public synchronized boolean isHandRaised(int meetingId, String userId) {
        Meeting m = meetings.get(meetingId);
        return m != null && m.raised.contains(userId);
    }

    // ---- State changes and the events they raise ----

    private Meeting open(String domain, String name, String creator, String creatorName) {
        Meeting m = new Meeting();
        m.id = nextId++;
        m.domain = domain;
        m.name = name == null ? "" : name;
        m.creator = creator;
        meetings.put(m.id, m);
        add(m, creator, domainCode, creatorName, 1);
        return m;
    }

    private Member add(Meeting m, String id, String domain, String name, int devType) {
        Member u = member(m, id);
        if (u == null) {
            u = new Member();
            u.userId = id;
            u.domain = domain;
            u.name = name == null ? id : name;
            u.devType = devType;
            u.token = "tk" + nextId++;
            m.members.add(u);
        }
        return u;
    }

    /** The user is in the meeting (and leaves any other it was in). */
    private void enter(Meeting m, Member u) {
        for (Meeting other : meetings.values()) {
            Member there = other == m ? null : member(other, u.userId);
            if (there != null && there.joinStatus == 2) {
                leave(other, there);
                changed(other);
            }
        }
        u.joinStatus = 2;
        u.invited = false;
        u.sequence = nextId++;
        u.mic = u.mute;
        u.camera = u.cameraAuth == 0 ? 1 : 0;
    }

    private void leave(Meeting m, Member u) {
        u.joinStatus = 1;
        m.raised.remove(u.userId);
        if (u.token.equals(m.sharer)) {
            m.sharer = "";
            m.sharerStreams = 0;
        }
        for (Iterator<Map.Entry<Integer, String>> it = streams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, String> stream = it.next();
            if (stream.getValue().equals(u.token)) {
                it.remove();
                SdpMsgStopPlayRsp stop = new SdpMsgStopPlayRsp();
                stop.m_nServiceSessionID = stream.getKey();
                send(stop);
            }
        }
        if (u.userId.equals(userId)) {
            m.listener = null;
        }
    }

    private void kick(Meeting m, Member u) {
        if (u.userId.equals(userId)) {
            event(m, l -> l.onKickedFromMeet(new CNotifyKickUserMeeting()));
            stopCapture();
        }
        leave(m, u);
    }

    private void end(Meeting m) {
        m.status = 2;
        final CNotifyMeetingStatusInfo finished = status(m);
        event(m, l -> {
            l.onMeetStatusChanged(finished);
            l.onMeetFinished();
        });
        boolean member = me(m) != null;
        if (isIn(m)) {
            stopCapture();
        }
        for (Member u : m.members) {
            if (u.joinStatus == 2) {
                leave(m, u);
            }
            u.invited = false;
        }
        if (member) {
            send(status(m));
        }
    }

    private void invite(Meeting m, Member u) {
        u.invited = true;
        if (u.userId.equals(userId)) {
            Member host = member(m, m.creator);
            CNotifyInviteUserJoinMeeting n = new CNotifyInviteUserJoinMeeting();
            n.nMeetingID = m.id;
            n.strMeetingDomainCode = m.domain;
            n.nMeetingStatus = m.status;
            n.strMeetingName = m.name;
            n.strInviteUserName = host.name;
            n.strInviteUserDomainCode = host.domain;
            n.strInviteUserTokenID = host.token;
            n.bSelfMeetCreator = m.creator.equals(userId);
            send(n);
        }
    }

    /** Tells the app's user (when in the meeting) how an invitee answered (4 = invited twice). */
    private void peer(Meeting m, Member u, final int nIsAgree) {
        if (!isIn(m)) {
            return;
        }
        CNotifyPeerUserMeetingInfo n = new CNotifyPeerUserMeetingInfo();
        n.nMeetingID = m.id;
        n.strMeetingDomainCode = m.domain;
        n.nIsAgree = nIsAgree;
        n.strUserID = u.userId;
        n.strToUserName = u.name;
        n.strToUserDomainCode = u.domain;
        send(n);
        event(m, l -> {
            switch (nIsAgree) {
                case 0: l.onRefuseMeet(n); break;
                case 1: l.onAgreeMeet(n); break;
                case 2: l.onNoResponse(n); break;
                case 3: l.onUserOffline(n); break;
                default: l.onRepeatInvitation(n); break;
            }
        });
    }

    private void speak(Meeting m, Member u, boolean allowed) {
        u.mute = allowed ? 0 : 1;
        if (allowed) {
            m.raised.remove(u.userId);
        }
        if (u.userId.equals(userId)) {
            if (!allowed) {
                u.mic = 1;
            }
            CNotifyMeetingMsg n = new CNotifyMeetingMsg();
            n.nMsgType = 1;
            n.nParam = allowed ? 0 : 1;
            send(n);
        } else {
            u.mic = u.mute;
        }
        streamStats(u);
    }

    private void camera(Meeting m, Member u, boolean allowed) {
        u.cameraAuth = allowed ? 1 : 0;
        if (u.userId.equals(userId)) {
            if (!allowed) {
                u.camera = 1;
            }
            CNotifyTurnOnOffCamera n = new CNotifyTurnOnOffCamera();
            n.nCameraAuth = u.cameraAuth;
            send(n);
        } else {
            u.camera = allowed ? 0 : 1;
        }
        streamStats(u);
    }

    private void raise(Meeting m, Member u) {
        m.raised.add(u.userId);
        if (m.creator.equals(userId) && isIn(m)) {
            CNotifyMeetingRaiseInfo n = new CNotifyMeetingRaiseInfo();
            n.nMeetingID = m.id;
            n.strMeetingDomainCode = m.domain;
            n.strUserID = u.userId;
            n.strUserDomainCode = u.domain;
            n.strUserName = u.name;
            send(n);
            event(m, l -> l.onUserRaiseOfMeet(n));
        }
    }

    /** The answer of a host request: an error when it named nobody in the meeting, else the change. */
    private <T> void done(Meeting m, boolean nobody, SdkCallback<T> callback, T rsp) {
        if (nobody) {
            fail(callback, NOT_IN_MEETING, "nobody named is in the meeting", MSG_NOT_IN_MEETING);
        } else {
            answer(callback, rsp);
            changed(m);
        }
    }

    /** The roster changed: the app's user hears of it when it is a member. */
    private void changed(Meeting m) {
        if (me(m) == null) {
            return;
        }
        final CNotifyMeetingStatusInfo forListener = status(m);
        event(m, l -> l.onMeetStatusChanged(forListener));
        send(status(m));
    }

    private void event(Meeting m, final Event event) {
        final CallbackJoinMeet listener = m.listener;
        if (listener != null) {
            post(() -> event.on(listener));
        }
    }

    private void streamStats(Member u) {
        for (Map.Entry<Integer, String> stream : streams.entrySet()) {
            if (stream.getValue().equals(u.token)) {
                send(streamStat(stream.getKey(), u));
            }
        }
    }

    private void stopCapture() {
        if (autoStopCapture) {
            HYClient.getHYCapture().stopCapture(null);
        }
    }

    // ---- Lookups and snapshots ----

    /** The running meeting, when domain is its domain. */
    private Meeting meeting(int id, String domain) {
        Meeting m = meetings.get(id);
        return m != null && m.status == 1 && m.domain.equals(domain) ? m : null;
    }

    /** The running meeting that the app's user is in, else null after answering the error. */
    private Meeting mine(int id, String domain, SdkCallback<?> callback) {
        if (userId == null) {
            fail(callback, OFFLINE, "not logged in", MSG_OFFLINE);
            return null;
        }
        Meeting m = meeting(id, domain);
        if (m == null) {
            fail(callback, NO_MEETING, "the meeting does not exist", 0); // only a join names its request
            return null;
        }
        if (!isIn(m)) {
            fail(callback, NOT_IN_MEETING, "you are not in the meeting", MSG_NOT_IN_MEETING);
            return null;
        }
        return m;
    }

    private Meeting running(int meetingId) {
        Meeting m = meetings.get(meetingId);
        if (m == null || m.status != 1) {
            throw new IllegalArgumentException("no running meeting " + meetingId);
        }
        return m;
    }

    /** The app's user in the meeting (any join status), null when it is no member or not logged in. */
    private Member me(Meeting m) {
        return userId == null ? null : member(m, userId);
    }

    /** The app's user is in the meeting. */
    private boolean isIn(Meeting m) {
        Member me = me(m);
        return me != null && me.joinStatus == 2;
    }

    private static Member member(Meeting m, String userId) {
        for (Member u : m.members) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static Member who(Meeting m, String userId) {
        Member u = member(m, userId);
        if (u == null) {
            throw new IllegalArgumentException(userId + " is no member of meeting " + m.id);
        }
        return u;
    }

    private static Member joined(Meeting m, String userId) {
        Member u = who(m, userId);
        if (u.joinStatus != 2) {
            throw new IllegalArgumentException(userId + " is not in meeting " + m.id);
        }
        return u;
    }

    private static Member byToken(Meeting m, String token) {
        for (Member u : m.members) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static CGetMeetingInfoRsp info(Meeting m) {
        CGetMeetingInfoRsp r = new CGetMeetingInfoRsp();
        r.nMeetingID = m.id;
        r.strDomainCode = m.domain;
        r.strMainUserID = m.creator;
        r.strMeetingInfo = m.info;
        r.nMuteStatus = m.allMuted() ? 1 : 0;
        r.nLockStatus = m.locked ? 1 : 0;
        r.nStatus = m.status;
        Member sharer = byToken(m, m.sharer);
        if (sharer != null) {
            r.strDesktopSharerUserID = sharer.userId;
            r.strDesktopSharerDomainCode = sharer.domain;
            r.strDesktopSharerTokenID = sharer.token;
            r.nDesktopSharerMainStreamNum = m.sharerStreams;
        }
        Member keynote = byToken(m, m.keynote);
        if (keynote != null) {
            r.strKeynoteSpeakerUserID = keynote.userId;
            r.strKeynoteSpeakerDomainCode = keynote.domain;
            r.strKeynoteSpeakerTokenID = keynote.token;
        }
        for (Member u : m.members) {
            r.listUser.add(user(m, u, new CGetMeetingInfoRsp.UserInfo()));
        }
        return r;
    }

    private static <U extends CGetMeetingInfoRsp.UserInfo> U user(Meeting m, Member u, U i) {
        i.strUserID = u.userId;
        i.strUserDomainCode = u.domain;
        i.strUserName = u.name;
        i.strUserTokenID = u.token;
        i.nDevType = u.devType;
        i.nMicStatus = u.mic;
        i.nJoinStatus = u.joinStatus;
        i.nJoinMode = 1;
        i.nUserRole = u.userId.equals(m.creator) ? 1 : 0;
        i.nMuteStatus = u.mute;
        i.nCameraAuth = u.cameraAuth;
        i.nCameraStatus = u.camera;
        i.nSequence = u.sequence;
        return i;
    }

    private static CNotifyMeetingStatusInfo status(Meeting m) {
        CGetMeetingInfoRsp r = info(m);
        CNotifyMeetingStatusInfo s = new CNotifyMeetingStatusInfo();
        s.nMeetingID = r.nMeetingID;
        s.strMeetingDomainCode = r.strDomainCode;
        s.nMeetingStatus = r.nStatus;
        s.nMeetingMuteStatus = r.nMuteStatus;
        s.nLockStatus = r.nLockStatus;
        s.nDesktopSharerMainStreamNum = r.nDesktopSharerMainStreamNum;
        s.strDesktopSharerUserID = r.strDesktopSharerUserID;
        s.strDesktopSharerDomainCode = r.strDesktopSharerDomainCode;
        s.strDesktopSharerTokenID = r.strDesktopSharerTokenID;
        s.strKeynoteSpeakerUserID = r.strKeynoteSpeakerUserID;
        s.strKeynoteSpeakerDomainCode = r.strKeynoteSpeakerDomainCode;
        s.strKeynoteSpeakerTokenID = r.strKeynoteSpeakerTokenID;
        s.strMeetingInfo = r.strMeetingInfo;
        for (Member u : m.members) {
            CNotifyMeetingStatusInfo.UserInfo i = user(m, u, new CNotifyMeetingStatusInfo.UserInfo());
            i.nPartType = u.joinStatus;
            s.lstMeetingUser.add(i);
        }
        return s;
    }

    private static CNotifyConnectionStatus connection(SdkBaseParams.ConnectionStatus status, CQueryUserListRsp.UserInfo info) {
        CNotifyConnectionStatus n = new CNotifyConnectionStatus();
        n.eStatus = status;
        n.userInfo = info;
        return n;
    }

    private static SdpMsgStreamStatNotify streamStat(int session, Member u) {
        SdpMsgStreamStatNotify n = new SdpMsgStreamStatNotify();
        n.m_nSessionID = session;
        n.m_nAudioStat = u.mic == 0 ? 1 : 0;
        n.m_nVideoStat = u.camera == 0 ? 1 : 0;
        return n;
    }

    private SdpMsgNotifyStreamInfo streamInfo(int session) {
        boolean main = !levels.containsKey(session) || levels.get(session) == 0;
        SdpMsgNotifyStreamInfo n = new SdpMsgNotifyStreamInfo();
        n.m_nSessionID = session;
        n.m_nWidth = main ? 1280 : 640;
        n.m_nHeight = main ? 720 : 360;
        return n;
    }

    private interface Event {
        void on(CallbackJoinMeet listener);
    }

    private static final class Meeting {
        int id;
        String domain;
        String name;
        String creator;
        int status = 1;
        boolean locked;
        String info = "";
        String keynote = "";
        String sharer = "";
        int sharerStreams;
        final List<Member> members = new ArrayList<>();
        final Set<String> raised = new HashSet<>();
        CallbackJoinMeet listener;

        /** Every participant in the meeting but the host is muted. */
        boolean allMuted() {
            boolean any = false;
            for (Member u : members) {
                if (u.joinStatus == 2 && !u.userId.equals(creator)) {
                    if (u.mute == 0) {
                        return false;
                    }
                    any = true;
                }
            }
            return any;
        }
    }

    private static final class Member {
        String userId;
        String domain;
        String name;
        String token;
        int devType;
        int joinStatus = 1;
        boolean invited;
        int sequence;
        int mic;
        int camera;
        int mute;
        int cameraAuth = 1;
    }
}
