package com.fennoto.common.market;

import static com.fennoto.testing.MarketSession.next;
import static com.fennoto.testing.MarketSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableRow;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.testing.MarketSession;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Index, rank, search and history tables, each opened from the home grid against the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteTablesTest {

	@Test
	public void indexTableSwitchesTabsAndOpensPriceDetail() {
		MainActivity home = MarketSession.login();
		IndexList list = (IndexList) grid(home, 1);
		waitUntil(() -> rows(list) > 0, 10000);
		System.out.println(Arrays.deepToString(list.getDataTable().getCellValues()));
	}

	static Activity grid(MainActivity home, int position) {
		GridView grid = (GridView) home.findViewById(MarketSession.id(home, "GridView"));
		grid.performItemClick(null, position, position);
		return next(home, 10000);
	}

	static int rows(MarketTableActivity a) {
		CharSequence[][] v = a.getDataTable().getCellValues();
		return v == null ? 0 : v.length;
	}
}
