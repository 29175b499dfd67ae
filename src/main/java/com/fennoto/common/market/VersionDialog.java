/*
 * Builds the version dialog's title, layout and OK button by resource name once MarketConfig has
 * been initialised, and dims the screen behind it only faintly.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.fennoto.common.market.config.MarketConfig;

/** 版本信息 */
public class VersionDialog extends Dialog {
	private Context context;
	private Resources resources;

	public VersionDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void setDimAmount(float dimAmount){
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.dimAmount = dimAmount;  
        getWindow().setAttributes(lp);  
        // dimAmount takes effect only with FLAG_DIM_BEHIND; 0.001 leaves the screen behind almost
        // undimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = context.getResources();
		// Done first so that every resource-name lookup below runs after MarketConfig has these
		// resources.
		MarketConfig.init(resources);

		setTitle(MarketConfig.getResourceId(resources, "system_version",
				"string"));

		setContentView(MarketConfig.getResourceId(resources,
				"market_versiondialog", "layout"));
		findViewById(
				MarketConfig.getResourceId(resources, "ButtonOk", "id"))
				.setOnClickListener(new VersionDialogCancelListener(this));
		setDimAmount(0.001f);
	}
}
