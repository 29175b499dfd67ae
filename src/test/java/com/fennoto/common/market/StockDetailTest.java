package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.testing.MarketSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailTest {
	@Test
	public void probe() {
		MainActivity home = MarketSession.login();
		NetDialogs.addUserChoice(home, "E00700");
		NetDialogs.addUserChoice(home, "A000001");
		GridView grid = (GridView) home.findViewById(MarketSession.id(home, "GridView"));
		grid.performItemClick(null, 0, 0);
		ChoiceList list = (ChoiceList) MarketSession.next(home, 5000);
		MarketSession.waitUntil(() -> list.getDataTable().getTotalDataRows() > 1, 10000);
		System.out.println("ROWS " + list.getDataTable().getTotalDataRows());
		list.getDataTable().setSelectedRow(1);
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		Activity a = MarketSession.next(list, 10000);
		System.out.println("OPENED " + a);
	}
}
