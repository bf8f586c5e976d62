/*
 * Runs one process-wide receiver on the SDK's UI task: the constructor registers every
 * notification type the receiver handles, and onSdpMessage then sorts each arriving message by its
 * class. Meeting and talkback status changes reach the EventBus whether or not any screen listens.
 * Screens must subscribe before they can receive anything else. Meeting and talkback invitations
 * are also kept in AppMessages under a key that the screen receives.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.sdpmsgs.auth.CNotifyConnectionStatus;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the SDK's pushed notifications for the whole app and hands each to the screen on top,
 * which is the observer that subscribed last: every screen subscribes when it is created and
 * unsubscribes when it is destroyed. Meeting and talkback status changes go out on the EventBus.
 */
public class MessageReceiver implements SdpUITask.SdpUIListener {
    /**
     * Created by the first get() call, so the SDK registrations in the constructor happen once.
     */
    private static MessageReceiver sInstance;

    /**
     * Kept in subscription order, so the last element is the screen on top; read and changed only
     * under this object's lock.
     */
    private final List<MessageObserver> mObservers = new ArrayList<>();
    private final SdpUITask mSdpUITask = new SdpUITask();

    private MessageReceiver() {
        mSdpUITask.setSdpMessageListener(this);
        // Each notification type names its own message code.
        SdpMessageBase[] notices = {new CNotifyUserKickout(), new CNotifyInviteUserJoinMeeting(),
                new CNotifyInviteUserCancelJoinMeeting(), new CNotifyUserJoinTalkback(), new SdpMsgFRAlarmNotify(),
                new CServerNotifyAlarmInfo(), new CNotifyMeetingStatusInfo(), new CNotifyTalkbackStatusInfo(),
                new CNotifyConnectionStatus()};
        // Each array element is used only for the message code it reports.
        for (SdpMessageBase notice : notices) {
            mSdpUITask.registerSdpNotify(notice.GetMessageType());
        }
    }

    public static synchronized MessageReceiver get() {
        if (sInstance == null) {
            sInstance = new MessageReceiver();
        }
        return sInstance;
    }

    /**
     * Removing first moves a screen that is already subscribed to the top instead of listing it
     * twice: with [A, B], subscribing A gives [B, A].
     */
    public synchronized void subscribe(MessageObserver observer) {
        mObservers.remove(observer);
        mObservers.add(observer);
    }

    public synchronized void unSubscribe(MessageObserver observer) {
        mObservers.remove(observer);
    }

    private synchronized MessageObserver top() {
        return mObservers.isEmpty() ? null : mObservers.get(mObservers.size() - 1);
    }

    @Override
    public void onSdpMessage(SdpMessageBase message, int id) {
        if (message instanceof CNotifyMeetingStatusInfo || message instanceof CNotifyTalkbackStatusInfo) {
            EventBus.getDefault().post(message);
            return;
        }
        // Read under the lock, so a screen subscribing or leaving on another thread cannot leave a
        // half-changed list.
        MessageObserver observer = top();
        if (observer == null) {
            // Without a subscriber, the other notifications are dropped, and an invitation is not
            // stored in AppMessages.
            return;
        }
        if (message instanceof CNotifyConnectionStatus) {
            observer.onNetworkStatusChanged(((CNotifyConnectionStatus) message).eStatus, ((CNotifyConnectionStatus) message).userInfo);
        } else if (message instanceof CNotifyUserKickout) {
            observer.onKickedOut((CNotifyUserKickout) message);
        } else if (message instanceof CNotifyInviteUserJoinMeeting) {
            // The key that add returns lets the screen delete this invitation from AppMessages
            // once it is answered.
            observer.onMeetInvite((CNotifyInviteUserJoinMeeting) message, AppMessages.get().add(message));
        } else if (message instanceof CNotifyInviteUserCancelJoinMeeting) {
            // A cancellation is not stored, so it carries the current time in place of an
            // AppMessages key.
            observer.onMeetInviteCancel((CNotifyInviteUserCancelJoinMeeting) message, System.currentTimeMillis());
        } else if (message instanceof CNotifyUserJoinTalkback) {
            observer.onTalkInvite((CNotifyUserJoinTalkback) message, AppMessages.get().add(message));
        } else if (message instanceof SdpMsgFRAlarmNotify) {
            observer.onLocalFaceAlarm((SdpMsgFRAlarmNotify) message);
        } else if (message instanceof CServerNotifyAlarmInfo) {
            observer.onServerFaceAlarm((CServerNotifyAlarmInfo) message);
        }
    }
}
