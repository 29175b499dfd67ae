/*
 * Builds a confirmation dialog from strings that the constructor keeps in fields until onCreate.
 * onCreate inflates the layout, copies each value into its view and, for orders other than
 * cancellations, adds a per-unit fee line. The password prompt is a separate AlertDialog whose
 * EditText is held in passwordInput so that PasswordOkListener can read it.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.TradeSession;

/**
 * Shows an order summary before submission. OK asks for the trade password when needed, then calls
 * continueOrder on the activity.
 */
public class OrderConfirmDialog extends Dialog implements View.OnClickListener {
	private String accountId;
	private TextView accountIdView;
	private String stockCode;
	private TextView stockCodeView;
	private String stockName;
	private TextView stockNameView;
	private String price;
	private TextView priceView;
	private String quantity;
	private TextView quantityView;
	private String total;
	private TextView totalView;
	private TextView feeView;
	private String title;
	private Button okButton;
	BuyOrSaleActivity activity;
	private int buttonTextRes;
	private Resources resources;
	private final int negativeResult = -2;
	private final int positiveResult = -1;

	/**
	 * Package-visible so PasswordOkListener can read the typed text; null until showPasswordDialog
	 * has run.
	 */
	EditText passwordInput;

	/**
	 * Builds a fresh prompt on each call; its OK stores the text in TradeSession.password and
	 * continues the order, while its Cancel listener takes no action.
	 */
	private void showPasswordDialog() {
		passwordInput = new EditText(activity);
		// Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		final AlertDialog aDialog = new AlertDialog.Builder(activity)
				.setTitle(MarketConfig.getResId(resources, "trade_pass_input", "string"))
				.setPositiveButton(
						MarketConfig.getResId(resources,
								"dialog_ok", "string"),
								new PasswordOkListener(this))
				.setNegativeButton(
						MarketConfig.getResId(resources,
								"dialog_cancel", "string"),
								new PasswordCancelListener(this))
				.create();
		FrameLayout container = new FrameLayout(activity);

		container.addView(passwordInput, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		aDialog.setView(container);

		aDialog.show();
		// almost no dimming behind the password prompt
		WindowManager.LayoutParams lp = aDialog.getWindow().getAttributes();
		lp.dimAmount = 0.001f; 
		aDialog.getWindow().setAttributes(lp);
		aDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MarketConfig.getResId(resources, "ButtonOk", "id")) {
			// The prompt appears only when passwordMode is 0 and no password is stored; otherwise
			// continueOrder runs at once, using whatever password the session already holds.
			if (0 == TradeSession.passwordMode
					&& (TradeSession.password == null
					|| "".equals(TradeSession.password))) {
				showPasswordDialog();
			} else {
				activity.continueOrder();
			}
		} else if (v.getId() == MarketConfig.getResId(resources, "ButtonCancel", "id")) {
			cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = activity.getResources();
		MarketConfig.init(resources);
		// title, quantity and total are dereferenced in this method, so passing null for any of
		// them throws here.
		setTitle(title);
		setContentView(MarketConfig.getResId(resources,
				"gds_trade_commision_alertdialog", "layout"));
		LinearLayout linearLayout = (LinearLayout) findViewById(MarketConfig
				.getResId(resources, "CommisionLinearLayout", "id"));
		// The fee lines are hidden for the cancel-order confirmation.
		if (title.equals(resources.getString(MarketConfig.getResId(resources,
				"trade_cancelorder_alert_title", "string")))) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
		accountIdView = (TextView) findViewById(MarketConfig.getResId(resources,
				"AccountId", "id"));
		stockCodeView = (TextView) findViewById(MarketConfig.getResId(resources,
				"StockCode", "id"));
		stockNameView = (TextView) findViewById(MarketConfig.getResId(resources,
				"StockName", "id"));
		priceView = (TextView) findViewById(MarketConfig.getResId(resources,
				"CommisionPrice", "id"));
		quantityView = (TextView) findViewById(MarketConfig.getResId(resources,
				"CommisionNum", "id"));
		totalView = (TextView) findViewById(MarketConfig.getResId(resources,
				"CommisionTotal", "id"));
		accountIdView.setText(accountId);
		stockCodeView.setText(stockCode);
		stockNameView.setText(stockName);
		priceView.setText(price);
		quantityView.setText(quantity);
		totalView.setText(total);
		// Commas and surrounding spaces are removed first, so "1,000" is parsed as 1000.
		int totalQuantity = NumberUtils.parseIntOr(
				quantity.replaceAll(",", "").trim(), 0, 10);
		// The positive-quantity test keeps the division below from dividing by zero, and the title
		// test matches the hidden fee layout for cancellations; when the block is skipped, feeView
		// stays null and CommisionFee keeps its layout text.
		if ((totalQuantity > 0)
				&& (!title.equals(resources.getString(MarketConfig.getResId(resources,
						"trade_cancelorder_alert_title", "string"))))) {
			feeView = (TextView) findViewById(MarketConfig.getResId(resources,
					"CommisionFee", "id"));
			// The fee shown is the total divided by the quantity, formatted with 3 decimals: a
			// total of "12,500.00" and a quantity of "1,000" give 12500 / 1000 = 12.5, placed
			// after the trade_trade_fee label.
			feeView.setText(resources.getString(MarketConfig.getResId(resources,
					"trade_trade_fee", "string"))
					+ NumberUtils
							.formatDecimal(
									NumberUtils.parseDoubleOr(
											total.replaceAll(",", ""), 0)
											/ totalQuantity, 3));
		}
		okButton = (Button) findViewById(MarketConfig.getResId(resources,
				"ButtonOk", "id"));
		// buttonTextRes is passed to setText as a resource id, so the caller chooses the OK label.
		okButton.setText(buttonTextRes);
		okButton.setOnClickListener(this);
		View cancelButton = findViewById(MarketConfig
				.getResId(resources, "ButtonCancel", "id"));
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Only stores the values; the views are created and filled in onCreate, which runs when the
	 * dialog is first shown.
	 */
	public OrderConfirmDialog(BuyOrSaleActivity activity, String title,
			String accountId, String stockCode, String stockName, String price,
			String quantity, String total, int buttonTextRes) {
		super(activity);
		this.activity = activity;

		this.accountId = accountId;
		this.title = title;
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.price = price;
		this.quantity = quantity;
		this.total = total;
		this.buttonTextRes = buttonTextRes;
	}

}
