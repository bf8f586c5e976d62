/*
 * Plays live and recorded media streams through the native JNI player and routes the native
 * layer's notifications back to per-session callbacks. The shared state is mConfigs, which maps
 * each player session id to its Config. Every control method, query and notification handler looks
 * the session up there, and being in the map is what counts as a started session. startPlay checks
 * the resource URI, may wait for the TextureView surface, and, for P2P or encrypted sources, first
 * sets up an encryption session through ApiEncrypt; startPlayImp then registers the config and
 * starts native playback. stopPlayImpl and the stop-response handler undo this by removing the
 * config, detaching the view, ending the encryption session and reporting a stop status, while a
 * negative session id in the control methods means every registered session.
 */
package com.syrino.sdk.media.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.JniIntf;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMessageCmGetCallIdRsp;
import com.syrino.cmf.sdp.SdpMessageCmStartSessionRsp;
import com.syrino.cmf.sdp.SdpMessageCmStopSessionRsp;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpMsgNotifyPlayTime;
import com.syrino.cmf.sdp.SdpMsgNotifyStreamInfo;
import com.syrino.cmf.sdp.SdpMsgPlayBackRange;
import com.syrino.cmf.sdp.SdpMsgStartPlayRsp;
import com.syrino.cmf.sdp.SdpMsgStopPlayRsp;
import com.syrino.cmf.sdp.SdpMsgStreamStatNotify;
import com.syrino.cmf.sdp.SdpMsgStreamVideoPrerolled;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.InnerMediaUtils;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyPlayStatus;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyStreamStatus;
import com.syrino.sdk.sdkabi._api.ApiEncrypt;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.encrypt.ParamsEncryptAssignID;
import com.syrino.sdk.sdkabi.common.SDKUtils;
import com.syrino.sdk.sdpmsgs.SDKInnerMessageCode;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single instance, reached through get(), that is also the SDP message listener of its own
 * SdpUITask. This is how native responses and notifications for its sessions arrive in
 * onSdpMessage.
 */
public class $$HYPlayerImpl implements HYPlayer {

    /**
     * Live sessions keyed by player session id. Entries are added only by startPlayImp. They are
     * removed by stopPlayImpl, by a failed start response, by a stop response and by reset.
     * Because it is a ConcurrentHashMap, the all-session loops below can iterate it without a
     * ConcurrentModificationException even if entries change meanwhile.
     */
    ConcurrentHashMap<Integer, Config> mConfigs = new ConcurrentHashMap<>();

    /**
     * Carries native SDP messages to onSdpMessage; the constructor chooses which notification
     * types it passes on.
     */
    SdpUITask mSdpUITask = new SdpUITask();

    /**
     * Installs this object as the listener before registering the notification types. Every
     * message type that the switch in onSdpMessage handles is registered here, so a new case there
     * needs a matching registration.
     */
    private $$HYPlayerImpl() {
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(45017);
        mSdpUITask.registerSdpNotify(45016);
        mSdpUITask.registerSdpNotify(45005);
        mSdpUITask.registerSdpNotify(45011);
        mSdpUITask.registerSdpNotify(45003);
        mSdpUITask.registerSdpNotify(45400);
        /*获取流状态转成媒体播放器接口*/
        mSdpUITask.registerSdpNotify(45460);
        mSdpUITask.registerSdpNotify(45070);
        /*获取流*/
        mSdpUITask.registerSdpNotify(45464);
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first initialised, which happens on the
     * first get() call; the JVM performs class initialisation once and thread-safely.
     */
    static class Holder {
        static HYPlayer INSTANCE = new $$HYPlayerImpl();
    }

    /**
     * Protected accessor, so outside callers reach the player through whatever exposes it within
     * the package hierarchy.
     */
    protected static HYPlayer get() {
        return Holder.INSTANCE;
    }

    @Override
    public void onSdpMessage(SdpMessageBase message, int nSessionId) {
        switch (message.GetMessageType()) {
            case 45017:
                // Playback range: ignored unless the session's source is back-play. The stored end
                // time is what the progress case compares against to end playback.
                SdpMsgPlayBackRange msgPlayBackRange = (SdpMsgPlayBackRange) message;
                Config config = mConfigs.get(msgPlayBackRange.m_nServiceSessionID);
                if (config == null || !config.isVideoSourceBackPlay()) {
                    return;
                }
                config.mVideoEndTime = msgPlayBackRange.m_nEndTime;
                config.mVideoStartTime = msgPlayBackRange.m_nStartTime;
                if (config.mCallback != null) {
                    config.mCallback.onGetVideoRange(config.getSessionId(), config.mVideoStartTime, config.mVideoEndTime);
                }
                break;
            case 45016:/*接收进度位置*/
                // Progress notifications come from either the audio or the video clock, flagged by
                // m_bVideoTime. The first one received fixes mProgressType, and after that only
                // notifications from the same clock update mCurrentTimeProgress. Example: the
                // first message is video at 1000, so the type becomes Video and progress is 1000.
                // A later audio message at 1200 is not stored, but the callback below still fires
                // and reports 1000.
                SdpMsgNotifyPlayTime msgNotifyPlayTime = (SdpMsgNotifyPlayTime) message;
                Config config1 = mConfigs.get(msgNotifyPlayTime.m_nServiceSessionID);

                if (config1 == null || !config1.isVideoSourceBackPlay()) {
                    return;
                }
                switch (config1.mProgressType) {
                    case Unknown:
                        if (msgNotifyPlayTime.m_bVideoTime) {
                            config1.mProgressType = ProgressType.Video;
                        } else {
                            config1.mProgressType = ProgressType.Audio;
                        }

                        config1.mCurrentTimeProgress = msgNotifyPlayTime.m_nPlayTime;
                        break;
                    case Audio:
                        if (config1.mProgressType == ProgressType.Audio && !msgNotifyPlayTime.m_bVideoTime) {
                            config1.mCurrentTimeProgress = msgNotifyPlayTime.m_nPlayTime;
                        }
                        break;
                    case Video:
                        if (config1.mProgressType == ProgressType.Video && msgNotifyPlayTime.m_bVideoTime) {
                            config1.mCurrentTimeProgress = msgNotifyPlayTime.m_nPlayTime;
                        }
                        break;
                }
                if (config1.mCallback != null) {
                    config1.mCallback.onVideoProgressChanged(config1.getSessionId(), config1.mProgressType, config1.mCurrentTimeProgress, config1.mVideoEndTime);
                    // When progress reaches the stored end time, the session is stopped as not
                    // user-initiated. stopPlayImpl removes it and sends the stop status, so
                    // further progress messages for it are dropped. This check only runs when a
                    // callback is set.
                    if (config1.mCurrentTimeProgress >= config1.mVideoEndTime) {
                        /*停止播放*/
                        if (mConfigs.get(config1.getSessionId()) != null) {
                            stopPlayImpl(config1.getSessionId(), false);
                        }
                    }
                }
                break;
            case 45005:
                // Start response. Code 0 means success and is reported through onSuccess; the
                // session stays registered. Any other code tears the session down and reports
                // onError with the native code, its result string and the message type.
                SdpMsgStartPlayRsp startPlayRsp = (SdpMsgStartPlayRsp) message;
                Config config2 = mConfigs.get(startPlayRsp.m_nServiceSessionID);
                if (config2 == null) {
                    return;
                }
                if (startPlayRsp.m_nCode == 0) {
                    Logger.log("ApiMediaPlayerCore StartPlayVideo Success");
                    if (config2.mCallback != null) {
                        config2.mCallback.onSuccess(config2.getSessionId());
                    }

                    Logger.log("ApiMediaPlayerCore StartPlayVideo CAPTURE_PROPERTY_RESET_MICROPHONE start");
                    Logger.log("ApiMediaPlayerCore StartPlayVideo Success and set CAPTURE_PROPERTY_RESET_MICROPHONE end");
                } else {
                    Logger.log("ApiMediaPlayerCore StartPlayVideo Failure");
                    // The session leaves mConfigs before the view is detached and native playback
                    // stopped, so isPlayStarted is already false for it during the teardown.
                    mConfigs.remove(config2.getSessionId());
                    if (config2.mPlayerView != null) {
                        config2.mPlayerView.setSurfaceTextureListener(null);
                    }
                    JniIntf.StopPlay(config2.getSessionId());/*告诉底层停止播放*/
                    SDKUtils.clearFrame(config2.mPlayerView);
                    if (config2.mCallback != null) {
                        config2.mCallback.onError(config2.getSessionId(), new SdkCallback.ErrorInfo(startPlayRsp.m_nCode, startPlayRsp.m_strResult, startPlayRsp.GetMessageType()));
                    }
                }
                break;
            case 45011:
                Logger.log("ApiMediaPlayerCore Stop Video Success");
                SdpMsgStopPlayRsp stopPlayRsp = (SdpMsgStopPlayRsp) message;
                // Stop response from the native side. Removal, view detach, encryption-session
                // stop and frame clearing all sit inside the callback check. A session registered
                // without a callback is therefore left in mConfigs by this message.
                Config config3 = mConfigs.get(stopPlayRsp.m_nServiceSessionID);
                if (config3 == null) {
                    return;
                }
                if (config3.mCallback != null) {
                    mConfigs.remove(config3.getSessionId());
                    if (config3.mPlayerView != null) {
                        config3.mPlayerView.setSurfaceTextureListener(null);
                    }
                    stopPlaySession(config3.getPlayerCallID());
                    SDKUtils.clearFrame(config3.mPlayerView);
                    SdkMsgNotifyPlayStatus statusChanged = new SdkMsgNotifyPlayStatus();
                    statusChanged.nSessionId = config3.getSessionId();
                    // Same status value that stopPlayImpl reports. Here isFromUser is false
                    // because the stop came from the native side.
                    statusChanged.nStatus = 4;
                    statusChanged.isFromUser = false;
                    config3.mCallback.onVideoStatusChanged(statusChanged);
                }
                break;
            case 45400: {
                Logger.log("ApiMediaPlayerCore Video StreamStatus Changed ");
                // Stream status: only a stat value of exactly 1 counts as on; any other value maps
                // to off in the SDK message given to the callback.
                SdpMsgStreamStatNotify statusNotify = (SdpMsgStreamStatNotify) message;
                Config config4 = mConfigs.get(statusNotify.m_nSessionID);
                Log.d("PLAYER", "ApiMediaPlayerCore Video StreamStatus Changed:" + statusNotify.m_nSessionID);
                if (config4 == null || config4.mCallback == null) {
                    Logger.log("ApiMediaPlayerCore Video StreamStatus Changed not find callback " + statusNotify.m_nSessionID);
                    return;
                }
                Logger.log("ApiMediaPlayerCore Video StreamStatus Changed find callback " + statusNotify.m_nSessionID);
                SdkMsgNotifyStreamStatus statusChanged = new SdkMsgNotifyStreamStatus();
                statusChanged.nSessionId = config4.getSessionId();
                statusChanged.isAudioOn = statusNotify.m_nAudioStat == 1;
                statusChanged.isVideoOn = statusNotify.m_nVideoStat == 1;
                config4.mCallback.onVideoStatusChanged(statusChanged);
            }
            break;
            case 45460: {
                /*获取流状态转成媒体播放器接口*/
                Logger.log("ApiMediaPlayerCore Video Prerolled ");
                // Unlike the stream status case, the native prerolled message is passed to the
                // callback as-is rather than converted to an SDK message.
                SdpMsgStreamVideoPrerolled videoPrerolled = (SdpMsgStreamVideoPrerolled) message;
                Config config4 = mConfigs.get(videoPrerolled.m_nSessionID);
                Log.d("PLAYER", "ApiMediaPlayerCore Video prerolled:" + videoPrerolled.m_nSessionID);

                if (config4 == null || config4.mCallback == null) {
                    Logger.log("ApiMediaPlayerCore Video prerolled Changed not find callback " + videoPrerolled.m_nSessionID);
                    return;
                }
                Logger.log("ApiMediaPlayerCore Video prerolled Changed find callback " + videoPrerolled.m_nSessionID);
                config4.mCallback.onVideoStatusChanged(videoPrerolled);

            }
            break;
            case 45070: {
                /*活动侦测*/
                SdpMsgAudioVadActivityNotify notify = (SdpMsgAudioVadActivityNotify) message;
                Config config4 = mConfigs.get(notify.m_nSessionId);
                if (config4 != null && config4.mCallback != null) {
                    config4.mCallback.onVideoStatusChanged(notify);
                }
            }
            break;
            case 45464: {
                /*获取流*/
                Logger.log("ApiMediaPlayerCore SdpMsgNotifyStreamInfo  ");
                // The native stream info message, which carries width and height, is forwarded
                // unchanged. A missing session or callback is only logged.
                SdpMsgNotifyStreamInfo notify = (SdpMsgNotifyStreamInfo) message;
                Config config4 = mConfigs.get(notify.m_nSessionID);
                if (config4 != null && config4.mCallback != null) {
                    Logger.log("ApiMediaPlayerCore SdpMsgNotifyStreamInfo m_nSessionID " + notify.m_nSessionID + " m_nWidth " + notify.m_nWidth + " ,m_nHeight " + notify.m_nHeight);
                    config4.mCallback.onVideoStatusChanged(notify);
                } else {
                    Logger.log("ApiMediaPlayerCore SdpMsgNotifyStreamInfo  mCallback=null ,sessionId " + notify.m_nSessionID);
                }
            }
            break;
        }
    }

    @Override
    public void reset(int nSessionId) {
        if (nSessionId < 0) {
            /*释放所有*/
            mConfigs.clear();
        } else {
            mConfigs.remove(nSessionId);
        }
    }

    @Override
    public int startPlay(final Config config, final Callback mCallback) {

        final int nPlayerSessionId = config.getSessionId();
        Logger.log("ApiMediaPlayerCore startPlay nPlayerSessionId " + nPlayerSessionId + " config class = " + config.getClass().getName());

        /*如果资源为空，直接给回事件*/
        if (TextUtils.isEmpty(config.getVideoResourceUri())) {
            Logger.log("ApiMediaPlayerCore Resource Uri Is Empty");
            if (mCallback != null) {
                mCallback.onError(-1, SDKInnerMessageCode.PARAMS_INVALIDATE("ApiMediaPlayerCore Resource Uri Is Empty"));
            }
            return nPlayerSessionId;
        }

        Logger.log("ApiMediaPlayerCore startPlay url = " + config.getVideoResourceUri() + "      config.mPlayerView != null:" + (config.mPlayerView != null));
        // The view is shown and its listener installed before any start attempt. This way a
        // surface that is not ready yet can still drive the start later, once it becomes
        // available.
        if (config.mPlayerView != null) {
            SDKUtils.showFrame(config.mPlayerView);

            /*在这里先设置回调，因为有可能控件的 surface 还没Ready*/
            config.mPlayerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
                    // If the session started meanwhile, the listener only attaches the surface and
                    // marks it Foreground. Otherwise it calls startPlay again. Example: a plain
                    // URI with an unavailable view returns without starting; once the surface is
                    // available, this call finds isAvailable true and reaches startPlayImp. The
                    // re-entry also installs a fresh listener in place of this one.
                    if (isPlayStarted(nPlayerSessionId)) {
                        Logger.log("ApiMediaPlayerCore PlayerView Is Available Set Video Preview Texture");
                        JniIntf.SetPlayerSurface(nPlayerSessionId, new Surface(surface));
                        mConfigs.get(nPlayerSessionId).playStatus = PlayingType.Foreground;
                    } else {
                        Logger.log("ApiMediaPlayerCore PlayerView Is Available Start Play Video ");
                        startPlay(config, mCallback);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }

        // P2P with encryption bound: an encryption session is started as callee, using the P2P
        // call id and the URI as peer address. On success the returned call id is kept and
        // playback starts directly. This path skips the URI call-id checks and the
        // view-availability check below.
        if (config.isP2P && HYClient.getSdkOptions().encrypt().isEncryptBind()) {
            int n_callID = HYClient.getSdkOptions().P2P().getP2pCallId();
            HYClient.getModule(ApiEncrypt.class)
                    .encryptStartSession(SdkParamsCenter.Encrypt.EncryptStartSession()
                            .setCallType(false).setIsCaller(false).setCallID(n_callID).setNetworkMode(false)
                            .setPeerAddr(config.getVideoResourceUri()), new SdkCallback<SdpMessageCmStartSessionRsp>() {
                        @Override
                        public void onSuccess(SdpMessageCmStartSessionRsp sdpMessageCmStartSessionRsp) {
                            config.n_callID = sdpMessageCmStartSessionRsp.m_nCallId;
                            startPlayImp(config, mCallback, nPlayerSessionId);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            if (mCallback != null) {
                                mCallback.onError(errorInfo.getCode(), errorInfo);
                            }
                        }
                    });

            return nPlayerSessionId;
        }
        // A non-empty result means the URI carries a call id, which is treated as an encrypted
        // resource. An empty result means plain playback.
        String playedCalledID_t = SDKUtils.getUrlCallID(config.getVideoResourceUri());

        // The URI is encrypted but the device has no encryption binding, so the start fails with
        // code -1 and nothing is registered.
        if (!playedCalledID_t.isEmpty() && !HYClient.getSdkOptions().encrypt().isEncryptBind()) {
            /*加密路径跟非加密设备和平台交互*/
            if (mCallback != null) {
                mCallback.onError(-1, SDKInnerMessageCode.PARAMS_INVALIDATE("ApiMediaPlayerCore Resource Uri Is encrypt but device is not encrypt"));
            }
            return nPlayerSessionId;
        }
        final String playedCalledID = playedCalledID_t;
        // Both encrypted paths first assign a call id for the URI's id using TYPE_USE_OLD_ID. If
        // that id equals the saved "lastCallIdReqData" preference, the start-session request is
        // skipped. Example: an assigned id of 57 with a stored "57" goes straight to startPlayImp.
        // A stored "" or "12" first starts a session and, on success, stores "57". These paths
        // call startPlayImp without checking whether the view is available.
        if (!playedCalledID.isEmpty() && HYClient.getSdkOptions().encrypt().isEncryptBind()) {
            Logger.log("ApiMediaPlayerCore startPlayImp into encrypt");
            /*加密*/
            if (config.isMeet) {
                /*会议分配id*/
                HYClient.getModule(ApiEncrypt.class)
                        .encryptAssignID(SdkParamsCenter.Encrypt.EncryptAssignID()
                                .setSessionID(nPlayerSessionId).setIdType(ParamsEncryptAssignID.TYPE_USE_OLD_ID).setPeerId(playedCalledID)
                                , new SdkCallback<SdpMessageCmGetCallIdRsp>() {
                                    @Override
                                    public void onSuccess(SdpMessageCmGetCallIdRsp sdpMessageCmGetCallIdRsp) {
                                        // The meeting path keeps the id from the assign response
                                        // and starts the session as a group call with no peer id.
                                        config.n_callID = sdpMessageCmGetCallIdRsp.m_nCallId;
                                        // The preference value is the call id as a decimal string,
                                        // built by concatenating with "", and the comparison uses
                                        // that same form.
                                        final SharedPreferences sp = HYClient.getContext()
                                                .getSharedPreferences("MBESdk", Context.MODE_PRIVATE);
                                        String lastCall = sp.getString("lastCallIdReqData", "");
                                        if (!TextUtils.isEmpty(lastCall) && lastCall.equals("" + config.n_callID)) {
                                            Logger.log("ApiMediaPlayerCore meet callId same " + config.n_callID);
                                            startPlayImp(config, mCallback, nPlayerSessionId);
                                            return;
                                        }
                                        Logger.log("ApiMediaPlayerCore startPlayImp into encrypt is meet and callID " + config.n_callID + " playedCalledID= " + playedCalledID);
                                        /*会议启动*/
                                        HYClient.getModule(ApiEncrypt.class)
                                                .encryptStartSession(SdkParamsCenter.Encrypt.EncryptStartSession()
                                                        .setCallType(true).setIsCaller(false).setCallID(config.n_callID)
                                                        , new SdkCallback<SdpMessageCmStartSessionRsp>() {
                                                    @Override
                                                    public void onSuccess(SdpMessageCmStartSessionRsp sdpMessageCmStartSessionRsp) {
                                                        Logger.log("ApiMediaPlayerCore meet start session success " + config.n_callID);
                                                        // The call id is saved only once the
                                                        // start-session request has succeeded. A later
                                                        // start with the same id then skips the
                                                        // session start.
                                                        SharedPreferences.Editor editor = sp.edit();
                                                        editor.putString("lastCallIdReqData", "" + config.n_callID);
                                                        editor.apply();
                                                        startPlayImp(config, mCallback, nPlayerSessionId);
                                                    }

                                                    @Override
                                                    public void onError(ErrorInfo errorInfo) {
                                                        Logger.log("ApiMediaPlayerCore meet start session errror " + errorInfo.getMessage());
                                                        if (mCallback != null) {
                                                            mCallback.onError(errorInfo.getCode(), errorInfo);
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        if (mCallback != null) {
                                            mCallback.onError(errorInfo.getCode(), errorInfo);
                                        }
                                    }
                                });
            } else {
                // The non-meeting path starts the session with isGroup as the call type and the
                // URI's id as peer. It stores the assigned id in the preference, but the config
                // keeps the id returned by the start-session response.
                Logger.log("ApiMediaPlayerCore play with encrypt playedCalledID =  " + playedCalledID);
                HYClient.getModule(ApiEncrypt.class)
                        .encryptAssignID(SdkParamsCenter.Encrypt.EncryptAssignID()
                                .setSessionID(nPlayerSessionId).setIdType(ParamsEncryptAssignID.TYPE_USE_OLD_ID).setPeerId(String.valueOf(playedCalledID))
                                , new SdkCallback<SdpMessageCmGetCallIdRsp>() {
                                    @Override
                                    public void onSuccess(final SdpMessageCmGetCallIdRsp sdpMessageCmGetCallIdRsp) {
                                        final SharedPreferences sp = HYClient.getContext()
                                                .getSharedPreferences("MBESdk", Context.MODE_PRIVATE);
                                        String lastCall = sp.getString("lastCallIdReqData", "");
                                        if (!TextUtils.isEmpty(lastCall) && lastCall.equals("" + sdpMessageCmGetCallIdRsp.m_nCallId)) {
                                            Logger.log("ApiMediaPlayerCore meet callId same " + sdpMessageCmGetCallIdRsp.m_nCallId);
                                            config.n_callID = sdpMessageCmGetCallIdRsp.m_nCallId;
                                            startPlayImp(config, mCallback, nPlayerSessionId);
                                            return;
                                        }
                                        HYClient.getModule(ApiEncrypt.class)
                                                .encryptStartSession(SdkParamsCenter.Encrypt.EncryptStartSession()
                                                        .setCallType(config.isGroup).setIsCaller(false).setCallID(sdpMessageCmGetCallIdRsp.m_nCallId).setPeerID(String.valueOf(playedCalledID))
                                                        , new SdkCallback<SdpMessageCmStartSessionRsp>() {
                                                    @Override
                                                    public void onSuccess(SdpMessageCmStartSessionRsp sdpMessageCmStartSessionRsp) {
                                                        config.n_callID = sdpMessageCmStartSessionRsp.m_nCallId;
                                                        SharedPreferences.Editor editor = sp.edit();
                                                        editor.putString("lastCallIdReqData", "" + sdpMessageCmGetCallIdRsp.m_nCallId);
                                                        editor.apply();
                                                        startPlayImp(config, mCallback, nPlayerSessionId);
                                                    }

                                                    @Override
                                                    public void onError(ErrorInfo errorInfo) {
                                                        if (mCallback != null) {
                                                            mCallback.onError(errorInfo.getCode(), errorInfo);
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        if (mCallback != null) {
                                            mCallback.onError(errorInfo.getCode(), errorInfo);
                                        }
                                    }
                                });
            }
        } else if (config.mPlayerView == null) {
            startPlayImp(config, mCallback, nPlayerSessionId);
        } else if (config.mPlayerView.isAvailable()) {
            startPlayImp(config, mCallback, nPlayerSessionId);
        } else {
            Logger.log("ApiMediaPlayerCore config.mPlayerView is not available, wait...");
        }

        return nPlayerSessionId;
    }

    /**
     * Registers the config and starts native playback according to its source type. The callback
     * is stored before the map entry, and the map entry before the native start call, so any
     * notification handled after the start call finds both. Any source type other than RealPlay,
     * PlayBackLocal or PlayBackNetwork does nothing: no map entry is added and no callback is
     * invoked.
     */
    private void startPlayImp(Config config, Callback mCallback, int nPlayerSessionId) {
        switch (config.mType) {
            case RealPlay: {
                config.mCallback = mCallback;
                AVPlayerParameters params = InnerMediaUtils.createJniPlayerParams(config);
                params.nFlags |= 0x40000;
                // Foreground or Background follows from whether the built parameters hold a
                // surface, not from whether a view was given.
                config.playStatus = (params.surface == null ? PlayingType.Background : PlayingType.Foreground);
                mConfigs.put(nPlayerSessionId, config);
                JniIntf.StartRealPlay(nPlayerSessionId, params);
                Logger.log("ApiMediaPlayerCore RealPlay... config.isAudioOn " + config.isAudioOn + "Session: " + nPlayerSessionId);
                /*属性: 9 麦克风, 2 静音输出, 0 视频缩放方式*/
                JniIntf.SetPlayerProperty(nPlayerSessionId, 9, config.isMicOn ? 1 : 0, 0);
                // Property 2 takes the inverse of isAudioOn, so audio on writes 0 and audio off
                // writes 1.
                JniIntf.SetPlayerProperty(nPlayerSessionId, 2, config.isAudioOn ? 0 : 1, 0);
                JniIntf.SetPlayerProperty(nPlayerSessionId, 0, config.nVideoScreenFitType, 0);
                Logger.log("ApiMediaPlayerCore RealPlay..." + config.mUri);
                Logger.log("ApiMediaPlayerCorer PLAYER_PROPERTY_VIDEO_SCALE_TYPE..." + config.nVideoScreenFitType);

            }
            break;
            case PlayBackLocal:
            // Playback sources get the audio and scale-type properties but not the microphone
            // property or the extra flag that live play sets.
            case PlayBackNetwork: {
                config.mCallback = mCallback;
                AVPlayerParameters params = InnerMediaUtils.createJniPlayerParams(config);
                config.playStatus = (params.surface == null ? PlayingType.Background : PlayingType.Foreground);
                mConfigs.put(nPlayerSessionId, config);
                JniIntf.StartPlayback(nPlayerSessionId, params);
                JniIntf.SetPlayerProperty(nPlayerSessionId, 2, config.isAudioOn ? 0 : 1, 0);
                JniIntf.SetPlayerProperty(nPlayerSessionId, 0, config.nVideoScreenFitType, 0);
                Logger.log("ApiMediaPlayerCore PlayBack ..." + config.mType + " " + config.mUri);
                Logger.log("ApiMediaPlayerCore PLAYER_PROPERTY_VIDEO_SCALE_TYPE..." + config.nVideoScreenFitType);
            }
            break;
        }
    }

    /**
     * A negative id stops every registered session and clears the map afterwards. Otherwise only
     * the given session is removed first and then torn down, and an unknown id is only logged.
     * Detaching the view's listener matters: the listener installed by startPlay restarts playback
     * when it sees a session that is not started. Each stopped session with a callback gets the
     * stop status value with the caller's isFromUser.
     */
    private void stopPlayImpl(int nSessionId, boolean isFromUser) {
        if (nSessionId < 0) {
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                if (config.mPlayerView != null) {
                    config.mPlayerView.setSurfaceTextureListener(null);
                }
                JniIntf.StopPlay(entry.getKey());
                SDKUtils.clearFrame(config.mPlayerView);
                stopPlaySession(config.getPlayerCallID());
                Logger.log("ApiMediaPlayerCore stopPlayImpl ..." + config.getSessionId());
                if (config.mCallback != null) {
                    SdkMsgNotifyPlayStatus statusChanged = new SdkMsgNotifyPlayStatus();
                    statusChanged.nSessionId = config.getSessionId();
                    statusChanged.isFromUser = isFromUser;
                    statusChanged.nStatus = 4;
                    config.mCallback.onVideoStatusChanged(statusChanged);
                }
            }
            mConfigs.clear();
        } else {
            Config config = mConfigs.remove(nSessionId);
            if (config != null) {
                if (config.mPlayerView != null) {
                    config.mPlayerView.setSurfaceTextureListener(null);
                }
                JniIntf.StopPlay(nSessionId);
                SDKUtils.clearFrame(config.mPlayerView);
                Logger.log("ApiMediaPlayerCore stopPlayImpl ..." + config.getSessionId());
                stopPlaySession(config.getPlayerCallID());
                if (config.mCallback != null) {
                    SdkMsgNotifyPlayStatus statusChanged = new SdkMsgNotifyPlayStatus();
                    statusChanged.nSessionId = nSessionId;
                    statusChanged.isFromUser = isFromUser;
                    statusChanged.nStatus = 4;
                    config.mCallback.onVideoStatusChanged(statusChanged);
                }
            } else {
                Logger.log("ApiMediaPlayerCore stopPlayImpl fail not find the target playingvideo..." + nSessionId);
            }
        }
    }

    /**
     * Ends the encryption session for the given call id. Both outcomes are only logged, and
     * stopping playback does not wait for or depend on the result.
     */
    private void stopPlaySession(int n_callID) {
        /*停止会话*/
        HYClient.getModule(ApiEncrypt.class)
                .encryptStopSession(SdkParamsCenter.Encrypt.EncryptStopSession()
                        .setCallID(n_callID)
                        , new SdkCallback<SdpMessageCmStopSessionRsp>() {
                    @Override
                    public void onSuccess(SdpMessageCmStopSessionRsp sdpMessageCmStopSessionRsp) {
                        Logger.log("ApiMediaPlayerCore stopPlayImpl stop session  success " + sdpMessageCmStopSessionRsp);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Logger.log("ApiMediaPlayerCore stopPlayImpl stop session  error " + errorInfo);
                    }
                });
    }

    @Override
    public void stopPlay(int nSessionId) {
        stopPlayImpl(nSessionId, true);
    }

    @Override
    public HYPlayer setPreviewWindow(final int key, final TextureView mPlayerView) {
        Config config = mConfigs.get(key);
        if (config == null) {
            Logger.log("ApiMediaPlayerCore setPreviewWindow fail not find the target playingvideo...");
            return this;
        }

        if (config.mPlayerView != mPlayerView) {

            Logger.log("ApiMediaPlayerCore setPreviewWindow textureView " + mPlayerView + " " + key);
            if (config.mPlayerView != null) {
                config.mPlayerView.setSurfaceTextureListener(null);
            }
            config.mPlayerView = mPlayerView;
            SDKUtils.showFrame(config.mPlayerView);
            if (config.mPlayerView == null) {
                mConfigs.get(key).playStatus = PlayingType.Background;
                JniIntf.SetPlayerSurface(key, null);
                Logger.log("ApiMediaPlayerCore setPreviewWindow null to play background... " + key);
            } else {
                if (config.mPlayerView.isAvailable()) {
                    try {
                        // Wraps the view's current SurfaceTexture in a new Surface for the native
                        // player. The Foreground status is not set on this branch.
                        JniIntf.SetPlayerSurface(key, new Surface(config.mPlayerView.getSurfaceTexture()));
                    } catch (Exception e) {
                    }
                    Logger.log("ApiMediaPlayerCore setPreviewWindow not null to play foreground..." + key);
                } else {/*如果当前没有提供*/
                    Logger.log("ApiMediaPlayerCore setPreviewWindow not null but not available waiting...");
                    config.mPlayerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
                            /*此时播放可能已经停止*/
                            if (isPlayStarted(key)) {
                                Logger.log("ApiMediaPlayerCore PlayerView Is Available Set Video Preview Texture ");
                                JniIntf.SetPlayerSurface(key, new Surface(surface));
                                mConfigs.get(key).playStatus = PlayingType.Foreground;
                            } else {
                                Logger.log("ApiMediaPlayerCore PlayerView Is Available But Video Has Stopped");
                            }
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            return true;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        }
                    });
                }
            }
        } else {
            Logger.log("ApiMediaPlayerCore setPreviewWindow set the same preview...");
        }
        return this;
    }


    @Override
    public HYPlayer pausePlay(int nSessionId, boolean isPlayPaused) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore PausePlay All Videos Value Of IsPaused " + isPlayPaused);
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                JniIntf.PausePlayer(config.getSessionId(), isPlayPaused);
                config.isPlayPaused = isPlayPaused;
            }
        } else {
            Logger.log("ApiMediaPlayerCore PausePlay Target Video Value Of IsPaused " + isPlayPaused);
            Config config = mConfigs.get(nSessionId);
            if (config != null) {
                JniIntf.PausePlayer(nSessionId, isPlayPaused);
                config.isPlayPaused = isPlayPaused;
            }
        }
        return this;
    }

    @Override
    public HYPlayer setPlayStream(int nSessionId, int nLevel) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore setPlayStream All Videos Value Of Level " + nLevel);
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                JniIntf.SetPlayerProperty(config.getSessionId(), 7, 2, nLevel);
            }
        } else {
            Logger.log("ApiMediaPlayerCore setPlayStream Target Video Value Of Level " + nLevel);
            Config config = mConfigs.get(nSessionId);
            if (config != null) {
                JniIntf.SetPlayerProperty(nSessionId, 7, 2, nLevel);
            }
        }
        return this;
    }

    @Override
    public HYPlayer setPlayProgress(int nSessionId, int nProgress) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore SetPlayProgress All Videos Value Of Progress " + nProgress);
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                JniIntf.SetPlayTime(config.getSessionId(), nProgress);
            }
        } else {
            Logger.log("ApiMediaPlayerCore SetPlayProgress Target Video Value Of Progress " + nProgress);
            Config config = mConfigs.get(nSessionId);
            if (config != null) {
                JniIntf.SetPlayTime(nSessionId, nProgress);
            }
        }
        return this;
    }

    @Override
    public HYPlayer toggleAudioOn(int nSessionId) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore ToggleAudioOn All Videos");
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                config.isAudioOn = !config.isAudioOn;
                JniIntf.SetPlayerProperty(entry.getKey(), 2, config.isAudioOn ? 0 : 1, 0);
            }
        } else {
            Config config = mConfigs.get(nSessionId);
            Logger.log("ApiMediaPlayerCore ToggleAudioOn Target Video");
            if (config != null) {
                config.isAudioOn = !config.isAudioOn;
                JniIntf.SetPlayerProperty(nSessionId, 2, config.isAudioOn ? 0 : 1, 0);
            }
        }
        return this;
    }

    @Override
    public HYPlayer toggleVideoOn(int nSessionId) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore ToggleVideoOn All Videos");
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                config.isVideoOn = !config.isVideoOn;
                JniIntf.SetPlayerProperty(entry.getKey(), 5, config.isVideoOn ? 0 : 1, 0);
            }
        } else {
            Config config = mConfigs.get(nSessionId);
            Logger.log("ApiMediaPlayerCore ToggleVideoOn Target Video");
            if (config != null) {
                config.isVideoOn = !config.isVideoOn;
                JniIntf.SetPlayerProperty(nSessionId, 5, config.isVideoOn ? 0 : 1, 0);
            }
        }
        return this;
    }

    @Override
    public HYPlayer toggleMicOn(int nSessionId) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore ToggleMicOn All Videos");
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                config.isMicOn = !config.isMicOn;
                JniIntf.SetPlayerProperty(entry.getKey(), 9, config.isMicOn ? 1 : 0, 0);
            }
        } else {
            Config config = mConfigs.get(nSessionId);
            Logger.log("ApiMediaPlayerCore ToggleMicOn Target Video");
            if (config != null) {
                config.isMicOn = !config.isMicOn;
                JniIntf.SetPlayerProperty(nSessionId, 9, config.isMicOn ? 1 : 0, 0);
            }
        }
        return this;
    }

    @Override
    public HYPlayer setAudioOn(int nSessionId, boolean isAudioOn) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore SetAudioOn All Videos Value Of IsAudioOn " + isAudioOn);
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                config.isAudioOn = isAudioOn;
                JniIntf.SetPlayerProperty(entry.getKey(), 2, config.isAudioOn ? 0 : 1, 0);
            }
        } else {
            Logger.log("ApiMediaPlayerCore SetAudioOn Target Video Value Of IsAudioOn " + isAudioOn);
            Config config = mConfigs.get(nSessionId);
            if (config != null) {
                config.isAudioOn = isAudioOn;
                JniIntf.SetPlayerProperty(nSessionId, 2, config.isAudioOn ? 0 : 1, 0);
            }
        }
        return this;
    }

    @Override
    public HYPlayer setVideoOn(int nSessionId, boolean isVideoOn) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore SetVideoOn All Videos Value Of IsVideoOn " + isVideoOn);
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                config.isVideoOn = isVideoOn;
                JniIntf.SetPlayerProperty(entry.getKey(), 5, config.isVideoOn ? 0 : 1, 0);
            }
        } else {
            Logger.log("ApiMediaPlayerCore SetVideoOn Target Video Value Of IsVideoOn " + isVideoOn);
            Config config = mConfigs.get(nSessionId);
            if (config != null) {
                config.isVideoOn = isVideoOn;
                JniIntf.SetPlayerProperty(nSessionId, 5, config.isVideoOn ? 0 : 1, 0);
            }
        }
        return this;
    }

    @Override
    public HYPlayer setMicOn(int nSessionId, boolean isMicOn) {
        if (nSessionId < 0) {
            Logger.log("ApiMediaPlayerCore SetVideoOn All Videos Value Of IsMicOn " + isMicOn);
            Iterator<Map.Entry<Integer, Config>> iterator = mConfigs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Config> entry = iterator.next();
                Config config = entry.getValue();
                config.isMicOn = isMicOn;
                JniIntf.SetPlayerProperty(entry.getKey(), 9, config.isMicOn ? 1 : 0, 0);
            }
        } else {
            Logger.log("ApiMediaPlayerCore SetVideoOn Target Video Value Of IsMicOn " + isMicOn);
            Config config = mConfigs.get(nSessionId);
            if (config != null) {
                config.isMicOn = isMicOn;
                JniIntf.SetPlayerProperty(nSessionId, 9, config.isMicOn ? 1 : 0, 0);
            }
        }
        return this;
    }

    @Override
    public boolean isAudioOn(int nSessionId) {
        Config config = mConfigs.get(nSessionId);
        return config == null ? false : config.isAudioOn;
    }

    @Override
    public boolean isVideoOn(int nSessionId) {
        Config config = mConfigs.get(nSessionId);
        return config == null ? false : config.isVideoOn;
    }

    @Override
    public boolean isMicOn(int nSessionId) {
        Config config = mConfigs.get(nSessionId);
        return config == null ? false : config.isMicOn;
    }

    @Override
    public boolean isPlayStarted(int nSessionId) {
        return mConfigs.get(nSessionId) != null;
    }

    @Override
    public boolean isPaused(int nSessionId) {
        Config config = mConfigs.get(nSessionId);
        return config == null ? true : config.isPlayPaused;
    }

    @Override
    public PlayingType playingStatus(int nSessionId) {
        Config config = mConfigs.get(nSessionId);
        return config == null ? PlayingType.Unknown : config.playStatus;
    }

    @Override
    public Source playSourceType(int nSessionId) {
        Config config = mConfigs.get(nSessionId);
        return config == null ? Source.Unknown : config.mType;
    }

}
