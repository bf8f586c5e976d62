// Stand-in for the Huawei face recognition SDK (a device's own face hardware): FaceManager and its nested types.
package com.huawei.facerecognition;

import android.os.CancellationSignal;
import android.os.Handler;

public abstract class FaceManager {

    public abstract FaceRecognitionCapability getFaceRecognitionCapability();

    public abstract boolean isHardwareDetected();

    public abstract boolean hasEnrolledTemplates();

    public abstract void authenticate(CryptoObject crypto, CancellationSignal cancel, int flags,
                                      AuthenticationCallback callback, Handler handler);

    public static class FaceRecognitionCapability {
        private final boolean support;
        private final boolean enrolled;
        private final boolean threeD;

        public FaceRecognitionCapability(boolean support, boolean enrolled, boolean threeD) {
            this.support = support;
            this.enrolled = enrolled;
            this.threeD = threeD;
        }

        public boolean isSupport() {
            return support;
        }

        public boolean isEnrolled() {
            return enrolled;
        }

        public boolean is3D() {
            return threeD;
        }
    }

    public abstract static class AuthenticationCallback {
        public AuthenticationCallback() {
        }

        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static class AuthenticationResult {
    }

    public static class CryptoObject {
    }
}
