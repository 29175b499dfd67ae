/*
 * Lets the user change a password of one of two kinds. The three fields are read and checked on
 * the UI thread, and a valid request goes to TradeDataService.modPass from a background thread.
 * The "type" extra picks both the title and the kind sent to the service. The "forceToQuit" extra
 * marks a forced change: it shows a prompt on resume and makes cancel restart MainActivity. run()
 * leaves the reply in result and TradeSession.modPassResult, then notifies the
 * PasswordChangeHandler created just before the thread starts.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

import java.util.regex.Pattern;

/**
 * 密码修改
 * 
 */
public class PassActivity extends BaseActivity implements OnClickListener, Runnable {
	private TextView remindTextView;

	/** 旧密码编辑 **/
	EditText oldPasswordEdit;
	/** 新密码编辑 **/
	private EditText newPasswordEdit;
	/** 确认密码编辑 **/
	private EditText confirmPasswordEdit;
	/**
	 * Created once in onResume and reused; it is shown before the worker thread starts.
	 */
	LoadingDialog progressDialog;

	// 消息Handler
	private Handler handler;
	/**
	 * Trimmed inputs captured in onClick; run() reads the old and new values from these fields on
	 * the worker thread.
	 */
	private String oldPassword;
	String newPassword;
	private String confirmPassword;
	/**
	 * Reply of modPass, which is also copied to TradeSession.modPassResult.
	 */
	String result;

	SqlHelper sqlHelper;
	/**
	 * Passed to modPass as the password kind; onResume reads it from the "type" extra.
	 */
	int type;

	Resources resources;

	/**
	 * Set from the "forceToQuit" extra. When it is true, leaving the screen resets
	 * MarketConfig.currentMenuIndex to -1.
	 */
	public Boolean forceToQuit = false;

	/**
	 * 清空密码输入框
	 */
	final void clearInputs() {
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
		oldPasswordEdit.setText("");
	}

	@Override
	public void backToPreviousActivity(boolean needDestroy) {
		// Inputs are cleared before leaving, so typed passwords do not stay in the fields if the
		// activity is shown again.
		clearInputs();
		if (forceToQuit) {
			MarketConfig.currentMenuIndex = -1;
		}
		super.backToPreviousActivity(needDestroy);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MarketConfig.getResourceId(resources, "ButtonOk", "id")) {
			// Values are trimmed, so a field holding only spaces counts as empty.
			oldPassword = oldPasswordEdit.getText().toString().trim();
			newPassword = newPasswordEdit.getText().toString().trim();
			confirmPassword = confirmPasswordEdit.getText().toString().trim();
			// 新密码须同时包含字母和数字
			Pattern p = Pattern.compile("[a-zA-Z0-9]+");
			// added becomes true only when the new password uses only ASCII letters and digits, is
			// not all letters, and is not all digits. For example, "abcd1234" passes, while
			// "abcdefgh", "12345678" and "abc_1234" fail.
			boolean added = false;
			if (newPassword != null && p.matcher(newPassword).matches()) {
				p = Pattern.compile("[a-zA-Z]+");
				if (!p.matcher(newPassword).matches()) {
					p = Pattern.compile("[0-9]+");
					if (!p.matcher(newPassword).matches()) {
						added = true;
					}
				}
			}

			// Checks run in this order, and only the first one that fails shows a toast: empty old
			// password, empty new or confirm password, fewer than 8 characters or wrong
			// composition, then a mismatch between new and confirm.
			if ("".equals(oldPassword)) {
				Toast prompt = Toast.makeText(PassActivity.this,
						MarketConfig.getResourceId(resources, "pwd_warning", "string"), Toast.LENGTH_SHORT);
				prompt.setGravity(Gravity.CENTER, 0, 0);
				prompt.show();
			} else if ("".equals(newPassword) || "".equals(confirmPassword)) {
				Toast prompt = Toast.makeText(PassActivity.this,
						MarketConfig.getResourceId(resources, "newpwd_isnull", "string"), Toast.LENGTH_SHORT);
				prompt.setGravity(Gravity.CENTER, 0, 0);
				prompt.show();
			} else if (newPassword.length() < 8 || !added) {
				Toast prompt = Toast.makeText(PassActivity.this,
						MarketConfig.getResourceId(resources, "newpwd_warning", "string"), Toast.LENGTH_SHORT);
				prompt.setGravity(Gravity.CENTER, 0, 0);
				prompt.show();
			} else if (!newPassword.equals(confirmPassword)) {
				Toast prompt = Toast.makeText(PassActivity.this,
						MarketConfig.getResourceId(resources, "confirm_errors", "string"), Toast.LENGTH_SHORT);
				prompt.setGravity(Gravity.CENTER, 0, 0);
				prompt.show();
			} else {
				progressDialog.show();
				// The handler is assigned before the thread starts because run() sends to it once
				// the service call returns.
				handler = new PasswordChangeHandler(this);
				new Thread(this).start();

			}
		} else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonCancel", "id")) {
			// On a forced change, cancel resets the menu index, clears the inputs and restarts
			// MainActivity with CLEAR_TOP instead of going back.
			if (forceToQuit) {
				MarketConfig.currentMenuIndex = -1;

				clearInputs();
				Intent intents = new Intent();
				intents.setClass(PassActivity.this, MainActivity.class);
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
			} else {
				// backToPreviousActivity also clears the inputs.
				backToPreviousActivity(false);
			}
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// resources must be set before any getResourceId call below, because the layout and every
		// view are looked up by name through it.
		resources = getResources();
		MarketConfig.init(resources);
		setContentView(MarketConfig.getResourceId(resources, "gds_trade_pass", "layout"));

		oldPasswordEdit = (EditText) findViewById(MarketConfig.getResourceId(resources, "OldPassText", "id"));
		newPasswordEdit = (EditText) findViewById(MarketConfig.getResourceId(resources, "NewPwdText", "id"));
		confirmPasswordEdit = (EditText) findViewById(MarketConfig.getResourceId(resources, "ConfirmPwdText",
				"id"));
		remindTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "pass_remind", "id"));
		findViewById(MarketConfig.getResourceId(resources, "ButtonOk", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getResourceId(resources, "ButtonCancel", "id")).setOnClickListener(this);

		sqlHelper = new SqlHelper(PassActivity.this);

		ToolBar bottomToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "bottomToolBar",
				"id"));
		// Tabs are added only when the toolbar has none, so the six tabs are built once and their
		// clicks go to PassMenuListener.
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
			bottomToolBar.setmOnTabClickListener(new PassMenuListener(PassActivity.this));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog is built on the first resume; later resumes only refresh its message.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(PassActivity.this, resources.getString(MarketConfig
					.getResourceId(resources, "progress_msg", "string")));
		} else {
			progressDialog.setMessage(resources.getString(MarketConfig.getResourceId(resources, "progress_msg",
					"string")));
		}
		oldPasswordEdit.requestFocus();

		ErrorAlertHandler.getInstance(PassActivity.this);
		remindTextView.setText(resources.getString(MarketConfig.getResourceId(resources, "PassRemindText",
				"string")));
		// Type 1 gives the trade_pass title, and any other value gives the trade_pass_login title;
		// a missing extra reads as 0. The same value is later sent to modPass.
		type = getIntent().getExtras().getInt("type");
		String title;
		if (type == 1) {
			title = resources.getString(MarketConfig.getResourceId(resources, "trade_pass", "string"))
					+ "[" + TradeSession.accountId + "]";
		} else {
			title = resources.getString(MarketConfig.getResourceId(resources, "trade_pass_login", "string"))
					+ "[" + TradeSession.accountId + "]";
		}
		// getBoolean returns false when the extra is absent, so only callers that set it get the
		// forced-change flow.
		forceToQuit = getIntent().getExtras().getBoolean("forceToQuit");
		ToolBar toolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));

		toolBar.setTitleText(title);
		toolBar.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
		toolBar.setmOnTabClickListener(new PassInquiryMenuListener(PassActivity.this));
		super.registerActivity(this);
		// 强制修改密码时给出提示
		if (forceToQuit) {
			Toast prompt = Toast.makeText(PassActivity.this,
					MarketConfig.getResourceId(resources, "trade_alter_pwd", "string"), Toast.LENGTH_LONG);
			prompt.setGravity(Gravity.CENTER, 0, 0);
			prompt.show();
		}
	}

	@Override
	public void run() {

		// This runs on the thread started in onClick, so the service call happens off the UI
		// thread.
		TradeDataService service = TradeDataService.getInstance(0);
		result = service.modPass(oldPassword, newPassword, type);
		TradeSession.modPassResult = result;
		// The empty message 0 is the only signal sent; the reply itself is left in result and
		// TradeSession.modPassResult.
		handler.sendEmptyMessage(0);

	}

}
