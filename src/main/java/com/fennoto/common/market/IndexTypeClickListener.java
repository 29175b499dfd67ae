/*
 * Handles taps on IndexList's index-type tabs. A tap on the selected tab returns at once.
 * Otherwise the table is emptied, the two tabs swap styles and the tab id picks the code set and
 * delay mode. Loading then starts again with new header titles and no selected row.
 */
package com.fennoto.common.market;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

class IndexTypeClickListener implements android.view.View.OnClickListener 
{
	final IndexList list;
	/**
	 * Vertical padding that is applied again to both tabs when the selection moves.
	 */
	private final int padding;
	
	IndexTypeClickListener(IndexList list, int padding)
	{
		this.list = list;
		this.padding = padding;
	}

	@Override
	public void onClick(View view) 
	{
		TextView bubView = (TextView)view;
		// View ids double as index set numbers 0 to 4 and are stored in stockKind.
		int newSelectedId = bubView.getId();
		if( newSelectedId != list.stockKind )
		{
			// The table is emptied and marked not loaded before the lookup below, so this happens
			// even when the old tab view is missing.
			list.getDataTable().setCellValues( null );
			list.getDataTable().setDataLoaded( false );
		}
		else
		{
			return;
		}
		View currentBubView = list.mIndexType.findViewById( list.stockKind );
		// If the current tab view is missing, only an error is logged, and the codes, stockKind
		// and loading stay unchanged.
		if( currentBubView == null )
		{
			Log.e( list.className, "no view has selected! selectedIndexTypeId=" + list.stockKind );
		}
		else
		{
			TextView thisBubView = (TextView)currentBubView;
			thisBubView.setPadding(0, padding, 1, padding);
			thisBubView.setBackgroundDrawable( null );
			thisBubView.setTextColor( Color.WHITE );
			bubView.setPadding(0, padding, 1, padding);
			bubView.setBackgroundResource( MarketConfig.getResId( list.resources, "shape", "drawable") );
            bubView.setTextColor(Color.BLACK );
            // An id outside 0 to 4 matches no case, so the previous code set and delay mode stay
            // while stockKind still changes.
            switch( newSelectedId )
            {
            case 0:
            	list.indexCodes = IndexList.HK_INDEX_CODES;
            	list.disableDelay();
            	break;
            case 1:
            	list.indexCodes = IndexList.fcIndexCodes;
            	list.disableDelay();
            	break;
            case 2:
            	list.indexCodes = IndexList.aShareIndexCodes;
            	list.disableDelay();
            	break;
            case 4:
            	list.indexCodes = IndexList.usIndexCodes;
            	list.disableDelay();
            	break;
            // Only the global set (id 3) turns on delay; the others turn it off.
            case 3:
            	list.indexCodes = IndexList.globalIndexCodes;
            	list.enableDelay();
            	break;
            }
            // stockKind must be updated before the reload so later clicks compare against the new
            // tab.
            list.stockKind = newSelectedId;
            list.getDataTable().setHeaderTitles( list.resources.getTextArray( list.getHeaderTitlesResId() ) );
            list.getDataTable().setSelectedRow(-1);
		    list.startLoading();
		}		
	}

}
