package com.syrino.ecs_c04.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The hearing's playback outside the meeting screen. The screen ends it by starting it with the
 * message "close" when the hearing ends for this user.
 */
public class PlayCourtService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "close".equals(intent.getStringExtra("msg"))) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
