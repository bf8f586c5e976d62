package com.syrino.ecs_c04.ui.meet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The invitations that are still waiting for an answer, each under the time it arrived in
 * milliseconds. Answering one deletes it.
 */
public class AppMessages {
    private static final AppMessages INSTANCE = new AppMessages();

    private final Map<Long, Object> mMessages = new LinkedHashMap<>();
    private long mLastId = 0;

    public static AppMessages get() {
        return INSTANCE;
    }

    /**
     * Keeps the message and returns its key: the current time, or one more than the last key
     * when two messages arrive in the same millisecond.
     */
    synchronized long add(Object message) {
        long id = Math.max(System.currentTimeMillis(), mLastId + 1);
        mLastId = id;
        mMessages.put(id, message);
        return id;
    }

    public synchronized void del(long id) {
        mMessages.remove(id);
    }
}
