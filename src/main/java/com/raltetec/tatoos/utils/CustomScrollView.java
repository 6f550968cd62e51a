/*
 * A ScrollView whose scrolling can be switched off at runtime: while disabled it neither
 * intercepts its children's touches nor consumes touches itself, so those events fall through to
 * other handlers.
 */
package com.raltetec.tatoos.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private boolean scrollEnabled = true;

    public CustomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When disabled, children keep every gesture, so a drag on a child never turns into a
        // scroll.
        return isScrollEnabled() && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isScrollEnabled()) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }

    public void setEnableScrolling(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
