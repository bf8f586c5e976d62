/*
 * Started service that owns a FloatingView and drives it from intents. An "action" extra of show
 * or hide toggles the view, and destroying the service hides it. The service also handles the
 * view's events by reopening MeetLiveActivity with a restore flag.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syrino.ecs_c04.ui.meet.view.FloatingView;
import com.syrino.sdk.logger.Logger;

public class FloatingService extends Service implements FloatingView.FloatingEventHandler {

    public static final String TAG = "FloatingService";

    public static final String ACTION = "action";
    public static final String SHOW = "show";
    public static final String HIDE = "hide";

    private FloatingView mFloatingView;

    @Override
    public void onCreate() {
        super.onCreate();
        mFloatingView = new FloatingView(this, this);
    }

    @Override
    public void onDestroy() {
        Logger.debug("AHT", TAG + " onDestroy()");
        super.onDestroy();
        mFloatingView.hide();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("AHT", TAG + " onStartCommand()");

        // A service restarted by the system may get a null intent; then no action is taken.
        if (intent != null) {
            String action = intent.getStringExtra(ACTION);
            if (SHOW.equals(action)) {
                mFloatingView.show();
            } else if (HIDE.equals(action)) {
                mFloatingView.hide();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onFloatingEvent(int event, int param) {
        Log.d(TAG, TAG + " onFloatingEvent() event " + event + " ,param " + param);

        Intent intent = new Intent();
        intent.putExtra("restore", true);
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(FloatingService.this.getApplicationContext(), MeetLiveActivity.class);
        startActivity(intent);

    }

}
