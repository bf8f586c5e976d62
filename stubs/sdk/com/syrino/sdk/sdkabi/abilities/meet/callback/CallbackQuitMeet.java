// Stand-in for the video-meeting SDK: the result of leaving a meeting.
package com.syrino.sdk.sdkabi.abilities.meet.callback;

import com.syrino.sdk.core.SdkCallback;

public interface CallbackQuitMeet extends SdkCallback<Object> {

    /** Asked when the capture could not be stopped: true = leave anyway. */
    boolean isContinueOnStopCaptureError(ErrorInfo error);
}
