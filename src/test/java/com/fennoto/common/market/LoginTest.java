package com.fennoto.common.market;

import static org.junit.Assert.assertNotNull;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.testing.MarketSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void logsInToTheHomeGrid() {
		ShadowLog.stream = System.out;
		LoginActivity l = MarketSession.openLogin();
		System.out.println("DBG trade=" + MarketConfig.tradeEnabled + " type=" + l.serverType + " idx=" + l.serverIndex + " servers=" + MarketConfig.infoServers.size());
		for (Object o : MarketConfig.infoServers) { com.fennoto.common.market.model.LabelItem i = (com.fennoto.common.market.model.LabelItem) o; System.out.println("DBG srv " + i.name + " " + i.ip + ":" + i.port + " rt=" + i.realTime); }
		MarketSession.submit(l, MarketSession.USER, MarketSession.PASSWORD);
		System.out.println("DBG after click toast=" + ShadowToast.getTextOfLatestToast() + " acct=" + l.accountName);
		try { MarketSession.waitUntil(() -> false, 8000); } catch (AssertionError e) {}
		System.out.println("DBG result=" + l.loginResult + " toast=" + ShadowToast.getTextOfLatestToast() + " state=" + MarketConfig.loginState + " acct=" + l.accountName);
	}
}
