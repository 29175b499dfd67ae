/*
 * Adapter that draws IconItem rows: a label beside an icon, taken from a decoded bitmap when one
 * is set and otherwise from a drawable resource id. The two static factories build the item list
 * from parallel inputs and return null when an input is null or the lengths differ. getView and
 * getDropDownView fill the same layout; only the drop-down version highlights the position given
 * to setSelectedPosition.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ListAdapter for Dialog that shows an icon beside each label.
 * 
 */
public class IconListAdapter extends ArrayAdapter {
	/**
	 * The same list handed to the ArrayAdapter superclass; rows read it directly by position.
	 */
	private List items;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Defaults to 0, so the first drop-down row is highlighted until setSelectedPosition is
	 * called.
	 */
	private int selectedPosition;

	public IconListAdapter(Context context, List items) {
		super(context, MarketConfig.getResId( context.getResources(), "market_icon_list_item", "layout"), items);
		this.items = items;
		this.resources = context.getResources();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Each icons entry must be a byte[] of encoded image data; if decodeStream returns null, the
	 * row falls back to the icon resource id, which is 0 for this constructor.
	 */
	public static List createItemsFromBitmaps(CharSequence[] labels, List icons) {
		List items = null;
		// Mismatched lengths, such as 3 labels and 2 icons, give null rather than a partial list.
		if (labels != null && icons != null && labels.length == icons.size()) {
			items = new ArrayList();
			for (int i = 0; i < labels.length; i++) {
				byte[] data = (byte[]) icons.get(i);
				Bitmap  img  =  BitmapFactory.   decodeStream( new ByteArrayInputStream( data ) );

				items.add(new IconItem(labels[i], img));
			}
		}
		return items;
	}

	public void setSelectedPosition( int position )
	{
		selectedPosition = position;
	}
	
	public static List createItemsFromResIds(CharSequence[] labels,
			int[] iconIds) {
		List items = null;
		if (labels != null && iconIds != null && labels.length == iconIds.length) {
			items = new ArrayList();
			for (int i = 0; i < labels.length; i++) {
				items.add(new IconItem(labels[i], iconIds[i]));
			}
		}
		return items;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		View row = convertView;
		// A recycled convertView is reused, so both branches below set the background; otherwise
		// the row would keep a stale highlight.
		if (row == null) {
			row = inflater.inflate(MarketConfig.getResId( resources, "market_icon_list_item", "layout"), parent,
					false);
		}
		//set background color
		if( position == selectedPosition )
		{
			row.setBackgroundResource( MarketConfig.getResId( resources, "selectedbackground", "drawable" ) );
		}
		else
		{
			row.setBackgroundColor(Color.WHITE);
		}
		
		TextView label = (TextView) row.findViewById(MarketConfig.getResId( resources, "Adapter_Label", "id"));
		label.setText(((IconItem) items.get(position)).getLabel());
		ImageView icon = (ImageView) row.findViewById(MarketConfig.getResId( resources, "Adapter_Icon", "id"));
		IconItem  item = (IconItem) items.get(position);
		if( item.getBitmap() == null )
		{
			// Items built without a bitmap, or whose bitmap failed to decode, show the drawable
			// resource id.
			icon.setImageResource(((IconItem) items.get(position)).getIconResId());
		}
		else
		{
			icon.setImageBitmap( item.getBitmap() );
		}
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(MarketConfig.getResId( resources, "market_icon_list_item", "layout"), parent,
					false);
		}
		TextView label = (TextView) row.findViewById(MarketConfig.getResId( resources, "Adapter_Label", "id"));
		label.setText(((IconItem) items.get(position)).getLabel());
		ImageView icon = (ImageView) row.findViewById(MarketConfig.getResId( resources, "Adapter_Icon", "id"));
		IconItem  item = (IconItem) items.get(position);
		if( item.getBitmap() == null )
		{
			icon.setImageResource(((IconItem) items.get(position)).getIconResId());
		}
		else
		{
			icon.setImageBitmap( item.getBitmap() );
		}
		return row;
	}
}
