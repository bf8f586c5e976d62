// Stand-in for the video-meeting SDK: base of every message and notification.
package com.syrino.cmf.sdp;

public abstract class SdpMessageBase {
    /** The message code that SdpUITask.registerSdpNotify subscribes to. */
    public abstract int GetMessageType();
}
