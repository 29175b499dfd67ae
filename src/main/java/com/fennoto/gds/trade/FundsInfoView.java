/*
 * Draws the account summary at the top of the funds screen and turns taps on it into dialogs or
 * spinner pop-ups. onDraw first draws labels, underlines and corner markers in drawAccountInfo,
 * then the figures for the selected currency in drawHoldingInfo, which right-aligns each value on
 * the baselines the labels use. drawAccountInfo also records the touch bounds of the account id
 * and currency fields, so onTouchEvent hit-tests against the layout of the last draw. Sizes,
 * colours, the Paint and the selected currency all come from the owning activity.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.service.TradeSession;

class FundsInfoView extends View {
    /**
     * Left x of the account id column, set on each draw; 0 until the first draw.
     */
    int secondColumnX;
    /**
     * Right bound of the account id touch area: usable width minus the width of the user name text
     * just drawn.
     */
    float rightLimitX;
    /**
     * Left x of the currency selector text; it stays 0 while no currency has been drawn, which
     * leaves that touch area empty.
     */
    float ccyLabelX;
    float ccySelectionRight;
    /**
     * Vertical touch band of the currency selector, from one line above its baseline to half a
     * line below.
     */
    float ccyTop;
    float ccyBottom;
    int rowHeight;
    final FundsActivity activity;

    public FundsInfoView(FundsActivity fundsactivity, Context context) {
        super(context);
        secondColumnX = 0;
        rightLimitX = 0.0F;
        ccyLabelX = 0.0F;
        ccySelectionRight = 0.0F;
        ccyTop = 0.0F;
        ccyBottom = 0.0F;
        activity = fundsactivity;
        // Row pitch is 1.5 line heights; for lineHeight 20, 20 + 10 = 30.
        rowHeight = fundsactivity.lineHeight + (fundsactivity.lineHeight >> 1);
    }

    private void drawAccountInfo(Canvas canvas) {
        // Usable width leaves a 10 px margin, and the columns split at its middle, offset by one
        // digit width each way. For screenWidth 480 and digitWidth 10: i = 470, the right column
        // starts at j = 245 and the left column ends at k = 225.
        int i = activity.screenWidth - 10;
        int j = (i >> 1) + activity.digitWidth;
        int k = (i >> 1) - activity.digitWidth;
        // Baseline of the first row, 1.5 line heights down, e.g. 30 for lineHeight 20.
        int l = activity.lineHeight + (activity.lineHeight >> 1);
        String s = activity.resources.getString(MarketConfig.getResId(activity.resources, "trade_user", "string"));
        String s1 = activity.resources.getString(MarketConfig.getResId(activity.resources, "trade_acid", "string"));

        String s2 = "";
        String s3 = "";
        activity.paint.setColor(activity.labelColor);
        // Padding spaces stretch the underline and marker past the label text.
        String s4 = new StringBuilder("   ").append(s).append("    ").toString();
        // Underline half a line below the baseline, as wide as the padded label.
        canvas.drawLine(0.0F, l + (activity.lineHeight >> 1),
                activity.paint.measureText(s4), l + (activity.lineHeight >> 1),
                activity.paint);
        // Filled right triangle in the bottom-right corner of the underline, half a line on each
        // side, marking the field as selectable.
        Path path = new Path();
        path.moveTo(activity.paint.measureText(s4), l);
        path.lineTo(activity.paint.measureText(s4), l + (activity.lineHeight >> 1));
        path.lineTo(activity.paint.measureText(s4) - (activity.lineHeight >> 1), l + (activity.lineHeight >> 1));
        path.close();
        canvas.drawPath(path, activity.paint);
        String s5 = new StringBuilder("   ").append(s1).append("    ").toString();
        canvas.drawLine(j, l + (activity.lineHeight >> 1), j + activity.paint.measureText(s5), l + (activity.lineHeight >> 1), activity.paint);
        Path path1 = new Path();
        path1.moveTo(j + activity.paint.measureText(s5), l);
        path1.lineTo(j + activity.paint.measureText(s5), l + (activity.lineHeight >> 1));
        path1.lineTo((j + activity.paint.measureText(s5)) - (activity.lineHeight >> 1), l + (activity.lineHeight >> 1));
        path1.close();
        canvas.drawPath(path1, activity.paint);
        // The Paint is shared, so its colour is set again before each piece of text.
        activity.paint.setColor(activity.labelColor);
        canvas.drawText(s4, 0.0F, l, activity.paint);
        activity.paint.setColor(activity.highlightColor);
        // A missing or empty user name draws as empty text; otherwise measureTextFit gets the
        // space left in the left column after the label.
        if(TradeSession.userName != null && !TradeSession.userName.equals(""))
            s2 = activity.measureTextFit(k - activity.paint.measureText(s4), TradeSession.userName);
        canvas.drawText(s2, activity.paint.measureText(s4), l, activity.paint);
        activity.paint.setColor(activity.labelColor);
        canvas.drawText(s5, j, l, activity.paint);
        // Saved for onTouchEvent; rightLimitX depends on the name just drawn, so both follow the
        // latest draw.
        secondColumnX = j;
        rightLimitX = i - activity.paint.measureText(s2);
        activity.paint.setColor(activity.highlightColor);
        if(TradeSession.accountId != null && !TradeSession.accountId.equals(""))
            s3 = TradeSession.accountId;
        canvas.drawText(s3, j + activity.paint.measureText(s5), l, activity.paint);
        // Second row baseline: one row plus half a line below the first; with lineHeight 20 and
        // rowHeight 30, 30 + 30 + 10 = 70.
        int i1 = rowHeight + l + (activity.lineHeight >> 1);
        ccyTop = i1 - activity.lineHeight;
        ccyBottom = (activity.lineHeight >> 1) + i1;
        activity.paint.setColor(activity.labelColor);
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "trade_ccy_type_selection", "string"))
                , 0.0F, i1, activity.paint);
        // With no currency the selector is skipped, and the stored selector bounds keep their
        // earlier values.
        if(activity.currency != null)
        {
            String s6 = new StringBuilder("    ").append(
                    ResourceLabels.getCcyLabel(activity.resources, activity.currency, activity.currency)).append("    ").toString();
            // The selector text starts right after the prompt's measured width.
            ccyLabelX = activity.paint.measureText(activity.resources.getString(MarketConfig.getResId(activity.resources, "trade_ccy_type_selection", "string")));
            canvas.drawText(s6, ccyLabelX, i1, activity.paint);
            ccySelectionRight = ccyLabelX + activity.paint.measureText(s6);
            canvas.drawLine(ccyLabelX, i1 + (activity.lineHeight >> 1), ccySelectionRight, i1 + (activity.lineHeight >> 1), activity.paint);
            Path path2 = new Path();
            path2.moveTo(ccySelectionRight, i1);
            path2.lineTo(ccySelectionRight, i1 + (activity.lineHeight >> 1));
            path2.lineTo(ccySelectionRight - (activity.lineHeight >> 1), i1 + (activity.lineHeight >> 1));
            path2.close();
            canvas.drawPath(path2, activity.paint);
        }
        // An extra half line of gap comes before the balance rows; each following row is one
        // rowHeight lower, with labels at x 0 and j and values added by drawHoldingInfo.
        i1 += rowHeight + (activity.lineHeight >> 1);
        activity.paint.setColor(activity.labelColor);
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_available_balance_label", "string"))
                , 0.0F, i1, activity.paint);
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_purchasing_power", "string"))
                , j, i1, activity.paint);
        i1 += rowHeight;
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_cash_onhold_label", "string"))
                , 0.0F, i1, activity.paint);
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_holding_value", "string"))
                , j, i1, activity.paint);
        i1 += rowHeight;
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_mortgage_value", "string"))
                , 0.0F, i1, activity.paint);
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_credit_limit", "string"))
                , j, i1, activity.paint);
        i1 += rowHeight;
        canvas.drawText(activity.resources.getString(MarketConfig.getResId(activity.resources, "gds_trade_mortgage_limit", "string"))
                , 0.0F, i1, activity.paint);
    }

    private void drawHoldingInfo(Canvas canvas) {
        String s = "";
        String s1 = "";
        FundsInfo fundsinfo = new FundsInfo();
        String s2 = "";
        // Picks the last session entry whose currency equals the selected one; a null
        // activity.currency throws here, which onDraw catches. If nothing matches, the new empty
        // FundsInfo is drawn.
        for(int i = 0; i < TradeSession.currencyFunds.size(); i++)
            if(activity.currency.equals(TradeSession.currencyFunds.get(i).currency))
                fundsinfo = TradeSession.currencyFunds.get(i);

        if(fundsinfo != null)
        {
            // j is the right edge of the right column and k the right edge of the left column;
            // each value is drawn at its edge minus its measured width, so values are
            // right-aligned.
            int j = activity.screenWidth - 10;
            int k = (j >> 1) - activity.digitWidth;
            // This must equal the first label baseline in drawAccountInfo: 1.5 line heights, plus
            // a row, plus half a line, plus a row, plus half a line.
            int l = activity.lineHeight + (activity.lineHeight >> 1) + rowHeight + (activity.lineHeight >> 1) + rowHeight + (activity.lineHeight >> 1);
            activity.paint.setColor(activity.highlightColor);
            // Values are shown with 2 decimals, with 0.0 as the parse fallback; the rows pair
            // available cash with purchasing power, cash on hand with holding value, market value
            // with credit limit, and margin value alone.
            s = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.availableCash, 0.0D), 2);
            canvas.drawText(s, k - activity.paint.measureText(s), l, activity.paint);
            s = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.purchasingPower, 0.0D), 2);
            canvas.drawText(s, j - activity.paint.measureText(s), l, activity.paint);
            l += rowHeight;
            s1 = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.cashOnHand, 0.0D), 2);
            canvas.drawText(s1, k - activity.paint.measureText(s1), l, activity.paint);
            s1 = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.holdingValue, 0.0D), 2);
            canvas.drawText(s1, j - activity.paint.measureText(s1), l, activity.paint);
            l += rowHeight;
            s2 = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.marketValue, 0.0D), 2);
            canvas.drawText(s2, k - activity.paint.measureText(s2), l, activity.paint);
            s2 = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.creditLimit, 0.0D), 2);
            canvas.drawText(s2, j - activity.paint.measureText(s2), l, activity.paint);
            l += rowHeight;
            s2 = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(fundsinfo.marginValue, 0.0D), 2);
            canvas.drawText(s2, k - activity.paint.measureText(s2), l, activity.paint);
        }
    }

    /**
     * Any exception while drawing is printed and swallowed, so a failure leaves whatever was
     * already drawn instead of crashing the screen.
     */
    protected void onDraw(Canvas canvas) {
        try
        {
            drawAccountInfo(canvas);
            drawHoldingInfo(canvas);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * Takes the full display width and exactly seven rows of height, ignoring the parent's size
     * specs; for rowHeight 30 the view is 210 px tall.
     */
    protected void onMeasure(int i, int j) {
        super.onMeasure(i, j);
        int k = activity.getWindowManager().getDefaultDisplay().getWidth();
        int l = activity.getWindowManager().getDefaultDisplay().getHeight();
        setMeasuredDimension(k, rowHeight * 7);
    }

    /**
     * No action type is checked, so this reacts to the first event of a gesture; returning false
     * means Android delivers no further events of that gesture here. Tap zones are tested in
     * order: user name, account id, currency selector.
     */
    public boolean onTouchEvent(MotionEvent motionevent) {
        int i = (int)motionevent.getX();
        int j = (int)motionevent.getY();
        // User name zone: the left column, with y between half a line and two lines, e.g. 10 to 40
        // for lineHeight 20.
        if((i > 0) && (i < ((activity.screenWidth >> 1) - activity.digitWidth)) && (j > (activity.lineHeight >> 1)) && (j < activity.lineHeight << 1))
        {
            (new AlertDialog.Builder(activity)).setTitle(MarketConfig.getResId(activity.resources, "trade_user", "string")).setMessage(TradeSession.userName).setPositiveButton(
                    MarketConfig.getResId(activity.resources, "dialog_ok", "string"), new UserInfoDialogListener(this)).create().show();
        } else
        if((i > secondColumnX) && (i < rightLimitX) && (j > (activity.lineHeight >> 1)) && (j < activity.lineHeight << 1))
        {
            // With more than one trading account the account id opens the account choice.
            if(activity.accountSpinner != null && activity.accountSpinner.isEnabled() && activity.accountSpinner.getCount() > 1)
                activity.accountSpinner.performClick();
            else
            (new AlertDialog.Builder(activity)).setTitle(MarketConfig.getResId(activity.resources, "trade_acid", "string")).setMessage(TradeSession.accountId).setPositiveButton(MarketConfig.getResId(activity.resources, "dialog_ok", "string"), new AcidInfoDialogListener(this)).create().show();
        } else
        if((i > ccyLabelX) && (i < ccySelectionRight) && (j > ccyTop) && (j < ccyBottom))
        {
            // A missing or disabled currency spinner makes a tap on the selector do nothing.
            if(activity.currencySpinner != null && activity.currencySpinner.isEnabled())
                activity.currencySpinner.performClick();
        } 
        return false;
    }
}
