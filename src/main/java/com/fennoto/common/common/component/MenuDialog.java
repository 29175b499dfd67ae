/*
 * Builds a grid menu dialog from a list of MenuItem2 entries plus a trailing Cancel cell. The
 * constructor copies each item's text and image resource ids into parallel arrays. buildDialog
 * then inflates the layout, fills the grid and wires MenuKeyListener and MenuItemClickListener.
 * The click listener reads dialog, textIds and listener straight from this object, and the built
 * dialog is also stored in MarketConfig.exitDialog.
 */
package com.fennoto.common.common.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.fennoto.common.market.config.MarketConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuDialog
{
	private Context context;
	private Resources res;

	private View contentView;
	private GridView gridView;
	/**
	 * Set by buildDialog; every click cancels it, so buildDialog must run before any click.
	 */
	Dialog dialog; //  网格对话框

	MenuSelectListener listener = null; //  当点击网格对话框回调
	int textIds[];
	int imageIds[];

	/**
	 * @param listener 参数可以传null，但Click点击就没用了
	 */
	public MenuDialog(Context context, List items,MenuSelectListener listener){
		this.context = context;
		this.res = context.getResources();
		int len = items.size();
		this.textIds = new int[len];
		this.imageIds = new int[len];
		for(int i=0;i<len;i++)
		{
			// Every element must be a MenuItem2, or the cast throws ClassCastException.
			MenuItem2 item = (MenuItem2)items.get(i);
			textIds[i] = item.getTextId();
			imageIds[i] = item.getImageId();
		}
		this.listener = listener;
	}

	/**
	 * 创建网格适配器，末尾附加一个Cancel项
	 */
	private SimpleAdapter createAdapter(int to[],int from[])
	{
		// Entry i pairs image from[i] with the string for to[i]; the Cancel entry lands at
		// position to.length, which the click listener treats as no selection.
		ArrayList arrayList=new ArrayList();
		for (int i = 0; i < to.length; i++)
		{
			HashMap map=new HashMap();
			map.put("itemImage", Integer.valueOf(from[i]));
			map.put("itemText", res.getString(to[i]));
			arrayList.add(map);
		}

		// HashMap中存入Cancel标记，图标光标资源为int，则内部已为包装类。
		HashMap map=new HashMap();
		map.put("itemImage", MarketConfig.getResourceId(res, "menu_quit", "drawable"));
		map.put("itemText", res.getString(MarketConfig.getResourceId(res, "key_cancel", "string")));
		arrayList.add(map);

		return new SimpleAdapter(context, arrayList,
				MarketConfig.getResourceId(res, "market_toolbar_item_menu", "layout"),
				new String[]{"itemImage", "itemText"},
				new int[]{MarketConfig.getResourceId(res, "item_image", "id"),MarketConfig.getResourceId(res, "item_text", "id") });
	}

	/** 菜单内部使用的样式(对话框模式) */
	public Dialog buildDialog()
	{
		LayoutInflater.from(context);
		contentView = View.inflate(context,MarketConfig.getResourceId(res,"market_toolbar_gridview_menu","layout"),null);
		// Each call makes a new dialog and replaces MarketConfig.exitDialog.
		dialog = new Dialog(context, MarketConfig.getResourceId(res,"selectorDialog","style"));
		dialog.setContentView(contentView);

		dialog.setOnKeyListener(new MenuKeyListener(this));
		gridView = (GridView)contentView.findViewById(MarketConfig.getResourceId(res,"gridview","id"));
		gridView.setAdapter(createAdapter(textIds,imageIds));

		gridView.setOnItemClickListener(new MenuItemClickListener(this));
		//  把对话框作为MarketConfig参数记录
		MarketConfig.exitDialog=dialog;
		return dialog;
	}


}
