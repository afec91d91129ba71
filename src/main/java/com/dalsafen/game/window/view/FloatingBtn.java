package com.dalsafen.game.window.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalsafen.game.window.listener.ViewMoveListener;

/**
 * The float button: a tap is a click; a drag past the touch slop reports start, each move (dx, dy
 * in pixels) and the end (the button's centre x and its top y on screen) to the move listener.
 * Dragging can be turned off while the button is stopped.
 */
public class FloatingBtn extends ImageView {
    /** Where the button's window is, for the item row to open beside it. */
    static WindowManager.LayoutParams windowParams;

    private ViewMoveListener moveListener;
    private boolean moveAllowed = true;
    private boolean dragging;
    private float lastX, lastY;
    private final int touchSlop;

    public FloatingBtn(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int label = context.getResources().getIdentifier("epd_float_button", "string", context.getPackageName());
        if (label != 0) {
            setContentDescription(context.getString(label));
        }
    }

    public void setOnEfunMoveListener(ViewMoveListener listener) {
        moveListener = listener;
    }

    public void allowMove(boolean allow) {
        moveAllowed = allow;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof WindowManager.LayoutParams) {
            windowParams = (WindowManager.LayoutParams) params;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                if (!dragging && moveAllowed && moveListener != null && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                    moveListener.start(this, (int) lastX, (int) lastY);
                }
                if (dragging) {
                    moveListener.move(this, (int) dx, (int) dy);
                    lastX += (int) dx;
                    lastY += (int) dy;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (dragging) {
                    dragging = false;
                    WindowManager.LayoutParams at = (WindowManager.LayoutParams) getLayoutParams();
                    moveListener.end(this, at.x + getWidth() / 2, at.y);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
