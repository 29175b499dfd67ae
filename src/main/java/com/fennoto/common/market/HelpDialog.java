/*
 * Dialog that shows one of two help texts from resources, chosen by MarketConfig.useDefaultHelp,
 * over an almost invisible dim. onCreate initialises MarketConfig, then looks up the title, the
 * layout and the text by name. It wires the OK button to a HelpDialogOkListener, which cancels the
 * dialog.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

/**
 * 帮助信息页的弹出选项的对话框
 *
 */
public class HelpDialog extends Dialog 
{
	private Context context;//上下文
	private Resources resources;
	
	/**
	 * 构造器
	 * @param context
	 */
	public HelpDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void setDimAmount( float amount )
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.dimAmount = amount;
		getWindow().setAttributes(lp);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        resources = context.getResources();
        MarketConfig.init( resources );
        setTitle(MarketConfig.getResId( resources, "help_title", "string") );
        setContentView(MarketConfig.getResId( resources, "market_helpdialog", "layout") );
        
        TextView helpText = (TextView)findViewById(MarketConfig.getResId( resources, "Help_Text", "id")); 
        
        // When useDefaultHelp is false the help_text_hk string is shown instead; both branches
        // pass a string resource id to setText(int).
        if( MarketConfig.useDefaultHelp ){
        	helpText.setText( MarketConfig.getResId( resources, "help_text", "string") );
        }else{	
           helpText.setText( MarketConfig.getResId( resources, "help_text_hk", "string") );
        }


    	findViewById(MarketConfig.getResId( resources, "ButtonOk", "id")).setOnClickListener
    	(
    		new HelpDialogOkListener( this )
    	);
        
        // A dim of 0.001 keeps FLAG_DIM_BEHIND set while the screen behind stays almost undimmed.
        setDimAmount( 0.001f );
        
        
    }
 
    
}
