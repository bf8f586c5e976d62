// Stand-in for the video-meeting SDK: a media reset of the meeting (the stand-in sends none).
package com.syrino.sdk.sdpmsgs.meet;

public class CNotifyResetUserMedia {
}
