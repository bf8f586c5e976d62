// Stand-in for the Huawei face recognition SDK: a plain stand-in for a device without face hardware, so the app's fallbacks run.
package com.huawei.facerecognition;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;

public final class HwFaceManagerFactory {
    /** The face error id for "this device has no face sensor". */
    private static final int FACE_ERROR_HW_NOT_PRESENT = 12;

    private HwFaceManagerFactory() {
    }

    /** This device has no face hardware: the manager reports no support and no enrolled face. */
    public static FaceManager getFaceManager(Context context) {
        return new FaceManager() {
            @Override
            public FaceRecognitionCapability getFaceRecognitionCapability() {
                return new FaceRecognitionCapability(false, false, false);
            }

            @Override
            public boolean isHardwareDetected() {
                return false;
            }

            @Override
            public boolean hasEnrolledTemplates() {
                return false;
            }

            @Override
            public void authenticate(CryptoObject crypto, CancellationSignal cancel, int flags,
                                     AuthenticationCallback callback, Handler handler) {
                callback.onAuthenticationError(FACE_ERROR_HW_NOT_PRESENT, "no face hardware");
            }
        };
    }
}
