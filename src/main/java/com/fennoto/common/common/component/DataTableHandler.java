/*
 * Runs table-building and table-update work on the thread whose looper it was created on, chosen
 * by message code: 1 to 4 build the header rows and bodies, 5 syncs header scrolling, 6 updates
 * one row and 7 updates many. Background threads such as the horizontal scroll watcher send
 * messages here so view changes happen on that thread.
 */
package com.fennoto.common.common.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.TableRow;

import java.util.Map;

class DataTableHandler extends Handler {

	final DataTable table;
	
	DataTableHandler(DataTable _table) {
		// The no-argument Handler constructor binds to the creating thread's looper.
		super();
		this.table = _table;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			switch (msg.what) {
			case 1:
				table.buildFirstHeaderRow();	
				break;
			case 2:
				table.buildSecondHeaderRow();
				break;
			case 3:
				table.buildFirstTableBody();
				break;
			case 4:
				table.buildSecondTableBody();
				break;
			case 5:
				// keep the header scrolled in line with the data
				table.syncHeaderScroll((HorizontalScrollView) msg.obj);
				break;
			case 6:
			{
				// update a single row
				TableRow[] dataRow = (TableRow[])msg.obj;
				Bundle bundle = msg.getData();
				final RowData dataSource = (RowData)bundle.getSerializable("rowData");
				int[] noNeedToUpdateCols = bundle.getIntArray("noNeedToUpdateCols");
				// A column list picks the excluding update; without it the flag decides, which
				// reads false when absent.
				if (noNeedToUpdateCols == null) {
					boolean isNeedUpdateBaseCell = bundle.getBoolean("isNeedUpdateBaseCell");
					table.updateRowData2(dataRow[0], dataRow[1], dataSource, isNeedUpdateBaseCell);
				}
				else {
					table.updateRowDataExcluding(dataRow[0], dataRow[1], dataSource, noNeedToUpdateCols);
				}
			}
				break;
			case 7:
			{
				// update a group of rows
				Bundle bundle = msg.getData();
				Map<RowData, TableRow[]> datas = (Map<RowData, TableRow[]>)msg.obj;
				int[] noNeedToUpdateCols = bundle.getIntArray("noNeedToUpdateCols");
				if (noNeedToUpdateCols == null) {
					boolean isNeedUpdateBaseCell = bundle.getBoolean("isNeedUpdateBaseCell");
					// Map keys are RowData objects, which compare by identity, so each entry is
					// updated once.
					for (RowData dataSource : datas.keySet()) {
						TableRow[] cells = datas.get(dataSource);
						table.updateRowData2(cells[0], cells[1], dataSource, isNeedUpdateBaseCell);		
					}
				}
				else {
					for (RowData dataSource : datas.keySet()) {
						TableRow[] cells = datas.get(dataSource);
						table.updateRowDataExcluding(cells[0], cells[1], dataSource, noNeedToUpdateCols);
					}
				}
			}
				break;
			default:
				break;
			}
		}
		catch (Exception e) {
			// Catching here keeps one bad message from escaping to the looper and ending the app.
			Log.e(DataTable.TAG, "handleMessage() msg.what=" + msg.what + " " + e.toString());
			e.printStackTrace();
		}
	}
}
