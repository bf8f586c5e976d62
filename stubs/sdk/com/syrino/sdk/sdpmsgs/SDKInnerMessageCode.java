// Stand-in for the video-meeting SDK: errors that the SDK itself raises.
package com.syrino.sdk.sdpmsgs;

import com.syrino.sdk.core.SdkCallback;

public class SDKInnerMessageCode {

    public static SdkCallback.ErrorInfo PARAMS_INVALIDATE(String message) {
        return new SdkCallback.ErrorInfo(-2, message, 0);
    }
}
