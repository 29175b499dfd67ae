package com.fennoto.testing;

import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import com.fennoto.common.market.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchJLoginTest {
	@Test
	public void t() {
		LoginActivity l = MarketSession.openLogin();
		l.findViewById(MarketSession.id(l, "RefreshServer")).performClick();
		MarketSession.idle(0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DBG dialog " + shadowOf(d).getTitle() + " items=" + shadowOf(d).getItems().length);
		shadowOf(d).clickOnItem(0);
		MarketSession.idle(0);
		System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast() + " showing=" + d.isShowing());
		l.findViewById(MarketSession.id(l, "RefreshServer")).performClick();
		MarketSession.idle(0);
		d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(1);
		MarketSession.idle(0);
		System.out.println("DBG toast2 " + ShadowToast.getTextOfLatestToast() + " showing=" + d.isShowing());
	}
}
