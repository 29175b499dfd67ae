package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fennoto.testing.MarketSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
	@Test
	public void categoriesListPageAndTextItem() {
		MainActivity home = MarketSession.login();
		GridView grid = (GridView) home.findViewById(MarketSession.id(home, "GridView"));
		grid.performItemClick(null, 6, 6);
		NewsCategoryActivity cats = (NewsCategoryActivity) MarketSession.next(home, 5000);
		TableLayout table = (TableLayout) cats.findViewById(MarketSession.id(cats, "Category_TableLayout"));
		MarketSession.waitUntil(() -> table.getChildCount() > 0, 10000);
		System.out.println("rows " + table.getChildCount());
	}
}
