/*
 * Logging callback taking a level, tag and message. DEFAULT passes only the level and message to
 * OkHttp's Platform logger and drops the tag.
 */
package com.syrino.ecs_c04.logic.network.logging;

import okhttp3.internal.platform.Platform;

public interface Logger {

    void log(int level, String tag, String preMessage);

    Logger DEFAULT =  new Logger() {
        @Override
        public void log(int level, String tag, String msg) {
            Platform.get().log(level, msg, null);
        }
    };
}
