/*
 * Static helper that writes to java.util.logging, mapping OkHttp's Platform.INFO to INFO and every
 * other level to WARNING.
 */
package com.syrino.ecs_c04.logic.network.logging;

import okhttp3.internal.platform.Platform;

class I {
    private static String[] prefix = new String[]{". ", " ."};
    private static int index = 0;

    /**
     * Throws on construction, so the class is used only through its static members.
     */
    protected I() {
        throw new UnsupportedOperationException();
    }

    static void log(int level, String tag, String msg, boolean withPrefix) {
        String tagDeal = getFinalTag(tag, withPrefix);
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(withPrefix ? tagDeal : tag);
        if (level != Platform.INFO) {
            logger.log(java.util.logging.Level.WARNING, msg);
        } else {
            logger.log(java.util.logging.Level.INFO, msg);
        }
    }

    // Alternates the tag prefix so consecutive lines are not merged by the log viewer
    private static String getFinalTag(String tag, boolean withPrefix) {
        if (withPrefix) {
            // XOR flips the shared static index between 0 and 1. Starting from 0, the first call
            // returns prefix " ." plus the tag, the next returns ". " plus the tag, and so on.
            index = index ^ 1;
            return prefix[index] + tag;
        }
        return tag;
    }
}
