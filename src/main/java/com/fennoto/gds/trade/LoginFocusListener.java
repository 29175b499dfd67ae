/*
 * Focus listener for the login screen that holds its LoginActivity but ignores every focus change,
 * because onFocusChange is empty.
 */
package com.fennoto.gds.trade;

import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginFocusListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
    }
}
