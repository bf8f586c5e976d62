package com.syrino.ecs_c04.ui.meet.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrino.ecs_c04_hlwft.R;

/**
 * 悬浮窗：庭审退到后台时浮在其他应用之上，点击通知 handler 回到庭审
 */
public class FloatingView {

    private static final int EVENT_CLICK = 0;

    public interface FloatingEventHandler {
        void onFloatingEvent(int event, int param);
    }

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private final TextView mView;
    private boolean mShown = false;

    public FloatingView(Context context, final FloatingEventHandler handler) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView = new TextView(context);
        mView.setText(R.string.widgets_floating);
        mView.setTextColor(ContextCompat.getColor(context, R.color.widgets_on_accent));
        mView.setBackgroundColor(ContextCompat.getColor(context, R.color.widgets_accent));
        mView.setPadding(padding, padding, padding, padding);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onFloatingEvent(EVENT_CLICK, 0);
            }
        });
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    }

    public void show() {
        if (!mShown) {
            mWindowManager.addView(mView, mLayoutParams);
            mShown = true;
        }
    }

    public void hide() {
        if (mShown) {
            mWindowManager.removeView(mView);
            mShown = false;
        }
    }
}
