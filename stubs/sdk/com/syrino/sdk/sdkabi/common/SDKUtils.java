// Stand-in for the video-meeting SDK: helpers of its views and resource URIs.
package com.syrino.sdk.sdkabi.common;

import android.net.Uri;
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
        String callId = Uri.parse(uri).getQueryParameter("callId");
        return callId == null ? "" : callId;
    }
}
