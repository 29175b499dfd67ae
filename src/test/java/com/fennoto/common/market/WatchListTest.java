/*
 * Tests the watch list with screen helpers shared with QuoteTablesTest, calling freshSettings
 * before each test and pauseOpened after it. Codes are added by opening the search screen from the
 * list's more menu, typing a code and waiting for the toast that reports the result. Resuming the
 * list controller then makes it reload. A restart is mimicked by clearing SqlHelper's static
 * database field and building a new ChoiceList. That controller is added to QuoteTablesTest.opened
 * so the teardown covers it.
 */
package com.fennoto.common.market;

import static com.fennoto.common.market.QuoteTablesTest.bottomTab;
import static com.fennoto.common.market.QuoteTablesTest.cell;
import static com.fennoto.common.market.QuoteTablesTest.open;
import static com.fennoto.common.market.QuoteTablesTest.tapGrid;
import static com.fennoto.common.market.QuoteTablesTest.rows;
import static com.fennoto.common.market.QuoteTablesTest.tapRow;
import static com.fennoto.common.market.QuoteTablesTest.type;
import static com.fennoto.testing.MarketSession.next;
import static com.fennoto.testing.MarketSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.testing.MarketSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch list (table userchoice): add through the search screen's add mode, refusals, remove, restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchListTest {

	@Before
	public void freshProcess() {
		QuoteTablesTest.freshSettings();
	}

	@After
	public void leave() {
		QuoteTablesTest.pauseOpened();
	}

	@Test
	public void addedStocksShowQuotesAndARemovedOneStaysGoneAfterARestart() throws Exception {
		MainActivity home = MarketSession.login();
		// Position 0 of the home grid opens the watch list, wrapped in a controller so the test
		// can pause and resume it.
		ActivityController<ChoiceList> c = open(tapGrid(home, 0));
		ChoiceList choice = c.get();
		waitUntil(() -> "长和".equals(cell(choice, 0, 0)), 10000); // the stock every new watch list starts with
		// A last price other than 0 shows the quote has loaded.
		assertNotEquals("0", cell(choice, 0, 1));
		InquiryActivity add = openAdd(c);
		type(add, "700"); // one match: added at once
		toast(add, "add_info");
		type(add, "00"); // several matches: chosen from the list
		// Several matches open a SearchList. Tapping row 1 adds that stock, and its name is in
		// column 1.
		SearchList found = (SearchList) next(add, 15000);
		waitUntil(() -> "汇丰控股".equals(cell(found, 1, 1)), 10000);
		tapRow(found, 1);
		toast(found, "add_info");
		type(add, "msft"); // a US stock and an A share
		toast(add, "add_info");
		type(add, "300750");
		toast(add, "add_info");

		c.resume(); // back on the watch list: reloaded
		waitUntil(() -> names(choice).containsAll(List.of("汇丰控股", "腾讯控股", "微软", "宁德时代")), 10000);
		// Rows are looked up by name, because their order after the reload is not fixed.
		String last = cell(choice, names(choice).indexOf("腾讯控股"), 1);
		assertTrue(last, last.matches("\\d+\\.\\d{3}")); // its last price, to its three decimals
		// The selected row is the one the delete item removes.
		choice.getDataTable().setSelectedRow(names(choice).indexOf("腾讯控股"));
		more(choice, "menu_del");
		waitUntil(() -> !names(choice).contains("腾讯控股") && names(choice).contains("汇丰控股"), 10000);

		Field db = SqlHelper.class.getDeclaredField("database"); // restart: the database file is opened anew
		db.setAccessible(true);
		db.set(null, null);
		ActivityController<ChoiceList> restarted = Robolectric.buildActivity(ChoiceList.class).setup();
		// Added to the shared list so the teardown also reaches this controller.
		QuoteTablesTest.opened.add(restarted);
		ChoiceList again = restarted.get();
		waitUntil(() -> names(again).contains("汇丰控股"), 10000);
		assertFalse(names(again).contains("腾讯控股"));
	}

	@Test
	public void aCodeAlreadyListedOrUnknownIsRefused() {
		MainActivity home = MarketSession.login();
		InquiryActivity add = openAdd(open(tapGrid(home, 0)));
		type(add, "941");
		toast(add, "add_info");
		type(add, "941");
		toast(add, "market_choice_exist");
		type(add, "999");
		toast(add, "choice_nostock");
		// Only the two successful additions are stored: the refused duplicate and the unknown code
		// left no row.
		assertEquals(2, NetDialogs.getUserChoices(add).length); // the default stock and 00941
	}

	/** The watch list's "more" menu, "add": the search screen in add mode (the list pauses under it). */
	private static InquiryActivity openAdd(ActivityController<ChoiceList> c) {
		// The more menu is used only after the list has rows.
		waitUntil(() -> rows(c.get()) > 0, 10000);
		more(c.get(), "menu_add");
		InquiryActivity add = (InquiryActivity) open(c.get()).get();
		// The list is paused as it would be under the new screen. Resuming it later triggers the
		// reload.
		c.pause();
		return add;
	}

	private static List<String> names(ChoiceList choice) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(choice); i++)
			names.add(cell(choice, i, 0));
		return names;
	}

	/** Opens the "more" menu from the bottom bar and chooses the item with this label. */
	private static void more(ChoiceList choice, String label) {
		bottomTab(choice, 4, 6);
		Dialog menu = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) menu.findViewById(MarketSession.id(choice, "gridview"));
		String text = choice.getString(MarketConfig.getResId(choice.getResources(), label, "string"));
		// The item is matched by its localized label. No match clicks nothing, and each matching
		// item is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText")))
				grid.performItemClick(null, i, i);
		MarketSession.idle(0);
	}

	private static void toast(Activity a, String name) {
		String text = a.getString(MarketConfig.getResId(a.getResources(), name, "string"));
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
		// The reset stops the next call from matching the previous toast when the same text is
		// expected twice in a row, as with two add_info results.
		ShadowToast.reset();
	}
}
