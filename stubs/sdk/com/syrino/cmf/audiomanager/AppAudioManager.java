// Stand-in for the video-meeting SDK: device audio routing (there is no audio device to route here).
package com.syrino.cmf.audiomanager;

import android.content.Context;

import java.util.Set;

public class AppAudioManager {

    public static AppAudioManager create(Context context, boolean useSpeaker) {
        return new AppAudioManager();
    }

    public void start(AudioManagerEvents events) {
    }

    public void stop() {
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selected, Set<AudioDevice> available);
    }

    public enum AudioDevice {
    }
}
