/*
 * Holds one menu entry's text resource id, icon resource id and action id; MenuDialog reads the
 * first two.
 */
package com.fennoto.common.common.component;

import java.util.ArrayList;

/**
 * 菜单项
 *
 */
public class MenuItem2 {
	private int textId; // 菜单项资源ID
	private int imageId;// 菜单项图标资源ID
	private int action; // 菜单处理的ID
	
	/**
	 * getItems returns this same list, so callers add to it directly.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * 
	 * @param textId 菜单项资源ID
	 * @param imageId 菜单项图标资源ID
	 * @param action 菜单操作ID
	 */
	public MenuItem2( int textId , int imageId ,int action) {
		this.imageId = imageId;
		this.textId = textId;
		this.action = action;
	}
	
	public int getTextId() {
		return textId;
	}
	public void setTextId(int textId) {
		this.textId = textId;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public ArrayList getItems() {
		return items;
	}
}
