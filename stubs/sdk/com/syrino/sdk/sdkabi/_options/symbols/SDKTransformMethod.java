// Stand-in for the video-meeting SDK: the media transport.
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKTransformMethod {
    UDP
}
