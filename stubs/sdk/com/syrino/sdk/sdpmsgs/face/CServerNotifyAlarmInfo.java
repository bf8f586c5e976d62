// Stand-in for the video-meeting SDK: a server face-recognition alarm (the stand-in has no face recognition and sends none).
package com.syrino.sdk.sdpmsgs.face;

public class CServerNotifyAlarmInfo {
}
