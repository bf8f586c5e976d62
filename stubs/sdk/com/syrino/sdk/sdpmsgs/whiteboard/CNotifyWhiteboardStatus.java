// Stand-in for the video-meeting SDK: a whiteboard state (the stand-in sends none).
package com.syrino.sdk.sdpmsgs.whiteboard;

public class CNotifyWhiteboardStatus {
}
