package com.fennoto.gds.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.service.TradeSession;
import com.fennoto.testing.MarketSession;
import com.fennoto.testing.TradeLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobsTest {

	@After
	public void tearDown() {
		TradeLogin.logout();
		StandIns.stopAll();
	}

	@Test
	public void fundsHoldingsAndAccountSwitch() {
		FundsActivity funds = TradeLogin.login();
		CharSequence[][] rows = funds.dataTable.getCellValues();
		assertNotNull(rows);
		for (CharSequence[] r : rows)
			System.out.println("ROW " + Arrays.toString(r));
		for (FundsInfo f : TradeSession.currencyFunds)
			System.out.println("FUNDS " + f.currency + " avail=" + f.availableCash + " pp=" + f.purchasingPower + " hv=" + f.holdingValue);
	}
}
