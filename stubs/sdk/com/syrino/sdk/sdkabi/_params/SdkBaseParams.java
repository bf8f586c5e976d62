// Stand-in for the video-meeting SDK: the enums shared by requests and notifications.
package com.syrino.sdk.sdkabi._params;

public class SdkBaseParams {

    public enum ConnectionStatus {
        Connected, Disconnected, Connecting
    }

    public enum MediaMode {
        AudioAndVideo
    }

    public enum MuteStatus {
        UnMute, Mute
    }

    public enum QuitMeetType {
        Quit, Finish
    }

    public enum AgreeMode {
        Agree, Refuse
    }

    public enum MeetScreen {
        Single
    }

    public enum VideoScaleType {
        ASPECT_FIT
    }
}
