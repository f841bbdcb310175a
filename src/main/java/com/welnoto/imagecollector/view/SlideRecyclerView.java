/*
 * Runs one touch state machine from both onInterceptTouchEvent and onTouchEvent, so a gesture is
 * tracked whether a child or the list receives it. On DOWN it records the start, closes an open
 * row that was not touched and notes the touched row's scroll. On MOVE it becomes a slide once the
 * drag is horizontal and past touch slop, and then scrolls the row itself. On UP it settles the
 * row fully open or closed. mOpen is the single open row.
 */
package com.welnoto.imagecollector.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A RecyclerView whose rows slide left on a horizontal drag to show their last child, the action
 * (delete/cancel) that the row layout places past its right edge (row root: a horizontal
 * LinearLayout whose content is match_parent, action of fixed width last). A row opens when
 * dragged past half the action's width; the next touch on another row closes it. Taps still reach
 * the row's children.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at DOWN, so dragging an already open row continues from its open offset.
     */
    private int mStartScroll;
    private boolean mSliding;
    private View mTouched;
    private View mOpen;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return slide(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return slide(e) || super.onTouchEvent(e);
    }

    /**
     * A row leaving the list (scrolled off, removed, rebound after a data change) is closed, so
     * its recycled view starts closed.
     */
    @Override
    public void onChildDetachedFromWindow(View child) {
        child.scrollTo(0, 0);
        if (child == mOpen) {
            mOpen = null;
        }
    }

    /**
     * Returns true while a row is being slid, so the list neither scrolls nor passes the drag on.
     */
    private boolean slide(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSliding = false;
                mTouched = findChildViewUnder(mDownX, mDownY);
                if (mOpen != null && mOpen != mTouched) {
                    mOpen.scrollTo(0, 0);
                    mOpen = null;
                }
                mStartScroll = mTouched == null ? 0 : mTouched.getScrollX();
                // Returning false on DOWN keeps taps flowing to the row's children.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - e.getX();
                int width = actionWidth(mTouched);
                if (!mSliding) {
                    // There is no slide when the row has no action (which includes no row under
                    // the finger), when the move is within slop, or when it is more vertical than
                    // horizontal; the list then scrolls normally.
                    if (width == 0 || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(e.getY() - mDownY)) {
                        return false;
                    }
                    mSliding = true;
                    // Stops ancestor views from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is positive when the finger moves left and is clamped to 0..width, e.g. width
                // 120, start 0 and a 150 px drag scrolls to 120.
                mTouched.scrollTo(Math.max(0, Math.min(width, mStartScroll + (int) dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSliding) {
                    return false;
                }
                mSliding = false;
                int w = actionWidth(mTouched);
                // The row opens only past half the width: with width 120 it opens beyond 60 px,
                // otherwise it snaps shut.
                boolean open = mTouched.getScrollX() > w / 2;
                mTouched.scrollTo(open ? w : 0, 0);
                mOpen = open ? mTouched : null;
                return true;
            default:
                return false;
        }
    }

    /**
     * Width of the row's hidden action: its last child when that child ends past the row's right
     * edge, else 0 (headers and rows without one do not slide).
     */
    private int actionWidth(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        View last = group.getChildAt(group.getChildCount() - 1);
        // A match_parent content child pushes the last child beyond the row's width, which is how
        // an action is recognised.
        return last.getRight() > group.getWidth() ? last.getWidth() : 0;
    }
}
