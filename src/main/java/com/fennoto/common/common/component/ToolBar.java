/*
 * A custom Android view that draws one of three bars, chosen by type: a title bar (0), a menu bar
 * of icon and label cells (1), or a bar of text tabs (2). Setters store state, and most of them
 * request a redraw. onDraw lays out each bar from the view's drawing rect and records the icon,
 * button, arrow and bar widths. onTouch reads those widths to hit-test ACTION_UP events, so taps
 * resolve against the most recent draw. Choices reach the MenuSelectListener as string resource
 * ids.
 */
package com.fennoto.common.common.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.VersionDialog;
import com.fennoto.common.market.config.MarketConfig;

import java.util.ArrayList;

/**
 * 标题工具栏和菜单工具栏控件
 */

public class ToolBar extends View implements View.OnTouchListener
{
	/**
	 * Picks the branch in both onDraw and onTouch; a value other than 0, 1 or 2 draws only the
	 * background and ignores taps.
	 */
	private int type;//0标题栏、1菜单栏、2标签栏
	/**
	 * A string resource id; 0 hides the right-hand button. The same id is reported to the listener
	 * when the button region is tapped.
	 */
	private int buttonText;//0标题栏右键R.string
	/**
	 * A string resource id; when nonzero it is drawn in place of titleText.
	 */
	private int title;//标题栏数据R.string
    private String bottomTips;//下通知
    /**
     * Bar width from the last draw, used by onTouch to find where the right button region starts.
     */
    private int barWidth;
    private String titleText;
    /**
     * The text id of the selected tab in the tab bar; 0 makes the first tab show as selected.
     */
    private int selectResourceId;
    Context context = null;
	/**
	 * A raw list of MenuItem2, cast on each read in onDraw and onTouch.
	 */
	private ArrayList tabMembers = new ArrayList();//菜单选项
	private MenuSelectListener onTabClickListener = null;//监听方法
    private Paint fillPaint;
    private Paint whitePaint,grayPaint;
    /**
     * Both are captured by the overriding setters and applied in applyBackground; 0 means unset.
     */
    private int backgroundColor,backgroundResource;
    /**
     * move both draws the prev/next arrows and enables their hit test; delay shows the delay
     * notice even when MarketConfig.delayedServer is false.
     */
    private boolean move,delay;
    /**
     * The left x of each arrow as last drawn, for hit testing.
     */
    private float prevX,nextX;
    /**
     * The width of the up bitmap, taken before it is scaled.
     */
    private float arrowWidth;
    /**
     * Widths of the icon area and the right button area, set in onDraw and read by onTouch.
     */
    private float leftWidth=0,rightWidth=0;
    Resources resources;
    
 	/**
 	 * The code-side constructor takes the bar type and the listener directly. All three Paints are
 	 * created here because onDraw only configures whitePaint and grayPaint and never creates them.
 	 */
 	public ToolBar(Context context, int type,MenuSelectListener listener)
    {
        super(context);
        onTabClickListener=listener;
        this.context=context;
        resources=context.getResources();
        this.type=type;
        fillPaint = new Paint();
    	whitePaint=new Paint();
    	grayPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.YELLOW);
		fillPaint.setAntiAlias(true);
    }
 	
 	/**
 	 * The layout constructor leaves the listener null until setmOnTabClickListener is called.
 	 */
 	public ToolBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context=context;
		resources=context.getResources();
		// The attribute ids are looked up by name through MarketConfig.getResId, and type falls
		// back to 0 (title bar) when unset.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { MarketConfig.getResId(resources, "type", "attr") });
		type = a.getInt(MarketConfig.getResId(resources, "toolbarstyle_type", "styleable"), 0);
		a.recycle();
		
		fillPaint = new Paint();
    	whitePaint=new Paint();
    	grayPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.YELLOW);
		fillPaint.setAntiAlias(true);
	}

    /*
     * 计算适合给定宽高的文字大小
     */
    private int calcTextSize(float width,float height, String str)
    {
        // Steps the text size up from 1 until a line's height, ceil(descent - ascent), exceeds
        // height or its measured width exceeds width, then returns the previous size. A zero bound
        // leaves that side unlimited. For example, if size 14 is 17 px tall and height is 16, the
        // result is 13.
        double txtWidth,txtHeight;
        int x=0;
        // With both bounds zero nothing could stop the loop, so it is skipped and 0 is returned.
        if(width!=0||height!=0){
        	do 
            {
                ++x;
                Paint p = new Paint();
                p.setTextSize(x);
                p.measureText(str, 0, str.length());
                Paint.FontMetrics fm = p.getFontMetrics();
                txtHeight = Math.ceil(fm.descent - fm.ascent);
                txtWidth = p.measureText(str, 0, str.length());
                if(height!=0&&height < txtHeight){
                    return x-1;
                }
            } while (width==0||width>=txtWidth);
        	return x-1;
        }
        return x;
    }
    
    /*
     * 伸缩图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap,float widthIn,float heightIn){
    	// If both targets are zero, the method returns null.
    	Bitmap bm = null;
    	if(widthIn==0&&heightIn==0)return bm;
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    float scaleWidth;
	    float scaleHeight;
	    // With one target zero, the other target sets a single factor that keeps the aspect ratio.
	    // For example, a 48x32 bitmap with heightIn 24 scales by 0.75 to 36x24.
	    if(widthIn==0){
	    	scaleHeight=heightIn/height;
	    	scaleWidth = scaleHeight;
	    }else if(heightIn==0){
	       	scaleWidth=widthIn / width;
	    	scaleHeight=scaleWidth;
	    }else{
	    	scaleHeight = heightIn / height;
		    scaleWidth = widthIn / width;
		    // With both targets given, the smaller factor is used for both axes, so the result
		    // fits inside both.
		    if(scaleHeight>scaleWidth)scaleHeight=scaleWidth;
		    else scaleWidth=scaleHeight;
	    }
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    // Returns a filtered, scaled copy; the source bitmap is left as it is.
	    bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
			   true);
	    if (!bitmap.isRecycled()) {
	    }
	    return bm;
    }
    
    /*
     * 测量字符串所占的矩形区域
     */
    private Rect measureTextBounds(String str,float fontSize){
    	// The width comes from measureText and the height from the font metrics, so the rect
    	// covers the full line height, not the tight glyph bounds that getTextBounds gives.
    	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	    p.setTextSize(fontSize);
        p.measureText(str, 0, str.length());
        Paint.FontMetrics fm = p.getFontMetrics();
        double txtHeight = Math.ceil(fm.descent - fm.ascent);
        double txtWidth = p.measureText(str, 0, str.length());
        Rect rect = new Rect();
	    rect.set(0,0,(int)txtWidth,(int)txtHeight);
	    return rect;
    }

    /**
     * Priority is an explicit color, then a resource, then the titlebarbgimg drawable. It runs at
     * the start of each draw, which is how the overriding setters take effect.
     */
    private void applyBackground(){
    	if(backgroundColor!=0){
    		super.setBackgroundColor(backgroundColor);
    	}else if(backgroundResource!=0){
    		super.setBackgroundResource(backgroundResource);
    	}else{
    		super.setBackgroundResource(MarketConfig.getResId(resources, "titlebarbgimg", "drawable"));
    	}
    }
    
    /**
     * Builds four fixed entries, adds a fifth when MarketConfig.tradeEnabled is set, and routes
     * selections through a ToolBarMenuListener that wraps this bar.
     */
    private void showMenu(){
    	ArrayList items = new ArrayList();
		items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_home", "string"),MarketConfig.getResId(resources, "menu_zhuye", "drawable"), -1));
		items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_optional", "string"),MarketConfig.getResId(resources, "menu_zixuan", "drawable"), -1));
		items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_rank", "string"),MarketConfig.getResId(resources, "menu_zhishu", "drawable"), -1));
		items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_systemsetting", "string"),MarketConfig.getResId(resources, "menu_shezhi", "drawable"), -1));
		if(MarketConfig.tradeEnabled){
			items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_trade", "string"),MarketConfig.getResId(resources, "menu_jiaoyi", "drawable"), -1));
		}
		Dialog dialog = new MenuDialog(context, items, new ToolBarMenuListener(this)).buildDialog();
		dialog.show();
    }
    
    /**
     * Does not request a redraw, so the new tab shows up on the next draw.
     */
    public void addTab(MenuItem2 item)
    {
        tabMembers.add(item);
    }

    public String getBottomTips() {
		return bottomTips;
	}

    public int getButtonText() {
		return buttonText;
	}

    public int getTitle() {
		return title;
	}
    
    public String getTitleText() {
		return titleText;
	}
    public int getType() {
		return type;
	}

    /**
     * Returns the list itself, so changes made by the caller show up on the next draw.
     */
    public ArrayList getmTabMembers() {
		return tabMembers;
	}

    protected void onDraw(Canvas canvasMe)
    {
    	super.onDraw(canvasMe);
    	// The background is reapplied on every draw, so colors or resources set since the last
    	// draw take effect here.
    	applyBackground();
    	// The touch listener is only attached here, so the view receives no taps before its first
    	// draw.
    	setOnTouchListener(this);
        Rect rect = new Rect();
        getDrawingRect(rect);
        // Saved for onTouch's right-button test.
        barWidth=rect.right-rect.left;
        // w is half the bar height, truncated to an integer; for example, a 96 px bar gives w =
        // 48.
        float w = (rect.bottom-rect.top) >> 1;
        int fontSize = 0;
        // The title bar fits a two-character sample into half the height, and the menu bar into
        // four fifths of that. The tab bar leaves 0, which the floor below raises to 9; it sizes
        // its own text later.
        if (type == 0)
		{
			fontSize = calcTextSize(0, w, "测试");
		} 
		else if (type == 1)
		{
			// 菜单栏文字取半高的五分之四
			fontSize = calcTextSize(0, w / 5f * 4f,"测试");			
		}	      
		// The shared font size never drops below 9.
		if(fontSize<9){
			fontSize = 9;
		}
		whitePaint.setTextAlign(Paint.Align.CENTER);
		whitePaint.setTextSize(fontSize);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		//菜单文字
		grayPaint.setTextAlign(Paint.Align.CENTER);
		grayPaint.setTextSize(fontSize);
		grayPaint.setColor(0xff999999);
		grayPaint.setAntiAlias(true);
		//逐级调暗的灰度
		int shade = 46;
		for (int i =0;i<24;i++)
		{
			fillPaint.setARGB(0xff, shade, shade, shade);
			shade--;
		}
		
		if(type==0){
			fillPaint.setColor(0xff434343);//标题栏底线颜色
		    // Draws the title bar's bottom edge line.
		    canvasMe.drawLine(rect.left, rect.bottom -1,rect.right,rect.bottom,fillPaint); 
		    //icon图标
		    float left = w / 3;
		    Bitmap bmp = BitmapFactory.decodeResource(getResources(), MarketConfig.getResId(resources, "icon", "drawable"));
			bmp = scaleBitmap(bmp,0,(w-left)*2);
			canvasMe.drawBitmap(bmp, left, left, null);
			// The icon area is the icon width plus a margin on each side; onTouch treats taps left
			// of it as icon taps.
			leftWidth=bmp.getWidth()+left*2;
			//右键
			Paint rightPaint = new Paint();    
			rightPaint.setColor(Color.BLACK);  
			rightPaint.setStrokeWidth(resources.getDimension(MarketConfig.getResId(resources, "sp1", "dimen")));
			rightPaint.setStyle(Paint.Style.STROKE);
			if(buttonText!=0){
				fillPaint.setARGB(37, 255, 255, 255);
				// The button is a ninth of the bar width plus four margins. For example, 720/9 +
				// 4*16 = 144, so the button spans x 576 to 704.
				rightWidth=(rect.right - rect.left)/9f+left*4;
				float sLeft = rect.right-rightWidth;
				// The same rectangle is drawn twice: once filled with translucent white, then
				// outlined in black.
				canvasMe.drawRoundRect(new RectF(sLeft,rect.top + left, rect.right -left,rect.bottom - left), 5, 5, fillPaint);
				canvasMe.drawRoundRect(new RectF(sLeft,rect.top + left, rect.right -left,rect.bottom - left), 5, 5, rightPaint);

				fillPaint.setColor(0xff999999);
				fillPaint.setTextSize(fontSize);
				Paint paint = new Paint();
				paint.setTextSize(fontSize);
				Rect btnRect = new Rect();
				paint.getTextBounds(resources.getString(buttonText), 0, resources.getString(buttonText).length(), btnRect);
				// The baseline sits at the vertical middle plus half the text's bounds height,
				// which centers the label vertically.
				int hei = (int)(w) +(btnRect.height() >> 1) ;
				float wid = btnRect.width() / 2;	
				// The button spans from right-rightWidth to right-left, so its center is
				// right-(rightWidth+left)/2; subtracting half the text width centers the label.
				canvasMe.drawText(resources.getString(buttonText),rect.right-(rightWidth+left)/2-wid, hei, fillPaint);								
			}
			//中心延时提示
			if(MarketConfig.quoteMode==0&&(MarketConfig.delayedServer||delay)){
				boolean isShow = true;
				String str = BaseActivity.getCurrentActivity().getClass().getName();
				if("GTJ".equals(MarketConfig.brokerCode)&&str.indexOf("trade")!=-1){
					isShow = false;
				}
				if(isShow){
					fillPaint.setColor(0xff999999);
					fillPaint.setTextSize(fontSize);
					Paint paint_ = new Paint();
					paint_.setTextSize(fontSize);
					Rect r = new Rect();												
					paint_.getTextBounds(resources.getString(MarketConfig.getResId(resources, "delay_tips", "string")), 0, resources.getString(MarketConfig.getResId(resources, "delay_tips", "string")).length(), r);
					fillPaint.setColor(Color.RED);
					// The red text is fitted to the gap between the icon and the button at a
					// quarter of the bar height. Its baseline is half the bounds height measured
					// at the shared size, which keeps it near the top edge.
					float h = calcTextSize(rect.right-rightWidth-leftWidth, w/2f,resources.getString(MarketConfig.getResId(resources, "delay_tips", "string")));
					fillPaint.setTextSize(h);
					Rect rect7 = measureTextBounds(resources.getString(MarketConfig.getResId(resources, "delay_tips", "string")), h);
					canvasMe.drawText(resources.getString(MarketConfig.getResId(resources, "delay_tips", "string")),(rect.right >> 1) - (rect7.width()>>1),r.height()/2, fillPaint);	
					fillPaint.setColor(Color.WHITE);
				}
			}
		    //底部标题
			if(bottomTips!=null&&bottomTips.length()>0){
				Paint paint_ = new Paint();
				paint_.setTextSize(fontSize);				
				Rect r = new Rect();
				fillPaint.setColor(Color.YELLOW);
				
				paint_.getTextBounds(bottomTips, 0, bottomTips.length(), r);
				float h = calcTextSize(rect.right-rightWidth-leftWidth, w/2f,bottomTips);
				fillPaint.setTextSize(h);				
				fillPaint.getTextBounds(bottomTips, 0, bottomTips.length(), r);
				Rect rect7 = measureTextBounds(bottomTips, h);
				canvasMe.drawText(bottomTips,(rect.right >> 1) - (rect7.width()>>1),rect.height()- (r.height()>>1), fillPaint);	
				fillPaint.setColor(Color.WHITE);
			}
			//中间标题
			if(title!=0||titleText!=null){
				String msg="";
				if(title!=0){
					msg=resources.getString(title);
				}else{
					msg=titleText;
				}
				fillPaint.setColor(0xff999999);
				fillPaint.setTextSize(fontSize);
				Paint paint = new Paint();
				paint.setTextSize(fontSize);
				Rect r = new Rect();
				paint.getTextBounds(msg, 0, msg.length(), r);
				
				int hei = (int)(w) +(r.height() >> 1);
				
				// The title is fitted to the middle gap less one margin, at up to half the bar
				// height.
				float h = calcTextSize(rect.right-rightWidth-leftWidth-left, w,msg);
				fillPaint.setTextSize(h);
				Rect rect3 = measureTextBounds(msg, h);
				// The title is centered on the whole bar, then shifted left by two margins.
				canvasMe.drawText(msg,(rect.right >> 1) - (rect3.width()>>1)-left*2, hei, fillPaint);			
			}    
			// Both arrows are scaled to 4w/3 tall and drawn a quarter of w from the top, at 100
			// alpha. cw is the middle gap less one margin. prevX starts a quarter of cw in, minus
			// the full scaled width (a half-width doubled). nextX is half of cw plus half an arrow
			// further right.
			if(move){
				Paint p = new Paint();
				p.setAlpha(100);
				Bitmap bmp_up = BitmapFactory.decodeResource(getResources(), MarketConfig.getResId(resources, "up", "drawable"));
				arrowWidth = bmp_up.getWidth();
				bmp_up = scaleBitmap(bmp_up,0f,4*w/3f);
				float cw = rect.right-rightWidth-leftWidth - left;
				prevX = leftWidth+left+cw/4f-(bmp_up.getWidth()>>1)*2;
				canvasMe.drawBitmap(bmp_up,prevX, w/4,p);
			    Bitmap bmp_down = BitmapFactory.decodeResource(getResources(), MarketConfig.getResId(resources, "down", "drawable"));
			    bmp_down = scaleBitmap(bmp_down,0f,4*w/3f);
			    nextX = prevX+(((int)cw)>>1)+(bmp_up.getWidth()>>1);
			    canvasMe.drawBitmap(bmp_down,nextX, w/4, p);
			    if (!bmp_up.isRecycled()) {
			    }
			    if (!bmp_down.isRecycled()) {
			    }
			}    
			if (!bmp.isRecycled()) {
		    }
        }else if(type == 1){
        	// Cells are equal integer widths of the bar; an empty list is treated as one cell so
        	// the division never divides by zero.
        	int bw2;
        	if (tabMembers.size() == 0)
		        bw2 = rect.right / 1;
		    else
		        bw2 = rect.right / tabMembers.size();
        	for (int i=0;i<tabMembers.size();i++){
        		MenuItem2 item = (MenuItem2) tabMembers.get(i);
			    // getAction supplies the id of a second image, decoded and scaled to w-2 like the
			    // icon.
			    Bitmap bmp = BitmapFactory.decodeResource(getResources(), item.getImageId());
			    Bitmap bmp_select = BitmapFactory.decodeResource(getResources(), item.getAction());
			    bmp = scaleBitmap(bmp,0,w-2);
			    bmp_select = scaleBitmap(bmp_select, 0,w-2);
			    // Centers the icon horizontally within its cell.
			    int marginLeft = (bw2/2 - (bmp.getWidth()/2));
			    item.getTextId();
			    canvasMe.drawBitmap(bmp, bw2*i+marginLeft, rect.top+ w/5f ,null);
			    // grayPaint is center-aligned, so the label is centered at the cell's middle, with
			    // its baseline 4 px above the bottom.
			    canvasMe.drawText(resources.getString(item.getTextId()),bw2*i+bw2/2, rect.bottom-4,grayPaint);
			    if(!bmp_select.isRecycled()){
			    }
			    if (!bmp.isRecycled()) {
			    }
			    
        	}
        	// 划线隔开
        	fillPaint.setColor(0xff434343);
        	if(type==0){
        		canvasMe.drawLine(rect.left, rect.bottom-1, rect.right, rect.bottom, fillPaint);
        	}else if(type==1){
        		canvasMe.drawLine(rect.left, rect.top, rect.right, rect.top+1, fillPaint);
        	}
			System.gc();
        }else if(type == 2){
        	int bw2;
        	if (tabMembers.size() == 0)
		        bw2 = rect.right / 1;
		    else
		        bw2 = rect.right / tabMembers.size();		  
        	
			// Replaces fillPaint with a new white fill paint, so settings from earlier draws do
			// not carry into the tab text.
			fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.parseColor("#FFFFFFFF"));
			fillPaint.setAntiAlias(true);
			// Text fits half the bar height; the width of one character (rect_c) pads the
			// underline on each side.
			int fontSize_j = calcTextSize(0, w,"测试"); 
			fillPaint.setTextSize(fontSize_j);
			Rect rect_c = measureTextBounds("测", fontSize_j);
			for (int i= 0;i<tabMembers.size();i++){
				MenuItem2 item = (MenuItem2) tabMembers.get(i);
				Rect rect_tab = measureTextBounds(resources.getString(item.getTextId()), fontSize_j);
				// A tab is selected when its text id matches selectResourceId, or when none is set
				// and it is the first tab.
				if(item.getTextId()==selectResourceId||(selectResourceId==0&&i==0)){
					fillPaint.setColor(Color.parseColor("#33B5E5"));
					//绘制标题下面的横线
					Paint m_Paint = new Paint();
					m_Paint.setStyle(Paint.Style.FILL);
					m_Paint.setColor(Color.parseColor("#33B5E5"));
					m_Paint.setStrokeWidth(2);						
					// With the #DCDCDC background the underline spans the whole cell at 4 px.
					// Otherwise it spans the label plus one character on each side, clamped to the
					// cell. For example, with bw2 = 240, i = 1, an 80 px label and a 20 px
					// character, it runs from x 300 to 420.
					if (backgroundColor == Color.parseColor("#DCDCDC"))
					{
						m_Paint.setStrokeWidth(4);
						canvasMe.drawLine((bw2) * i,rect.bottom - 2, ((bw2) * i) + bw2,rect.bottom -2,m_Paint);
					}
					else
					{
						float leftC = ((float)(bw2) * i)+(bw2/2)-(rect_tab.width()/2)-rect_c.width();
						float rightC = ((float)(bw2) * i)+(bw2/2)+(rect_tab.width()/2)+rect_c.width();
						if(leftC<(bw2) * i)leftC=(bw2) * i;
						if(rightC>((bw2) * i)+bw2)rightC=((bw2) * i)+bw2;
						canvasMe.drawLine(leftC,rect.bottom - 1, rightC,rect.bottom -1,m_Paint);
					}
				}else{
					if (backgroundColor == Color.parseColor("#DCDCDC"))
						{fillPaint.setColor(Color.parseColor("#70404040"));}
					else fillPaint.setColor(0xff999999);
				}
				// The label's left edge is set so the label is centered in its cell, with the
				// baseline at two thirds of the height.
				canvasMe.drawText(resources.getString(item.getTextId()),(bw2) * i+(bw2/2)-(rect_tab.width()/2),(rect.bottom-(rect.bottom/3)),  fillPaint);
				// Separators go only between tabs. They run from a fifth to four fifths of the
				// height on the #DCDCDC background, and from a third to two thirds otherwise.
				if((i+1)!=tabMembers.size()){
					fillPaint.setStrokeWidth(1);
					fillPaint.setColor(0xff999999);
					if (backgroundColor == Color.parseColor("#DCDCDC"))
					{
						canvasMe.drawLine((bw2) * (i +1), rect.bottom - (rect.bottom-(rect.bottom/5)), (bw2) * (i +1), rect.bottom - (rect.bottom / 5),fillPaint);// 分隔符
					}
					else canvasMe.drawLine((bw2) * (i +1), rect.bottom - (rect.bottom-(rect.bottom/3)), (bw2) * (i +1), rect.bottom - (rect.bottom / 3),fillPaint);// 分隔符
				}
			}
			fillPaint.setShader(null);
			fillPaint.setColor(0xff999999);
			fillPaint.setStrokeWidth(1.0F);
			// Draws a full-width line along the bottom edge under all the tabs.
			canvasMe.drawLine(0, rect.bottom - 1,rect.right,rect.bottom - 1, fillPaint);// 分隔符
        }
    }

	/**
	 * Only ACTION_UP does anything, yet every event is consumed by returning true.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {  
		case MotionEvent.ACTION_UP:  
			if(type==0){
				// A tap in the icon area opens the version dialog on the login screen and the app
				// menu everywhere else.
				if(event.getX()<leftWidth&&BaseActivity.getCurrentActivity() instanceof LoginActivity){
					VersionDialog versionDialog=new VersionDialog(context);
					versionDialog.show();
					return true;
				}else if(event.getX()<leftWidth&&!(BaseActivity.getCurrentActivity() instanceof LoginActivity)){
					showMenu();
					return true;
				}
				if(event.getX()>barWidth-rightWidth){
					if(onTabClickListener != null)onTabClickListener.onItemSelected(buttonText);
					return true;
				}
				// Arrow hits use the unscaled arrow width and report the menu_prev or menu_next
				// string id.
				if(move){
					if(prevX<event.getX()&&prevX+arrowWidth>event.getX()){
						if(onTabClickListener != null)onTabClickListener.onItemSelected(MarketConfig.getResId(resources, "menu_prev", "string"));
						return true;
					}
					if(nextX<event.getX()&&nextX+arrowWidth>event.getX()){
						if(onTabClickListener != null)onTabClickListener.onItemSelected(MarketConfig.getResId(resources, "menu_next", "string"));
						return true;
					}
				}
			}else if(type==1){
				Rect rect = new Rect();
		        getDrawingRect(rect);
		        float bw;
		        if (tabMembers.size() == 0)
			        bw = rect.right / 1;
			    else
			        bw = rect.right / tabMembers.size();
			    // The cell index is x / bw with the fraction dropped. For example, with a 720 px
			    // bar and 4 tabs, bw = 180, and x = 400 gives 2.22, so index 2.
			    float bengH = event.getX()/bw;
			    int split = (int)(bengH - (bengH%1));
	        	if(tabMembers.size()> split){
	        		 MenuItem2 item = (MenuItem2) tabMembers.get(split);
	        		 if(onTabClickListener != null)
					 {
						 // A tab with sub-items opens them in a MenuDialog wired to the same
						 // listener; otherwise its text id is reported. Without a listener nothing
						 // opens.
						 if (item.getItems().size() > 0)
						 {
                             new MenuDialog(context, item.getItems(),
									onTabClickListener).buildDialog().show();
						 }
						 else onTabClickListener.onItemSelected(item.getTextId());
					 }
                     // The bar redraws only when the current activity's class name contains
                     // "trade".
                     String curActivty = BaseActivity.getCurrentActivity().getClass().getName();
                     if (curActivty.indexOf("trade") != -1)
                     {
                         invalidate();
                     }
	        	}
			}else if(type==2){
				Rect rect = new Rect();
		        getDrawingRect(rect);
		        float bw;
		        if (tabMembers.size() == 0)
			        bw = rect.right / 1;
			    else
			        bw = rect.right / tabMembers.size();
			    float bengH = event.getX()/bw;
			    int split = (int)(bengH - (bengH%1));
			    if(tabMembers.size()> split){								    
			    	MenuItem2 item = (MenuItem2) tabMembers.get(split);
			    	// The selection is recorded before the listener runs, then the bar redraws
			    	// with the new highlight.
			    	selectResourceId = item.getTextId();
			    	if(onTabClickListener != null){
			    		onTabClickListener.onItemSelected(item.getTextId());
			    	}
			    	invalidate();
			    }
			}
			break;  
		default:  
			break;  
		}
		return true;
	}
	
	/**
	 * Overrides View's setter to store the color only; applyBackground applies it on the next
	 * draw. The tab bar also compares it with #DCDCDC to choose its styling.
	 */
	public void setBackgroundColor(int color)
	{
		backgroundColor=color;
	}
	
	public void setBackgroundResource(int resid)
	{
		backgroundResource=resid;
	}

	/**
	 * postInvalidate lets this setter be called from a non-UI thread.
	 */
	public void setBottomTips(String bottomTips)
	{
		this.bottomTips = bottomTips;
		postInvalidate();
	}
	
    public void setButtonText(int buttonText) {
		this.buttonText = buttonText;
		postInvalidate();
	}
    
    /**
     * Does not request a redraw; the notice updates on the next draw.
     */
    public void setDelay(boolean delay) {
		this.delay = delay;
	}

    /**
     * Does not request a redraw; the arrows and their hit areas update on the next draw.
     */
    public void setMove(boolean move) {
		this.move = move;
	}
    
    public void setSelectResourceID(int selectResourceId){
    	this.selectResourceId = selectResourceId;
    	postInvalidate();
    }

	/**
	 * Clears titleText so that only the resource title is held.
	 */
	public void setTitle(int title) {
		titleText=null;
		this.title = title;
		postInvalidate();
	}
	
	/**
	 * Zeroes the resource title so this text is what onDraw shows.
	 */
	public void setTitleText(String titleText) {
		title=0;
		this.titleText = titleText;
		postInvalidate();
	}

	/**
	 * Does not request a redraw, and the touch handling switches branches right away.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public void setmOnTabClickListener(MenuSelectListener mOnTabClickListener) {
		this.onTabClickListener = mOnTabClickListener;
	}
    
    /**
     * Replaces the list reference without requesting a redraw.
     */
    public void setmTabMembers(ArrayList mTabMembers) {
		this.tabMembers = mTabMembers;
	}

}
