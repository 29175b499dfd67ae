/*
 * Builds a screen with a top toolbar holding a title and an inquiry button, and a bottom toolbar
 * with five tabs. Every layout, string, drawable and view id is looked up by name through
 * MarketConfig.getResId, using the Resources stored in onCreate. onCreate hides the title bar,
 * calls MarketConfig.init, inflates the layout and adds both toolbars. onResume runs the auto-exit
 * and update checks and registers the activity with BaseActivity.
 */
package com.fennoto.common.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;

public class DutyActivity extends BaseActivity {
     /**
      * Set in onCreate before any lookup; every getResId call in this class passes it.
      */
     Resources resources6;

    private void setupBottomToolBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android only accepts window features before setContentView, so this call has to stay
        // ahead of the layout inflation below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources6 = this.getResources();
         // Runs before the first getResId call in this class, so MarketConfig is set up with these
         // Resources before any name is resolved.
         MarketConfig.init(resources6);
        setContentView(MarketConfig.getResId( resources6, "market_duty", "layout"));
        ToolBar duty_toolbar = new ToolBar(this, 0, null);
        duty_toolbar.setTitle(MarketConfig.getResId( resources6, "system_duty", "string"));
        duty_toolbar.setButtonText(MarketConfig.getResId( resources6, "inquiry_text", "string"));
        // Taps on the top toolbar's button go to DutyInquiryListener, which is given this
        // activity.
        duty_toolbar.setmOnTabClickListener(new DutyInquiryListener(this));
        final LinearLayout tll = findViewById(MarketConfig.getResId( resources6, "topLinearLayout", "id"));
        tll.addView(duty_toolbar);
        LinearLayout ll = findViewById(MarketConfig.getResId( resources6, "bottomLinearLayout", "id"));

        // The bottom toolbar is added only when its container is still empty, so the five tabs are
        // never added twice.
        if (ll.getChildCount() == 0) {
            ToolBar toolbar = new ToolBar(this, 1, null);
            ll.addView(toolbar);
            MenuItem2 mf = new MenuItem2(MarketConfig.getResId( resources6, "bottom_choice", "string"), MarketConfig.getResId( resources6, "menu_zixuan1", "drawable"), MarketConfig.getResId( resources6, "menu_zixuan2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources6, "bottom_rank", "string"), MarketConfig.getResId( resources6, "menu_paihangbang1", "drawable"), MarketConfig.getResId( resources6, "menu_paihangbang2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources6, "bottom_index", "string"), MarketConfig.getResId( resources6, "menu_zhishu1", "drawable"), MarketConfig.getResId( resources6, "menu_zhishu2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources6, "bottom_inquiry", "string"), MarketConfig.getResId( resources6, "menu_geguziliao1", "drawable"), MarketConfig.getResId( resources6, "menu_geguziliao2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources6, "bottom_back", "string"), MarketConfig.getResId( resources6, "menu_fanhui1", "drawable"), MarketConfig.getResId( resources6, "menu_fanhui2", "drawable"));
            toolbar.addTab(mf);
            // The listener is attached after all five tabs are added and receives taps for the
            // whole bottom bar.
            toolbar.setmOnTabClickListener(new DutyBottomBarListener(this));
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setupBottomToolBar();
        // 检查是否需要自动断开
        AutoExitHandler.getInstance(this);

        // 检查更新信息
        UpdateHandler.obtainInstance(this);

        // Registration comes last, after the two checks above have run.
        super.registerActivity(this);
    }

}
