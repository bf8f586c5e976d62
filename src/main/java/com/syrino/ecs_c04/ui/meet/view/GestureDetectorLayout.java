package com.syrino.ecs_c04.ui.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 视频区域容器：把手势转成 onGesture(what, factor, slideX, slideY)
 */
public class GestureDetectorLayout extends ConstraintLayout {

    /**
     * Gesture codes as the hearing screen handles them.
     */
    private static final int GESTURE_DRAG = 0;           // slideX/Y: distance since the finger went down
    private static final int GESTURE_NEXT_PAGE = 3;      // fling to the left
    private static final int GESTURE_PREVIOUS_PAGE = 4;  // fling to the right
    private static final int GESTURE_ZOOM_IN = 9;        // pinch ended; factor: scale of the whole pinch
    private static final int GESTURE_ZOOM_OUT = 10;
    private static final int GESTURE_ZOOMING = 11;       // during a pinch; factor: scale so far
    private static final int GESTURE_TAP = 13;           // slideX/Y: where the tap was
    private static final int GESTURE_RELEASE = 17;       // the last finger went up

    public interface OnGestureListener {
        void onGesture(int what, float factor, float slideX, float slideY);
    }

    private OnGestureListener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean mScaling = false;
    private float mScale = 1.f;

    public GestureDetectorLayout(Context context) {
        this(context, null);
    }

    public GestureDetectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notifyGesture(GESTURE_TAP, 1.f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScaling && e1 != null && e2.getPointerCount() == 1) {
                    notifyGesture(GESTURE_DRAG, 1.f, e2.getX() - e1.getX(), e2.getY() - e1.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mScaling && Math.abs(velocityX) > Math.abs(velocityY)) {
                    notifyGesture(velocityX < 0 ? GESTURE_NEXT_PAGE : GESTURE_PREVIOUS_PAGE, 1.f, e2.getX(), e2.getY());
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaling = true;
                mScale = 1.f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScale *= detector.getScaleFactor();
                notifyGesture(GESTURE_ZOOMING, mScale, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                notifyGesture(mScale >= 1.f ? GESTURE_ZOOM_IN : GESTURE_ZOOM_OUT, mScale, detector.getFocusX(), detector.getFocusY());
            }
        });
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    private void notifyGesture(int what, float factor, float slideX, float slideY) {
        if (mListener != null) {
            mListener.onGesture(what, factor, slideX, slideY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mScaling = false;
            notifyGesture(GESTURE_RELEASE, 1.f, event.getX(), event.getY());
        }
        return true;
    }
}
