// Stand-in for the video-meeting SDK: its entry point (context, options, modules, capture, player).
package com.syrino.sdk;

import android.content.Context;

import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._api.ApiEncrypt;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdkabi._api.ApiTalk;

import java.util.HashMap;
import java.util.Map;

public class HYClient {

    private static final Map<Class<?>, Object> MODULES = new HashMap<>();
    private static final HYCapture CAPTURE = new HYCapture();
    private static final SdkOptions OPTIONS = new SdkOptions();
    private static Context context;

    static {
        MODULES.put(ApiAuth.class, new ApiAuth());
        MODULES.put(ApiMeet.class, new ApiMeet());
        MODULES.put(ApiTalk.class, new ApiTalk());
        MODULES.put(ApiSocial.class, new ApiSocial());
        MODULES.put(ApiEncrypt.class, new ApiEncrypt());
    }

    public static void initSdk(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static SdkOptions getSdkOptions() {
        return OPTIONS;
    }

    public static <T> T getModule(Class<T> api) {
        return api.cast(MODULES.get(api));
    }

    public static HYCapture getHYCapture() {
        return CAPTURE;
    }

    public static HYPlayer getHYPlayer() {
        return HYPlayer.instance();
    }
}
