// Stand-in for the video-meeting SDK: the audio codec of the capture.
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKAudioFormat {
    G711A, OPUS
}
