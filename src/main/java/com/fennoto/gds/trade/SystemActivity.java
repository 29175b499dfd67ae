/*
 * Settings screen that opens PassActivity for one of two password kinds: the Password view sends
 * type 1 and the LoginPassword view sends type 0. onCreate builds the same six bottom tabs as the
 * password screen and a top bar titled with the account id. onResume shows the Password row only
 * for login type 0 and attaches the click listener to both views.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.MenuClickListener;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.TradeSession;

/**
 * 系统设置
 */
public class SystemActivity extends BaseActivity implements OnClickListener {

	Resources resources;

	@Override
	public void onClick(View v) {
		// In this class only the two password views get this listener, and each of them sets the
		// target class in one of the branches below.
		Intent intents = new Intent();
		if (v.getId() == MarketConfig.getResourceId(resources, "Password", "id")) {
			intents.setClass(SystemActivity.this, PassActivity.class);
			Bundle extra = new Bundle();
			extra.putInt("type", 1);
			intents.putExtras(extra);
		} else if (v.getId() == MarketConfig.getResourceId(resources, "LoginPassword", "id")) {
			intents.setClass(SystemActivity.this, PassActivity.class);
			Bundle extra = new Bundle();
			extra.putInt("type", 0);
			intents.putExtras(extra);
		}
		// CLEAR_TOP sends the user back to an existing PassActivity in the task instead of
		// stacking a second one.
		intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intents);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = getResources();
		MarketConfig.init(resources);
		this.setContentView(MarketConfig.getResourceId(resources, "gds_trade_system", "layout"));
		// 底部Tab
		ToolBar bottomToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "bottomToolBar",
				"id"));
		// Tabs are added only when the toolbar is empty, so the six tabs are never duplicated, and
		// their clicks go to SystemMenuListener.
		if (bottomToolBar.getmTabMembers().size() == 0) {
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_position",
					"string"), MarketConfig.getResourceId(resources, "menu_chicang1", "drawable"),
					MarketConfig.getResourceId(resources, "menu_chicang2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_order",
					"string"), MarketConfig.getResourceId(resources, "menu_xiadan1", "drawable"),
					MarketConfig.getResourceId(resources, "menu_xiadan2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_query",
					"string"), MarketConfig.getResourceId(resources, "menu_chaxun1", "drawable"),
					MarketConfig.getResourceId(resources, "menu_chaxun2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_setting",
					"string"), MarketConfig.getResourceId(resources, "menu_shezhi2", "drawable"),
					MarketConfig.getResourceId(resources, "menu_shezhi2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_refresh",
					"string"), MarketConfig.getResourceId(resources, "menu_shuanxin1", "drawable"),
					MarketConfig.getResourceId(resources, "menu_shuanxin2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_back",
					"string"), MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"),
					MarketConfig.getResourceId(resources, "menu_fanhui2", "drawable")));
			bottomToolBar.setmOnTabClickListener(new SystemMenuListener(SystemActivity.this));
		}

		// 顶部Tab
		ToolBar toolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));

		// The title ends with the account id in brackets, and the top button opens the inquiry
		// screen through SystemInquiryMenuListener.
		toolBar.setTitleText(resources.getString(MarketConfig.getResourceId(resources, "trade_system", "string"))
				+ "[" + TradeSession.accountId + "]");
		toolBar.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
		toolBar.setmOnTabClickListener(new SystemInquiryMenuListener(SystemActivity.this));

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Password row and its divider line appear only when TradeSession.loginType is 0; any
		// other login type hides both, while LoginPassword stays visible.
		if (TradeSession.loginType == 0) {
			findViewById(MarketConfig.getResourceId(resources, "Password", "id")).setVisibility(View.VISIBLE);
			findViewById(MarketConfig.getResourceId(resources, "PasswordLine", "id"))
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(MarketConfig.getResourceId(resources, "Password", "id")).setVisibility(View.GONE);
			findViewById(MarketConfig.getResourceId(resources, "PasswordLine", "id")).setVisibility(View.GONE);
		}

		// Listeners are attached again on every resume; a Password view set to GONE keeps its
		// listener but receives no taps.
		findViewById(MarketConfig.getResourceId(resources, "Password", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getResourceId(resources, "LoginPassword", "id")).setOnClickListener(this);

		new MenuClickListener(SystemActivity.this);
		super.registerActivity((BaseActivity) this);

	}

}
