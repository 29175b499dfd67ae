/*
 * Shows a help text plus two toolbars: a top one with a title and an inquiry button, and a bottom
 * one with five tabs. onCreate inflates the layout and picks the help string from
 * MarketConfig.useDefaultHelp. setupToolBars runs on every onResume, but it adds a toolbar only to
 * an empty container, so the first resume builds the bars and later resumes leave them alone. Each
 * resume also runs the auto-exit and update checks and registers the activity with BaseActivity.
 */
package com.fennoto.common.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;

public class HelpActivity extends BaseActivity {
     /**
      * Assigned in onCreate, which always runs before the onResume that uses it in setupToolBars.
      */
     Resources resources8;

    /**
     * Each bar is added only when its container has no children. This guard is what keeps repeated
     * onResume calls from adding duplicate toolbars.
     */
    private void setupToolBars() {
        LinearLayout ll = findViewById(MarketConfig.getResId( resources8, "topLinearLayout", "id"));
        if (ll.getChildCount() == 0) {
            ToolBar toolbar = new ToolBar(this, 0, null);
            toolbar.setTitle(MarketConfig.getResId( resources8, "help_title", "string"));
            toolbar.setButtonText(MarketConfig.getResId( resources8, "inquiry_text", "string"));
            toolbar.setmOnTabClickListener(new HelpInquiryListener(this));
            ll.addView(toolbar);
        }

        // The same local is reused for the bottom container once the top bar is done.
        ll = findViewById(MarketConfig.getResId( resources8, "bottomLinearLayout", "id"));
        if (ll.getChildCount() == 0) {
            ToolBar toolbar = new ToolBar(this, 1, null);
            ll.addView(toolbar);
            MenuItem2 mf = new MenuItem2(MarketConfig.getResId( resources8, "bottom_choice", "string"), MarketConfig.getResId( resources8, "menu_zixuan1", "drawable"), MarketConfig.getResId( resources8, "menu_zixuan2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources8, "bottom_rank", "string"), MarketConfig.getResId( resources8, "menu_paihangbang1", "drawable"), MarketConfig.getResId( resources8, "menu_paihangbang2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources8, "bottom_index", "string"), MarketConfig.getResId( resources8, "menu_zhishu1", "drawable"), MarketConfig.getResId( resources8, "menu_zhishu2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources8, "bottom_inquiry", "string"), MarketConfig.getResId( resources8, "menu_geguziliao1", "drawable"), MarketConfig.getResId( resources8, "menu_geguziliao2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources8, "bottom_back", "string"), MarketConfig.getResId( resources8, "menu_fanhui1", "drawable"), MarketConfig.getResId( resources8, "menu_fanhui2", "drawable"));
            toolbar.addTab(mf);
            toolbar.setmOnTabClickListener(new HelpMenuListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is the window-feature order
        // Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources8 = this.getResources();
         // MarketConfig is initialised before the layout and the text ids are resolved.
         MarketConfig.init(resources8);
        setContentView(MarketConfig.getResId( resources8, "market_help", "layout"));
        TextView helpText = findViewById(MarketConfig.getResId( resources8, "Help_Text", "id"));
        // The help text resource depends on MarketConfig.useDefaultHelp.
        if (MarketConfig.useDefaultHelp) {
            // setText with an int treats it as a string resource id, so the help text is loaded
            // from resources, not shown as a number.
            helpText.setText(MarketConfig.getResId( resources8, "help_text", "string"));
        } else {
            helpText.setText(MarketConfig.getResId( resources8, "help_text_hk", "string"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume. Only the first call adds anything, because of
        // the empty-container checks.
        this.setupToolBars();
        // 检查是否需要自动断开
        AutoExitHandler.getInstance(this);

        // 检查更新信息
        UpdateHandler.obtainInstance(this);
        super.registerActivity(this);
    }
}
