// Stand-in for the video-meeting SDK: the local capture (camera, microphone, screen); it keeps its state, no media.
package com.syrino.sdk.media.capture;

import android.media.projection.MediaProjection;
import android.view.TextureView;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioFormat;
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality;
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;

/**
 * Capture runs from the first time the microphone or the camera is switched on (joining a meeting
 * does that) until stopCapture. What would steer the media (preview window, orientation, camera
 * choice, projection, OSD, transport, codec) keeps nothing: there is no media here.
 */
public class HYCapture {

    private Config config = new Config(1280, 720);
    private boolean capturing;
    private boolean videoOn;
    private boolean audioOn;

    public void stopCapture(SdkCallback<Object> callback) {
        capturing = false;
        videoOn = false;
        audioOn = false;
        SdkServer.answer(callback, null);
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isCaptureVideoOn() {
        return videoOn;
    }

    public void setCaptureVideoOn(boolean on) {
        videoOn = on;
        capturing |= on;
    }

    public boolean isCaptureAudioOn() {
        return audioOn;
    }

    public void setCaptureAudioOn(boolean on) {
        audioOn = on;
        capturing |= on;
    }

    /** null while nothing is captured. */
    public Config getCapturingConfig() {
        return capturing ? config : null;
    }

    public void switchCaptureConfig(Config config) {
        this.config = config;
    }

    public void setPreviewWindow(TextureView view) {
    }

    public void setCaptureOrientation(CaptureOrientation orientation) {
    }

    public void setCaptureOrientationFollowScreen(CheckMode mode, SdkCallback<Object> callback) {
    }

    public void setCameraConferenceMode(CameraConferenceMode mode) {
    }

    public void toggleInnerCamera() {
    }

    public static class Config {
        private final int width;
        private final int height;
        private boolean enableProjection;

        private Config(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Config copy() {
            Config c = new Config(width, height);
            c.enableProjection = enableProjection;
            return c;
        }

        public void setEnableProjection(boolean enable) {
            enableProjection = enable;
        }

        public boolean isEnableProjection() {
            return enableProjection;
        }

        public void setMediaProjection(MediaProjection projection) {
        }

        public void setMobileDeviceInfoReq(CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq req) {
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The capture options of HYClient.getSdkOptions().Capture(). */
    public static class Options {
        public void setOSDCommandTemplateStr(String template) {
        }

        public void setOSDCustomCommand(String command) {
        }

        public void setTransformMethod(SDKTransformMethod method) {
        }

        public Config getCaptureConfigTemplate(SDKCaptureQuality quality) {
            return quality == SDKCaptureQuality.HD720P ? new Config(1280, 720) : new Config(640, 480);
        }

        /** The next capture uses it. */
        public void setCustomCaptureConfig(Config config) {
            HYClient.getHYCapture().switchCaptureConfig(config);
        }

        public void setAudioFormat(SDKAudioFormat format) {
        }
    }

    public enum CaptureOrientation {
        SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN,
        SCREEN_ORIENTATION_LANDSCAPELEFT, SCREEN_ORIENTATION_LANDSCAPERIGHT
    }

    public enum CameraConferenceMode {
        PORTRAIT
    }

    public enum CheckMode {
        NotCheck
    }

    public enum Camera {
        Foreground
    }
}
