/*
 * Shows traffic statistics: bytes sent and received, the time online since
 * MarketConfig.flowStartTime, and the time of the last clear. All values are read from
 * MarketConfig static fields and formatted once in onCreate. onResume only calls super, so while
 * the activity lives the texts stay as onCreate set them. The top toolbar holds a title and an
 * inquiry button, and setupBottomToolBar adds a five-tab bottom bar. The clear button is wired to
 * FlowResetClickListener. The auto-exit and update checks and the BaseActivity registration all
 * happen in onCreate.
 */
package com.fennoto.common.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;

import java.text.SimpleDateFormat;

public class FlowActivity  extends BaseActivity {
    /**
     * Assigned in onCreate before setContentView; every resource lookup in this class goes through
     * it.
     */
    Resources resources7;
    /**
     * Bound once in onCreate right after the layout is inflated, then filled with the traffic
     * values.
     */
    TextView sendView, receiveView, onlineTimeView, clearTimeView;

    private void setupBottomToolBar() {
        // Looks the container up in the inflated layout, so this may only run after
        // setContentView. onCreate calls it near its end.
        LinearLayout ll = findViewById(MarketConfig.getResId( resources7, "bottomLinearLayout", "id"));

        // Adds the bottom toolbar only when the container is empty, so a second call cannot stack
        // a second set of tabs.
        if (ll.getChildCount() == 0) {
            ToolBar toolbar = new ToolBar(this, 1, null);
            ll.addView(toolbar);
            MenuItem2 mf = new MenuItem2(MarketConfig.getResId( resources7, "bottom_choice", "string"), MarketConfig.getResId( resources7, "menu_zixuan1", "drawable"), MarketConfig.getResId( resources7, "menu_zixuan2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources7, "bottom_rank", "string"), MarketConfig.getResId( resources7, "menu_paihangbang1", "drawable"), MarketConfig.getResId( resources7, "menu_paihangbang2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources7, "bottom_index", "string"), MarketConfig.getResId( resources7, "menu_zhishu1", "drawable"), MarketConfig.getResId( resources7, "menu_zhishu2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources7, "bottom_inquiry", "string"), MarketConfig.getResId( resources7, "menu_geguziliao1", "drawable"), MarketConfig.getResId( resources7, "menu_geguziliao2", "drawable"));
            toolbar.addTab(mf);
            mf = new MenuItem2(MarketConfig.getResId( resources7, "bottom_back", "string"), MarketConfig.getResId( resources7, "menu_fanhui1", "drawable"), MarketConfig.getResId( resources7, "menu_fanhui2", "drawable"));
            toolbar.addTab(mf);
            toolbar.setmOnTabClickListener(new FlowBottomBarListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android refuses the window feature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources7 = this.getResources();
         // Initialises MarketConfig before the first getResId call below.
         MarketConfig.init(resources7);
        setContentView(MarketConfig.getResId( resources7, "market_flow", "layout"));
        ToolBar duty_toolbar = new ToolBar(this, 0, null);
        duty_toolbar.setTitle(MarketConfig.getResId( resources7, "system_flow", "string"));
        duty_toolbar.setButtonText(MarketConfig.getResId( resources7, "inquiry_text", "string"));
        duty_toolbar.setmOnTabClickListener(new FlowInquiryListener(this));

        final LinearLayout tll = findViewById(MarketConfig.getResId( resources7, "topLinearLayout", "id"));
        tll.addView(duty_toolbar);

        sendView = findViewById(MarketConfig.getResId( resources7, "Flow_Send", "id"));
        receiveView = findViewById(MarketConfig.getResId( resources7, "Flow_Receive", "id"));
        onlineTimeView = findViewById(MarketConfig.getResId( resources7, "Online_Time", "id"));
        clearTimeView = findViewById(MarketConfig.getResId( resources7, "Clear_Time", "id"));

        // Both counters use the shared MarketConfig.volumeUnit, and a literal "B" is added after
        // the formatted number.
        sendView.setText(NumberUtils.formatVolume(MarketConfig.bytesSent, MarketConfig.volumeUnit, true) + "B");
        receiveView.setText(NumberUtils.formatVolume(MarketConfig.bytesReceived, MarketConfig.volumeUnit, true) + "B");

        // Whole seconds since MarketConfig.flowStartTime. For example, 3725 s shows as 1 hour, 2
        // minutes, 5 seconds.
        long onlineTime = (System.currentTimeMillis() - MarketConfig.flowStartTime) / 1000;
        int hour = (int) onlineTime / 3600;
        int minute = (int) (onlineTime % 3600) / 60;
        int second = (int) onlineTime % 60;
        // The three unit labels come from the hour, minute and second string resources and are
        // joined with no separators. For the 3725 s example the text is "1", the hour label, "2",
        // the minute label, "5", then the second label.
        onlineTimeView.setText(String.valueOf(hour) + resources7.getString(MarketConfig.getResId( resources7, "hour", "string")) + minute
                + resources7.getString(MarketConfig.getResId( resources7, "minute", "string")) + second + resources7.getString(MarketConfig.getResId( resources7, "second", "string")));

        // With no recorded clear time the view keeps whatever text the layout gives it.
        if (MarketConfig.clearTime != null) {
            // The pattern yields text like "2000-01-31 13:05:09", in the device's default time
            // zone.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = f.format(MarketConfig.clearTime);
            clearTimeView.setText(date);
        }

        View buttonClear = findViewById(MarketConfig.getResId( resources7, "ButtonClear", "id"));
        // The clear button is handled by FlowResetClickListener. This class does not refresh the
        // texts itself when that button is pressed.
        buttonClear.setOnClickListener(new FlowResetClickListener(this));

        // Runs after the layout is inflated and the views are filled, which is what
        // setupBottomToolBar needs.
        this.setupBottomToolBar();
        AutoExitHandler.getInstance(this);
        UpdateHandler.obtainInstance(this);
        // Unlike the sibling screens, these checks and the registration run once per creation here
        // rather than on every resume.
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
