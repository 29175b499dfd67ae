/*
 * Toggles the teletext screen's full-screen mode each time the view it is attached to is clicked.
 */
package com.fennoto.common.market;

import android.view.View;

class TeletextClick implements View.OnClickListener {
  final TeletextActivity activity;

  TeletextClick(TeletextActivity teletextActivity) {
    this.activity = teletextActivity;
  }

  @Override
  public void onClick(View paramView) {
    this.activity.toggleFullScreen();
  }
}
