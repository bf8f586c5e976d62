// Stand-in for the video-meeting SDK: the login module; the server side (SdkServer) answers.
package com.syrino.sdk.sdkabi._api;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;

public class ApiAuth {

    public void login(ParamsLogin params, SdkCallback<CUserRegisterRsp> callback) {
        SdkServer.get().login(params, callback);
    }

    public void logout(SdkCallback<Object> callback) {
        SdkServer.get().logout();
        SdkServer.answer(callback, null);
    }
}
