/*
 * Runs the teletext screen's UI updates on the handler's thread, chosen by the message's what. 1
 * renders the current stock price, 2 adds the expand button, 4 updates the title and 3 shows the
 * suspended-trading hint; other codes are ignored.
 */
package com.fennoto.common.market;

import android.view.View;
import android.view.Gravity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

class TeletextHandler extends Handler {
	final TeletextActivity activity;

	TeletextHandler(TeletextActivity teletextActivity) {
		this.activity = teletextActivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// The hint view is created only on the first message 3, as a red, centered TextView in a
		// new LinearLayout laid over the content; later messages only make the existing view
		// visible again.
		case 3:
			LinearLayout.LayoutParams layoutParams;
			if (this.activity.hintView == null) {
				int height = this.activity.getWindowManager().getDefaultDisplay()
						.getHeight();
				int width = this.activity.getWindowManager().getDefaultDisplay()
						.getWidth();
				LinearLayout linearLayout = new LinearLayout(
						this.activity);
				this.activity.hintView = new TextView(this.activity);
				String str = this.activity.res.getString(MarketConfig
						.getResId(this.activity.res,
								"teletext_suspended_tips", "string"));
				this.activity.hintView.setText(str);
				this.activity.hintView.setTextColor(Color.RED);
				this.activity.hintView.setGravity(Gravity.CENTER);
				// getDimension returns pixels, so dividing by scaledDensity turns the value back
				// into scaled units, which setTextSize takes by default.
				this.activity.hintView.setTextSize(this.activity.res
						.getDimension(MarketConfig.getResId(
								this.activity.res, "sp12", "dimen"))
						/ this.activity.res.getDisplayMetrics().scaledDensity);
				Paint paint = this.activity.hintView.getPaint();
				int textWidth = (int) Math.ceil(paint.measureText(str));
				Paint.FontMetrics fontMetrics = paint
						.getFontMetrics();
				int textHeight = (int) Math.ceil(fontMetrics.descent
						- fontMetrics.top);
				// The left padding is half the spare width and the top padding is half the spare
				// height less 10 pixels: a 480 by 800 display with text 100 by 20 gives 190 and
				// 380.
				linearLayout.addView(this.activity.hintView);
				// Center the tip on the screen
				linearLayout.setPadding((width - textWidth) / 2,
						(height - textHeight) / 2 - 10, 0, 0);
				// -2 is WRAP_CONTENT for both the width and the height.
				layoutParams = new LinearLayout.LayoutParams(-2, -2);
				this.activity.addContentView(linearLayout,
						layoutParams);
				return;
			}
			this.activity.hintView.setVisibility(View.VISIBLE);
			return;
		case 1:
			this.activity.renderPrice(this.activity.stockPrice);
			return;
		case 2:
			this.activity.addExpandButton();
			return;
		case 4:
			this.activity.updateTitle();
			return;
		default:
			return;
		}
	}
}
