/*
 * Draws a centered delay notice on the teletext screen as four text lines read from string
 * resources. The first two lines are always drawn. The third and fourth are filled only for a
 * stock that is neither a composition nor an index stock while the broker queue is shown;
 * otherwise they stay empty strings.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

class TeletextDelayTipView extends TextView {
	final TeletextActivity activity;

	TeletextDelayTipView(TeletextActivity teletextActivity, Context context) {
		super(context);
		this.activity = teletextActivity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		String tip1 = this.activity.res.getString(MarketConfig
				.getResId(activity.res,"teletext_brokerlist_delay_tip1", "string"));
		String tip2 = this.activity.res.getString(MarketConfig
				.getResId(activity.res, "teletext_brokerlist_delay_tip2", "string"));
		String tip3 = "";
		String tip4 = "";
		if ((!this.activity.isCompositionStock)
				&& (!this.activity.isIndexStock)
				&& (this.activity.showBrokerQueue)) {
			tip3 = this.activity.res.getString(MarketConfig
					.getResId(this.activity.res,
							"teletext_brokerlist_delay_tip3", "string"));
			tip4 = this.activity.res.getString(MarketConfig
					.getResId(this.activity.res,
							"teletext_brokerlist_delay_tip4", "string"));
		}
		
		Paint paint = getPaint();
		paint.setColor(this.activity.res.getColor(MarketConfig
				.getResId(this.activity.res,
						"teletext_delay_tip_fg", "color")));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The line height is the distance from the font top to the descent, rounded up. The
		// baselines sit at one, three, five and six line heights, which leaves a blank line after
		// each of the first two lines.
		int lineHeight = (int) Math.ceil(fontMetrics.descent
				- fontMetrics.top);
		float tip1Width = paint.measureText(tip1);
		float tip2Width = paint.measureText(tip2);
		float tip3Width = paint.measureText(tip3);
		float tip4Width = paint.measureText(tip4);
		// Each line is centered by shifting it half the spare width: a view 480 wide and text 200
		// wide start the text at x 140.
		canvas.drawText(tip1, (width - tip1Width) / 2.0F, lineHeight, paint);
		canvas.drawText(tip2, (width - tip2Width) / 2.0F, 3 * lineHeight, paint);
		canvas.drawText(tip3, (width - tip3Width) / 2.0F, 5 * lineHeight, paint);
		canvas.drawText(tip4, (width - tip4Width) / 2.0F, 6 * lineHeight, paint);
	}
}
