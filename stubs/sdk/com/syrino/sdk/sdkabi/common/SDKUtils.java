// Stand-in for the video-meeting SDK: helpers of its views and resource URIs.
package com.syrino.sdk.sdkabi.common;

import android.view.TextureView;

public class SDKUtils {

    /** No media is drawn, so a view has no frame to show. */
    public static void showFrame(TextureView view) {
    }

    /** No media is drawn, so a view has no frame to clear. */
    public static void clearFrame(TextureView view) {
    }

    /** The call id of an encrypted resource ("callId" of its URI), "" when it is not encrypted. */
    public static String getUrlCallID(String uri) {
        int start = uri.indexOf("callId=");
        if (start < 0) {
            return "";
        }
        int end = uri.indexOf('&', start);
        return uri.substring(start + 7, end < 0 ? uri.length() : end);
    }
}
