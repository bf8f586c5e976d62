/*
 * Package-private helper whose isEmpty returns true for null or zero-length text and false
 * otherwise.
 */
package com.syrino.ecs_c04.logic.network.logging;

class TextUtils {
    static boolean isEmpty(CharSequence target) {
        if (target == null || target.length() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
