// Stand-in for the video-meeting SDK: subscription to messages by code, delivered on the main thread.
package com.syrino.cmf.sdp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** A task receives the messages of the codes it registered until exit(). */
public class SdpUITask {

    private static final List<SdpUITask> TASKS = new CopyOnWriteArrayList<>();

    private final Set<Integer> types = new HashSet<>();
    private SdpUIListener listener;

    public SdpUITask() {
        TASKS.add(this);
    }

    public void setSdpMessageListener(SdpUIListener listener) {
        this.listener = listener;
    }

    public void registerSdpNotify(int messageType) {
        types.add(messageType);
    }

    public void exit() {
        TASKS.remove(this);
        listener = null;
    }

    /** Runs on the main thread (SdkServer posts it there). */
    static void dispatch(SdpMessageBase message) {
        for (SdpUITask task : TASKS) {
            SdpUIListener l = task.listener;
            if (l != null && task.types.contains(message.GetMessageType())) {
                l.onSdpMessage(message, 0);
            }
        }
    }

    public interface SdpUIListener {
        void onSdpMessage(SdpMessageBase message, int id);
    }
}
