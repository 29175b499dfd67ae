/*
 * Touch listener for LoginActivity that always returns false, so it never consumes a touch and the
 * view's own touch handling still runs.
 */
package com.fennoto.gds.trade;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements android.view.View.OnTouchListener {

    final LoginActivity activity;

    NoopTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
