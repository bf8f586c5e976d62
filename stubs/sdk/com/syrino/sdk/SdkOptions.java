// Stand-in for the video-meeting SDK: the option groups of HYClient.getSdkOptions().
package com.syrino.sdk;

import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod;

public class SdkOptions {

    private final HYCapture.Options capture = new HYCapture.Options();
    private final PlayerOptions player = new PlayerOptions();
    private final UserOptions user = new UserOptions();
    private final EncryptOptions encrypt = new EncryptOptions();
    private final P2POptions p2p = new P2POptions();

    public HYCapture.Options Capture() {
        return capture;
    }

    public PlayerOptions Player() {
        return player;
    }

    public UserOptions User() {
        return user;
    }

    public EncryptOptions encrypt() {
        return encrypt;
    }

    public P2POptions P2P() {
        return p2p;
    }

    public static class PlayerOptions {
        /** There is no media to carry. */
        public void setTransformMethod(SDKTransformMethod method) {
        }

        /** Decoding is done in hardware, the only method there is. */
        public SDKAccelerateMethod getAccelerateMethod() {
            return SDKAccelerateMethod.Hardware;
        }
    }

    /** The user this client is logged in as (null before a login). */
    public static class UserOptions {
        public String getUserId() {
            return SdkServer.get().loggedInUser();
        }

        public String getDomainCode() {
            return SdkServer.get().loggedInUser() == null ? null : SdkServer.get().domainCode();
        }
    }

    /** No encryption is bound on a device that runs the stand-in. */
    public static class EncryptOptions {
        public boolean isEncryptBind() {
            return false;
        }
    }

    /** No point-to-point call is set up on a device that runs the stand-in. */
    public static class P2POptions {
        public int getP2pCallId() {
            return 0;
        }
    }
}
