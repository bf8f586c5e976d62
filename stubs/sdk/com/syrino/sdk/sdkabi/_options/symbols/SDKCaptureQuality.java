// Stand-in for the video-meeting SDK: capture size templates.
package com.syrino.sdk.sdkabi._options.symbols;

public enum SDKCaptureQuality {
    HD720P, VGA
}
