/*
 * Single date-picker dialog the order list uses to choose begin and end dates. The constructor
 * fixes the mode and the starting date. onCreate loads the layout through MarketConfig resource
 * lookups, seeds the DatePicker and attaches the OK and cancel listeners. The OK listener reads
 * datePicker and mode back from this dialog to write the picked date to the activity.
 */
package com.fennoto.gds.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.fennoto.common.market.config.MarketConfig;

import java.util.Calendar;

public class OrderDatePickerDialog extends Dialog {
    Activity activity;
    DatePicker datePicker;
    /**
     * 0 is the order begin date, 1 the order end, 2 the history begin and 3 the history end; other
     * values are accepted but the OK listener ignores them.
     */
    int mode;
    private Calendar calendar;
    private Resources resources;

    public OrderDatePickerDialog(Activity activity, int mode, Calendar curDate) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        // A supplied date is kept as given and only read here. Without one, even modes start a
        // week back, so on the 15th a begin-date picker opens at the 8th, while odd modes start
        // today.
        if (curDate == null) {
            Calendar nowDate = Calendar.getInstance();
            switch (mode) {
                case 0:
                case 2:
                case 4:
                case 6:
                    // begin dates default to one week ago
                    nowDate.add(Calendar.DAY_OF_MONTH, -7);
                    break;
                case 1:
                case 3:
                case 5:
                default:
                    break;
            }
            calendar = nowDate;
        } else {
            calendar = curDate;
        }
    }

    /**
     * Sets how strongly the window behind is dimmed and adds a window flag; onCreate passes 0.001,
     * which is almost no dimming.
     */
    private void applyDimAmount(float amount) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = amount;
        getWindow().setAttributes(lp);
        getWindow().addFlags(0x00000002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resources come from the owning activity, and MarketConfig is initialised before any
        // resource id lookup below.
        resources = activity.getResources();
        MarketConfig.init(resources);

        setTitle(MarketConfig.getResourceId(resources, "trade_date_picker_title", "string"));
        setContentView(MarketConfig.getResourceId(resources, "gds_trade_datedialog_single", "layout"));

        datePicker = (DatePicker) findViewById(MarketConfig.getResourceId(resources, "BeginDate", "id"));
        // No change listener is passed, so the chosen date is read only when OK is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        View button = findViewById(MarketConfig.getResourceId(resources, "ButtonOk", "id"));
        button.setOnClickListener(new DatePickerOkClickListener(this));

        View cancelButton = findViewById(MarketConfig.getResourceId(resources, "ButtonCancel", "id"));
        cancelButton.setOnClickListener(new DatePickerCancelClickListener(this));

        applyDimAmount(0.001f);
    }
}
