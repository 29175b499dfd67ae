/*
 * A Spinner whose touch handling is replaced: every event is consumed without calling the
 * Spinner's own handler, and a release fires the click listener on a new thread.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.Spinner;

/**
 * 菜单Spinner
 * 
 */
public class MenuSpinner extends Spinner {
	private boolean moved = false;
	ClickListener clickListener;
	private Point downPoint = new Point();

	public MenuSpinner(Context context) {
		super(context);
	}
	
	private void onClick(){
		// Nothing happens when no listener is set or the view is disabled.
		if(clickListener!=null  && this.isEnabled()){
			// 在新线程中回调点击监听
			Thread thread = new ClickThread(this);
			thread.start();
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int x = (int)e.getRawX();
		int y = (int)e.getRawY();
		
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录下落点位置
			downPoint.x = x;
			downPoint.y = y;
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// 抬起时，若纵向移动不超过20个像素，则认为没移动
				if ((y - downPoint.y) <= 20 && (downPoint.y - y) <= 20) {
					onClick();
				}
				moved = false;
			} else {
				onClick();
			}
			break;
		case MotionEvent.ACTION_MOVE: 
			moved = true;
			break;
		}
		return true;
	}
	
	/**
	 * 设置Click监听
	 */
	public void setOnClickMyListener(ClickListener listener){
		this.clickListener = listener;
	}
	
}
