/*
 * Read-only detail screen that steps through the items of a ListResult passed in the intent.
 * Swiping left moves to the next item and swiping right to the previous one, reloading each time.
 * A toast shows at either end.
 */
package com.fennoto.gds.trade;

import android.os.Bundle;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.ListResult;

/**
 * 需要左右滑动的只读界面
 */
public abstract class TradeDetailActivity2 extends TradeDetailActivity {

	protected ListResult model;

	protected int index;

	@Override
	public Object getCurrentItem() {
		// Returns null instead of throwing when there is no model or the index is outside the item
		// list.
		if (model == null || model.getItems().size() <= index || index < 0)
			return null;
		return model.getItems().get(index);
	}

	@Override
	protected void onDataCleared() {
		// With 3 items, index 1 moves to 2 and reloads, while index 2 shows the "no next" toast.
		if (index < this.model.getItems().size() - 1) {
			this.index += 1;
			reload();
		} else {
			Toast.makeText(this,
					MarketConfig.getResId(resources, "trade_no_next_msg", "string"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onViewCreated() {
		// Index 0 stays put and shows the "no previous" toast.
		if (index > 0) {
			this.index -= 1;
			reload();
		} else {
			Toast.makeText(this,
					MarketConfig.getResId(resources, "trade_no_previous_msg",
							"string"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSwipeLeft() {
		this.onDataCleared();
	}

	@Override
	protected void onSwipeRight() {
		this.onViewCreated();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Model and index are set from the intent extras on each resume, before super.onResume.
		this.model = (ListResult) this.getIntent().getExtras()
				.getSerializable("model");
		this.index = this.getIntent().getExtras().getInt("index");
		super.onResume();
	}
}
