/*
 * Unlike the library, which has LayDown and PullOut modes, swipe listeners and several drag edges,
 * this stub only drags the surface leftward and ignores the argument of setShowMode. It has only
 * the constructor that takes attributes, so it can come from a layout but not from code alone.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Small replacement for the swipe library, which no registry here serves: only what the app
 * calls. The last child is the surface, which slides sideways under a finger; the first child
 * holds the actions and lies still beneath it (the LayDown mode). A tap that is no swipe closes an
 * open row, or else reaches the item click of the list that holds the row.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown }

    private final int touchSlop;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** LayDown is the only mode there is. */
    public void setShowMode(ShowMode showMode) {
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private View actions() {
        return getChildAt(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden while closed, so that a touch on the surface never reaches the actions beneath.
        actions().setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = surface().getTranslationX();
            dragging = false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDragging(ev);
    }

    private boolean startsDragging(MotionEvent ev) {
        if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            actions().setVisibility(VISIBLE);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = actions().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startsDragging(ev)) {
                    float x = startTranslation + ev.getX() - downX;
                    surface().setTranslationX(Math.max(-width, Math.min(0, x)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setOpen(surface().getTranslationX() < -width / 2f);
                } else if (surface().getTranslationX() != 0) {
                    setOpen(false);
                } else if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(this);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(this, position, list.getItemIdAtPosition(position));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setOpen(startTranslation != 0);
                break;
        }
        return true;
    }

    private void setOpen(boolean open) {
        surface().setTranslationX(open ? -actions().getWidth() : 0);
        actions().setVisibility(open ? VISIBLE : INVISIBLE);
    }
}
