// Stand-in for the video-meeting SDK: how video is decoded.
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKAccelerateMethod {
    Hardware
}
