/*
 * Shows the system version screen with a top toolbar, whose button carries the inquiry_text label,
 * and a five-tab bottom toolbar. Each toolbar is wired to its own listener, which receives this
 * activity. onCreate initialises MarketConfig with the app resources before loading the layout and
 * building the toolbars. onResume repeats the auto-exit and update handler calls and the activity
 * registration each time the screen returns.
 */
package com.fennoto.common.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;

public class VersionActivity extends BaseActivity {
	
	Resources resources;
	
    /**
     * Called from onCreate after the layout is set, since both toolbars are attached to views
     * found in it. The bottom toolbar is built only while bottomLinearLayout has no children, so
     * an existing set of tabs is left as it is.
     */
    private void setupToolBars() {
        //顶部条布局
		ToolBar tbar = new ToolBar(this, 0, null);
		//标题			
		tbar.setTitle(MarketConfig.getResourceId(resources, "system_version", "string"));
		//添加按钮
		tbar.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
		//选项框
		tbar.setmOnTabClickListener(new VersionInquiryListener(this));
		((LinearLayout) findViewById(MarketConfig.getResourceId(resources, "topLinearLayout", "id")))
			.addView(tbar);
		
		//底部条布局
		LinearLayout bottomLinearLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources, "bottomLinearLayout", "id"));
		if(bottomLinearLayout.getChildCount() == 0) {
			
			ToolBar bottombar = new ToolBar(this, 1, null);
			bottomLinearLayout.addView(bottombar);
			
			// 添加底部Tab
			com.fennoto.common.common.component.MenuItem2 item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_choice", "string"), MarketConfig.getResourceId(
					resources, "menu_zixuan1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_zixuan2", "drawable"));
			// Tabs are added in the order choice, rank, index, inquiry, back, the same order as on
			// the trade phone screen; VersionBottomMenuListener receives their clicks.
			bottombar.addTab(item1);


			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_rank", "string"), MarketConfig.getResourceId(
					resources, "menu_paihangbang1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_paihangbang2", "drawable"));
			bottombar.addTab(item1);

			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_index", "string"), MarketConfig.getResourceId(
					resources, "menu_zhishu1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_zhishu2", "drawable"));
			bottombar.addTab(item1);

			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_inquiry", "string"), MarketConfig.getResourceId(
					resources, "menu_geguziliao1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_geguziliao2", "drawable"));
			bottombar.addTab(item1);
			
			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_back", "string"), MarketConfig.getResourceId(
					resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_fanhui2", "drawable"));
			bottombar.addTab(item1);
			//选项框
			bottombar.setmOnTabClickListener(new VersionBottomMenuListener(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature comes before setContentView, as the window requires.
		// MarketConfig.init receives the resources before any getResourceId lookup in this
		// activity.
		super.onCreate(savedInstanceState);
		// 删除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取资源配置文件
		resources = getResources();
		// 初始化资源配置
		MarketConfig.init(resources);
		// 加载布局文件
		setContentView(MarketConfig.getResourceId(resources, "market_version", "layout"));
		// 初始化顶部和底部工具栏
		setupToolBars();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The auto-exit and update registrations run on every resume, not only the first show.
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		super.registerActivity(this);
	}
	
}
