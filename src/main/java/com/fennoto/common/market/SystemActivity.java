/*
 * Shows the system menu screen: a title toolbar, a bottom tab bar and a list whose rows come from
 * the systemlist string array resource. onCreate initialises MarketConfig, sets the layout, then
 * adds both toolbars and fills the list, handing clicks to SystemInquiryClick, SystemBottomClick
 * and SystemItemClick. The handler instances are then obtained with this activity before it
 * registers itself through BaseActivity.
 */
package com.fennoto.common.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统菜单列表
 */
public class SystemActivity extends BaseActivity {
	Resources resources24;

	/**
	 * 重新定义底部菜单
	 */
	private void setupBottomToolBar() {
		// The five tabs are added only while the bottom layout has no children, so repeated calls
		// never add a second bar; unlike the stock section screen, this bar has no more tab.
		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "bottomLinearLayout", "id"));
		if (bottomLayout.getChildCount() == 0) {
			ToolBar toolBar = new ToolBar(this, 1, null);
			bottomLayout.addView(toolBar);
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_choice", "string"), MarketConfig.getResId(resources, "menu_zixuan1", "drawable"), MarketConfig.getResId(resources, "menu_zixuan2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_rank", "string"), MarketConfig.getResId(resources, "menu_paihangbang1", "drawable"), MarketConfig.getResId(resources, "menu_paihangbang2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_index", "string"), MarketConfig.getResId(resources, "menu_zhishu1", "drawable"), MarketConfig.getResId(resources, "menu_zhishu2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_inquiry", "string"), MarketConfig.getResId(resources, "menu_geguziliao1", "drawable"), MarketConfig.getResId(resources, "menu_geguziliao2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_back", "string"), MarketConfig.getResId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResId(resources, "menu_fanhui2", "drawable")));
			toolBar.setmOnTabClickListener(new SystemBottomClick(SystemActivity.this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取主题资源
		resources24 = this.getResources();
		// 定义主题资源类
		MarketConfig.init(resources);
		// The layout has to be set before the view lookups that follow, since findViewById
		// searches the current content view.
		setContentView(MarketConfig.getResId(resources, "market_system", "layout"));
		ListView listView = (ListView) findViewById(MarketConfig.getResId(resources, "SystemList", "id"));

		ToolBar toolBar = new ToolBar(this, 0, null);
		toolBar.setTitle(MarketConfig.getResId(resources, "system_label", "string"));
		toolBar.setButtonText(MarketConfig.getResId(resources, "inquiry_text", "string"));
		toolBar.setmOnTabClickListener(new SystemInquiryClick(SystemActivity.this));
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"));
		topLayout.addView(toolBar);

		setupBottomToolBar();

		List<String> data = new ArrayList<String>();
		// Each array entry becomes one list row in resource order, and each entry is turned into a
		// plain string for the adapter.
		CharSequence[] menu = resources.getTextArray(MarketConfig.getResId(resources, "systemlist", "array"));
		for (int i = 0; i < menu.length; i++)
			data.add(menu[i].toString());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SystemItemClick(SystemActivity.this));
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		super.registerActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
