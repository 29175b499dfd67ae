/*
 * Android view that shows a grid of text cells as two side-by-side tables, each with its own
 * header table: columns whose indexes are in baseColIndexArray go to the first table, and all
 * other columns go to the second, both kept in headerTitles order. Callers set titles, widths,
 * cell values and colours through setters. On the first layout pass, initUI2 counts rows, widens
 * columns to the measured width, splits every per-column array and builds the header and body
 * rows. Rows in both tables share one id, so selection looks a row up in each table by that id and
 * records it in selectedRowId. Cell positions, clickable cells and cell styles use the global
 * column index: for a second-table column, that is its local index plus the first table's column
 * count.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

import java.util.List;
import java.util.Map;

/**
 * Layout root for the table, inflated from the data_table layout. All table building waits until
 * the view has been measured, because the row count and column widths depend on the measured size.
 */
public class DataTable extends LinearLayout {
	public static final String TAG = DataTable.class.getSimpleName();
	
	public DataTable(Context context) {
		this(context, null);
	}

	/**
	 * Package-private handler bound to this view. initUI2(true) queues messages 1 to 4 on it
	 * instead of building the header and body rows inline.
	 */
	Handler uiHandler = new DataTableHandler(this);
	
	/**
	 * Java field initializers, including resources and uiHandler, run after super() and before
	 * this body, so resources is already usable below. The one-argument constructor delegates here
	 * with null attrs, which skips attribute parsing but still inflates the layout.
	 */
	public DataTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any exception during construction, such as a resource name that MarketConfig cannot
		// resolve, is only logged. The view may then be left with null child tables.
		try {
			if (attrs != null) {
				// Attribute ids are resolved by name at runtime. The position of each id in this
				// array is the index tested in the loop below (0 for isAutoSelectedFirstRow up to
				// 14 for secondTableDataGravity), so reordering entries breaks the mapping.
				final int[] attrsId = {
						MarketConfig.getResId(resources, "isAutoSelectedFirstRow", "attr"),
						MarketConfig.getResId(resources, "showRowSeparator", "attr"),
						MarketConfig.getResId(resources, "isRowCompact", "attr"),
						MarketConfig.getResId(resources, "headerTitles", "attr"),
						MarketConfig.getResId(resources, "colWidthArray", "attr"),
						MarketConfig.getResId(resources, "baseColIndexArray", "attr"),
						MarketConfig.getResId(resources, "headerFgColor", "attr"),
						MarketConfig.getResId(resources, "headerFontSize", "attr"),
						MarketConfig.getResId(resources, "dataFontSize", "attr"),
						MarketConfig.getResId(resources, "headerBackgroud", "attr"),
						MarketConfig.getResId(resources, "selectedRowBgColor", "attr"),
						MarketConfig.getResId(resources, "unselectedOddRowBgColor", "attr"),
						MarketConfig.getResId(resources, "unselectedEvenRowBgColor", "attr"),
						MarketConfig.getResId(resources, "firstTableDataGravity", "attr"),
						MarketConfig.getResId(resources, "secondTableDataGravity", "attr"), };
				TypedArray array = context.obtainStyledAttributes(attrs, attrsId);
				// getIndexCount counts only the attributes actually set on this view, so unset
				// ones keep their field defaults.
				final int count2 = array.getIndexCount();
				int attrId = 0;
				int resId = -1;
				for (int index = 0; index < count2; ++index) {
					// getIndex returns the position within attrsId, not an attribute resource id,
					// which is why it is compared with 0 to 14.
					attrId = array.getIndex(index);
					// resId is -1 when the attribute holds a literal value rather than a reference
					// to a resource.
					resId = array.getResourceId(attrId, -1);
					if (attrId == 1) {
						showRowSeparator = array.getBoolean(attrId, showRowSeparator);
					} else if (attrId == 0) {
						autoSelectedFirstRow = array.getBoolean(attrId, autoSelectedFirstRow);
					} else if (attrId == 2) {
						rowCompact = array.getBoolean(attrId, rowCompact);
					} else if (attrId == 3) {
						// headerTitles, colWidthArray and baseColIndexArray are read through the
						// referenced resource id, so these attributes expect references to array
						// resources.
						headerTitles = array.getResources().getTextArray(resId);
					} else if (attrId == 4) {
						colWidthArray = array.getResources().getIntArray(resId);
					} else if (attrId == 5) {
						baseColIndexArray = array.getResources().getIntArray(resId);
					} else if (attrId == 6) {
						// A referenced colour resource wins; otherwise the literal colour is read,
						// falling back to the current field value.
						headerFgColor = (resId != -1 ? array.getResources().getColor(resId) : array.getColor(attrId,
								headerFgColor));
					} else if (attrId == 10) {
						selectedRowBgColor = (resId != -1 ? array.getResources().getColor(resId) : array.getColor(
								attrId, selectedRowBgColor));
					} else if (attrId == 11) {
						unselectedOddRowBgColor = (resId != -1 ? array.getResources().getColor(resId) : array.getColor(
								attrId, unselectedOddRowBgColor));
					} else if (attrId == 12) {
						unselectedEvenRowBgColor = (resId != -1 ? array.getResources().getColor(resId) : array.getColor(
								attrId, unselectedEvenRowBgColor));
					} else if (attrId == 13) {
						firstTableDataGravity = array.getInt(attrId, firstTableDataGravity);
					} else if (attrId == 14) {
						secondTableDataGravity = array.getInt(attrId, secondTableDataGravity);
					} else if (attrId == 7) {
						// getDimension yields pixels, and dividing by scaledDensity turns them
						// back into sp, the unit TextView.setTextSize(float) expects. For example,
						// 24 px at scaledDensity 2.0 becomes 12 sp.
						headerTextSize = (resId != -1 ? array.getResources().getDimension(resId) : array.getDimension(
								attrId, headerTextSize)) / resources.getDisplayMetrics().scaledDensity;
					} else if (attrId == 8) {
						dataFontSize = (resId != -1 ? array.getResources().getDimension(resId) : array.getDimension(
								attrId, dataFontSize)) / resources.getDisplayMetrics().scaledDensity;
					} else if (attrId == 9) {
						// The background drawable is kept as a resource id. It is 0 when the
						// attribute is absent, and the check below then supplies a default.
						headerBgResId = resId;
					}
				}
				array.recycle();
			}
			// Without a headerBackgroud attribute, header cells use the drawable named
			// titlebackground.
			if (headerBgResId == 0) {
				headerBgResId = MarketConfig.getResId(resources, "titlebackground", "drawable");
			}
			// Inflating with attachToRoot true makes the layout's views children of this
			// LinearLayout, which is what lets the findViewById calls below find them.
			LayoutInflater.from(context).inflate(
					MarketConfig.getResId(resources, "data_table", "layout"), this, true);
			firstDataTable = (TableLayout) findViewById(MarketConfig.getResId(resources, "table1", "id"));
			secondDataTable = (TableLayout) findViewById(MarketConfig.getResId(resources, "table2", "id"));
			dataHScrollView = (HorizontalScrollView) findViewById(MarketConfig.getResId(resources, "h_scrollview", "id"));
			dataVScrollView = (ScrollView) findViewById(MarketConfig.getResId(resources, "v_scrollview", "id"));
			headerHScrollView = (HorizontalScrollView) findViewById(MarketConfig.getResId(resources, "header_hscrollview", "id"));
			headerTable1 = (TableLayout) findViewById(MarketConfig.getResId(resources, "table_header1", "id"));
			headerTable2 = (TableLayout) findViewById(MarketConfig.getResId(resources, "table_header2", "id"));
			// A plain TextView's text size, in pixels as returned by getTextSize, is kept as the
			// fallback for the font-size getters.
			TextView textview = new TextView(context );
			defaultTextSize = textview.getTextSize();
			// Both calls derive cell heights and paddings from the font sizes. They must run after
			// the attribute loop so that rowCompact and the parsed sizes are already in place.
			setHeaderFontSize(headerTextSize);
			setDataFontSize(dataFontSize);
			// Each horizontal scroll view gets a listener built with the view itself, so
			// syncHeaderScroll can tell which side moved. The vertical scroll view gets a separate
			// end-of-scroll listener.
			dataHScrollView.setOnTouchListener(new ScrollSyncTouchListener(this, dataHScrollView));
			headerHScrollView.setOnTouchListener(new ScrollSyncTouchListener(this, headerHScrollView));
			dataVScrollView.setOnTouchListener(new ScrollEndTouchListener(this));
			return;
		} catch (Exception exception) {
			Log.e(TAG, "DataTable(Context, AttributeSet)" + exception.toString());
			exception.printStackTrace();
		}
	}

	/**
	 * The per-table arrays from here to secondTableCellValues are rebuilt by splitColumns from
	 * headerTitles, colWidthArray and cellValues. They are never set directly.
	 */
	private CharSequence[] firstTableTitles;
	private CharSequence[] secondTableTitles;
	private CharSequence[][] firstTableCellValues;
	private CharSequence[][] secondTableCellValues;
	private int[] firstTableColWidths;
	private int[] secondTableColWidths;
	/**
	 * Per-row text colours, indexed by row. They are used only when their length equals
	 * totalDataRows; otherwise -1 is used.
	 */
	private int[] firstTableRowColorArray;
	private int[] secondTableRowColorArray;
	/**
	 * Text colour per cell as [row][global column], read only when paintBgColorBaseOnCell is true.
	 */
	private int[][] cellColorArray;
	private Resources resources = getResources();
	/**
	 * As an ARGB int, -1 is opaque white.
	 */
	private int headerFgColor = -1;
	private float defaultTextSize;
	/**
	 * When true, data text colour comes per cell from cellColorArray instead of the per-row colour
	 * arrays. Backgrounds are not affected.
	 */
	private boolean paintBgColorBaseOnCell = false;
	private int headerBgResId;
	private boolean autoSelectedFirstRow = false;
	private boolean rowCompact = false;
	/**
	 * Header and data cell heights in pixels, each set together with its padding by
	 * setHeaderFontSize and setDataFontSize.
	 */
	private int headerCellHeight;
	private int dataCellHeight;
	private boolean showRowSeparator = false;
	/**
	 * Divider sizes in pixels. They are applied as right and bottom margins and added to data cell
	 * widths.
	 */
	private int horizontalDividerWidth = 1;
	private int verticalDividerHeight = 1;
	private int dataCellPadding = 0;
	private int headerCellPadding = 0;
	/**
	 * -1 means no row is selected. Otherwise it is the row id shared by both tables' TableRows.
	 */
	int selectedRowId = -1;
	private int selectedRowBgColor = Color.parseColor("#107def");
	private int unselectedOddRowBgColor = Color.parseColor("#101010");
	private int unselectedEvenRowBgColor = Color.parseColor("#101418");
	/**
	 * In Gravity constants, 3 | 16 is LEFT with CENTER_VERTICAL and 5 | 16 is RIGHT with
	 * CENTER_VERTICAL.
	 */
	private int firstTableDataGravity = 3 | 16;
	private int secondTableDataGravity = 5 | 16;
	private TableLayout firstDataTable;
	private TableLayout headerTable1;
	private TableLayout secondDataTable;
	private TableLayout headerTable2;
	HorizontalScrollView dataHScrollView;
	HorizontalScrollView headerHScrollView;
	ScrollView dataVScrollView;
	private SelectionListener onFirstLayoutListener;
	CellClickCallback onCellClickListener;
	/**
	 * Holds CellPosition entries matched with contains against fresh CellPosition objects, so
	 * matching relies on CellPosition's equals.
	 */
	private List clickableCells;
	/**
	 * Maps CellPosition (row, global column) to CellStyle. It is consulted when rows are built and
	 * whenever selection changes.
	 */
	private Map cellStyleMap;
	/**
	 * False until the first onLayout has built the table; setDataLoaded(false) re-arms a rebuild.
	 */
	private boolean firstLayoutDone = false;
	/**
	 * Full list of column titles. Its length is the total column count that every per-column array
	 * must match.
	 */
	private CharSequence[] headerTitles;
	private int[] colWidthArray;
	/**
	 * Global column indexes that belong to the first table. Null or empty puts every column in the
	 * second table.
	 */
	private int[] baseColIndexArray;
	/**
	 * Font sizes in sp. Zero or less means the TextView default is used.
	 */
	private float headerTextSize;
	private float dataFontSize;
	/**
	 * totalDataRows is the number of cellValues rows. totalRows can be larger because of blank
	 * filler rows.
	 */
	private int totalDataRows;
	private int totalRows;
	private CharSequence[][] cellValues;
	
	/**
	 * Measures the line height for a font size given in sp by styling a throwaway TextView. The
	 * height runs from the font's top to its descent, rounded up; for example, top -14.3 and
	 * descent 3.2 give 17.5, which becomes 18.
	 */
	private int measureTextHeight(float fontSize) {
		final TextView tv = new TextView(getContext());
		tv.setTextSize(fontSize);
		final Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top);
	}
	
	/**
	 * With a match-parent height, blank rows are added so the data area is filled.
	 */
	private void computeTotalRows() {
		// Needs layout params, so it is only called once the view is attached and laid out.
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			final int rowHeight = getRowHeight();
			final int dataHeightOnly = rowHeight * totalDataRows + getHeaderHeight();
			final int blankSpace = getMeasuredHeight() - dataHeightOnly;
			if (blankSpace > 0) {
				// The filler count is rounded up so the last blank row covers any remainder.
				// Example: measured height 500, header 40, row height 30 and 10 data rows leave
				// 500 - 340 = 160; 160 / 30 is 5 with remainder 10, so 6 blank rows give 16 total
				// rows.
				int totalBlankRows = blankSpace / rowHeight;
				totalBlankRows = (blankSpace % rowHeight != 0 ? totalBlankRows + 1 : totalBlankRows);
				totalRows = totalDataRows + totalBlankRows;
			} else { // no blank
				totalRows = totalDataRows;
			}
		} else {
			totalRows = totalDataRows;
		}
	}

	/**
	 * Package-private so the row listeners can report a tapped row. It does nothing when no
	 * RowSelectListener is set.
	 */
	void notifyRowClick(int rowId) {
		if (onRowClickListener != null) {
			onRowClickListener.onRowSelect(rowId);
		}
	}
	
	/**
	 * Copies the horizontal offset from the scroll view that moved to the other one, keeping the
	 * target's own vertical offset. Any view other than dataHScrollView is treated as the header
	 * side.
	 */
	void syncHeaderScroll(final HorizontalScrollView row) {
		if (row == dataHScrollView) {
			int scrollX = dataHScrollView.getScrollX();
			headerHScrollView.scrollTo(scrollX,
					headerHScrollView.getScrollY());
		} else {
			int headerScrollX = headerHScrollView.getScrollX();
			dataHScrollView.scrollTo(headerScrollX, dataHScrollView.getScrollY());
		}
	}

	/**
	 * Refreshes the text of one already-built row in place, without rebuilding the tables.
	 * mRowData.values go into mRow1 cells and mRowData.headers into mRow2 cells. A row is written
	 * only if its view id equals mRowData.rowId. Children that are missing or not TextViews are
	 * skipped, and exceptions are logged, not thrown.
	 */
	void updateRowData2(TableRow mRow1, TableRow mRow2, RowData mRowData, boolean autoFillFirstCol) {
		try {
			if (mRowData == null || (headerTitles == null)) {
				return;
			}
			int rowIndex = mRowData.rowId;
			if (autoFillFirstCol && mRow1 != null && mRow1.getId() == rowIndex && mRowData.values != null) {
				for (int i = 0; i < mRowData.values.length; i++) {
					View curView = mRow1.getChildAt(i);
					if (curView instanceof TextView) {
						TextView tv = (TextView) curView;
						tv.setText(mRowData.values[i]);
						tv.setTextColor(getFirstTableRowColor(rowIndex));
					}
				}
			}
			if (mRow2 != null && mRow2.getId() == rowIndex && mRowData.headers != null) {
				for (int i = 0; i < mRowData.headers.length; i++) {
					View curView = mRow2.getChildAt(i);
					if (curView instanceof TextView) {
						TextView tv = (TextView) curView;
						tv.setText(mRowData.headers[i]);
						tv.setTextColor(getFirstTableRowColor(rowIndex));
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "updateRowData()" + e.toString());
		}
	}
	
	/**
	 * Applies the CellStyle registered for cp, if any, and returns true only when it set a
	 * background. The selected state uses getBottom for text and getAltDrawable, then the getTop
	 * resource; the unselected state uses getRight, then getDrawable, then getLeft. Text colour
	 * changes only when isValid() holds, and a resource id of -1 means no background.
	 */
	final boolean applyCellStyle(TextView tv, CellPosition cp, boolean selected) {
		if (cellStyleMap != null) {
			final CellStyle style = (CellStyle)cellStyleMap.get(cp);
			if (style != null) {
				if (style.isValid()) {
					if (selected) {
						tv.setTextColor(style.getBottom());
					} else {
						tv.setTextColor(style.getRight()); 
					}
				}
				Drawable drawable = selected ? style.getAltDrawable() : style.getDrawable();
				if (drawable != null) {
					tv.setBackgroundDrawable(drawable);
					return true;
				} else {
					final int resId = selected ? style.getTop() : style.getLeft() ;
					if (resId != -1) {
						tv.setBackgroundResource(resId);
						return true;
					} 
				}
				
			}
		}
		return false;
	}
	
    /**
     * Same as updateRowData2, but always fills the first row and leaves the cells listed in
     * skippedCols unchanged. skippedCols must be non-null and holds global column indexes, so
     * second-row cells are tested at firstTableTitles.length + i.
     */
    void updateRowDataExcluding(TableRow mRow1, TableRow mRow2, RowData mRowData, int[] skippedCols) {
        try {
            if ((mRowData == null) || (headerTitles == null))
                return;
            int rowIndex = mRowData.rowId;
            if ((mRow1 != null) && (mRow1.getId() == rowIndex) && (mRowData.values != null)) {
                for (int i = 0; i < mRowData.values.length; i++) {
                    View curView = mRow1.getChildAt(i);
                    if (curView instanceof TextView && !containsIndex(skippedCols, i)) {
                        TextView tv = (TextView) curView;
                        tv.setText(mRowData.values[i]);
                        tv.setTextColor(getFirstTableRowColor(rowIndex));
                    }
                }
            }
            if ((mRow2 != null) && (mRow2.getId() == rowIndex) && (mRowData.headers != null)) {
                for (int i = 0; i < mRowData.headers.length; i++) {
                    View curView = mRow2.getChildAt(i);
                    if ((curView instanceof TextView) && !containsIndex(skippedCols, firstTableTitles.length + i)) {
                        TextView tv = (TextView) curView;
                        tv.setText(mRowData.headers[i]);
                        tv.setTextColor(getFirstTableRowColor(rowIndex));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updateRowData()" + e.toString());
        }
    }

	/**
	 * Linear scan that stops at the first match, so duplicate entries do not matter.
	 */
	private boolean containsIndex(int[] indexArray, int index) {
		boolean contain = false;
		for (int i = 0; i < indexArray.length; i ++) {
			if (indexArray[i] == index) {
				contain = true;
				break;
			}
		}
		return contain;
	}
	
	/**
	 * Returns -1 (white) for filler rows past totalDataRows, for negative ids, and when
	 * firstTableRowColorArray is missing or its length differs from totalDataRows.
	 */
	private int getFirstTableRowColor(int rowId) {
		int cor = -1;
		if (rowId < 0 || rowId >= totalDataRows) {
			return cor;
		}
		if (firstTableRowColorArray != null && firstTableRowColorArray.length == totalDataRows) {
			cor = firstTableRowColorArray[rowId];
		}
		return cor;
	}

	/**
	 * Only the first row's length is checked against the column count. A shorter later row or an
	 * out-of-range rowId throws inside the try, which is logged, and -1 is returned.
	 */
	private int getCellTextColor2(int rowId, int col) {
		int cor = -1;
		try {
			if (cellColorArray != null && 
				cellColorArray.length == totalDataRows &&
				cellColorArray[0].length == headerTitles.length) {
				cor = cellColorArray[rowId][col];
			}
		} catch (Exception e) {
			Log.e(TAG, "getCellTextColor(int row, int col) " + e.toString());
		}
		return cor;
	}

	/**
	 * Only for a MATCH_PARENT width: the measured width left after the columns, one divider per
	 * column and 2 extra pixels is spread over the columns. The result is written back into
	 * colWidthArray, so a second call at the same width finds no surplus.
	 */
	private void adjustColWidths() {
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			if (headerTitles == null) {
				throw new IllegalArgumentException("header titles has not been indicated");
			}
			if (colWidthArray == null) {
				// With no widths given, every column starts at 0 and ends up with an equal share
				// of the width.
				colWidthArray = new int[headerTitles.length];
			}
			int usedWidth = 0;
			for (int i = 0; i < colWidthArray.length; ++i) {
				usedWidth = usedWidth + colWidthArray[i];
			}
			usedWidth = horizontalDividerWidth * headerTitles.length + 2 + usedWidth;
			int surplusSpace = getMeasuredWidth() - usedWidth;
			if (surplusSpace > 0) {
				// The remainder is handed out one pixel at a time from the left. Example: width
				// 400, widths 100, 80 and 60 give 240 + 3 + 2 = 245 used and 155 surplus; that is
				// 51 each with 2 left over, so 152, 132 and 111.
				int remainsWidthEach = surplusSpace / headerTitles.length;
				int dislocationWidth = surplusSpace % headerTitles.length;
				for (int j = 0; j < colWidthArray.length; j++) {
					colWidthArray[j] = (colWidthArray[j] + remainsWidthEach);
					if (dislocationWidth > 0) {
						colWidthArray[j] = (colWidthArray[j] + 1);
						dislocationWidth--;
					}
				}
			}
		}
	}
	
	/**
	 * Same rules as getFirstTableRowColor, applied to secondTableRowColorArray.
	 */
	private int getSecondTableRowColor(int rowId) {
		int cor = -1;
		if (rowId < 0 || rowId >= totalDataRows) {
			return cor;
		}
		if (secondTableRowColorArray != null && secondTableRowColorArray.length == totalDataRows) {
			cor = secondTableRowColorArray[rowId];
		}
		return cor;
	}

	/**
	 * Entries of baseColIndexArray must be distinct and within the column range; otherwise the
	 * counts computed here do not match the loop below and an index runs out of bounds.
	 * colWidthArray and every cellValues row must have at least headerTitles.length entries.
	 */
	private void splitColumns() {
		if (headerTitles == null) {
			throw new IllegalArgumentException("header titles has not been indicated");
		}
		int firstTableColCount = 0;
		int secondTableColCount = 0;
		if ((baseColIndexArray == null) || (baseColIndexArray.length == 0)) {
			firstTableColCount = 0;
			secondTableColCount = headerTitles.length;
		} else {
			firstTableColCount = baseColIndexArray.length;
			secondTableColCount = headerTitles.length - baseColIndexArray.length;
		}
		firstTableColWidths = new int[firstTableColCount];
		secondTableColWidths = new int[secondTableColCount];
		firstTableTitles = new CharSequence[firstTableColCount];
		secondTableTitles = new CharSequence[secondTableColCount];
		if (cellValues != null) {
			firstTableCellValues = new CharSequence[cellValues.length][firstTableColCount];
			secondTableCellValues = new CharSequence[cellValues.length][secondTableColCount];
		} else {
			firstTableCellValues = null;
			secondTableCellValues = null;
		}
		
		int blindCol = 0;
		int detailCol = 0;
		// Columns keep their headerTitles order in both tables. Example: 5 titles with
		// baseColIndexArray {2, 0} give the first table columns 0 and 2 and the second table
		// columns 1, 3 and 4.
		for (int i = 0; i < headerTitles.length; ++i) {
			boolean match = false;
			if (baseColIndexArray != null) {
				for (int j = 0; j < baseColIndexArray.length; ++j) {
					if (i == baseColIndexArray[j]) {
						match = true;
						break;
					}
				}
			}
			if (match) {
				firstTableColWidths[blindCol] = colWidthArray[i];
				firstTableTitles[blindCol] = headerTitles[i];
				if (firstTableCellValues != null) {
					for (int j = 0; j < firstTableCellValues.length; ++j) {
						firstTableCellValues[j][blindCol] = cellValues[j][i];
					}
				}
				blindCol++;
			} else {
				secondTableColWidths[detailCol] = colWidthArray[i];
				secondTableTitles[detailCol] = headerTitles[i];
				if (secondTableCellValues != null) {
					for (int j = 0; j < secondTableCellValues.length; ++j) {
						secondTableCellValues[j][detailCol] = cellValues[j][i];
					}
				}
				detailCol++;
			}
		}
	}

	/**
	 * Header cells are sized by width plus a right margin of horizontalDividerWidth. Data cells
	 * instead add that width to their own width, so the header and data columns line up.
	 */
	final void buildFirstHeaderRow() {
		headerTable1.removeAllViews();
		if ((firstTableTitles == null) || (firstTableTitles.length < 1)) {
			return;
		}
		// MATCH_PARENT width here, whereas the second header uses WRAP_CONTENT.
		TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (showRowSeparator) {
			params.setMargins(0, 0, horizontalDividerWidth, verticalDividerHeight);
		} else {
			params.setMargins(0, 0, horizontalDividerWidth, 0);
		}
		TableRow headerRow1 = new TableRow(getContext());
		for (int i = 0; i < firstTableTitles.length; ++i) {
			CharSequence title = firstTableTitles[i];
			TextView view = new TextView(getContext());
			view.setText(title);
			view.setTextColor(headerFgColor);
			view.setWidth(firstTableColWidths[i]);
			view.setPadding(0, headerCellPadding, 0, headerCellPadding);
			// A non-positive size keeps the TextView default, consistent with getHeaderFontSize.
			if (headerTextSize > 0) {
				view.setTextSize(headerTextSize);
			}
			view.setHeight(headerCellHeight);
			view.setGravity(firstTableDataGravity);
			view.setBackgroundResource(headerBgResId);
			headerRow1.addView(view, params);
		}
		headerTable1.addView(headerRow1);
	}
	
	/**
	 * Returns {visible row count, first visible row, last visible row} for the given vertical scroll offset.
	 */
	final int[] computeVisibleRange(int scrollY) {
		// Returns {0, 0, 0} until dataVScrollView exists. A partially shown row at either edge
		// counts as visible, and the end row is clamped to totalRows - 1. Example: height 500,
		// header 40, row height 30 and scrollY 45 give start row 1 and 15 rows plus 1 for the
		// remainder, so 16 visible rows ending at row 16.
		int[] visibleRange = new int[3];
		if (dataVScrollView != null) {
			// Requires getRowHeight() to be positive, which the font-size setters ensure, or the
			// divisions below throw.
			final int dataHeight = getMeasuredHeight();
			final int rowHeight = getRowHeight();
			final int headerHeight = getHeaderHeight();
			int startRow = scrollY / rowHeight;
			int totalRow = (dataHeight - headerHeight) / rowHeight;
			if (((dataHeight - headerHeight) % rowHeight != 0) || (scrollY % rowHeight != 0)) {
				totalRow = totalRow + 1;
			}
			int endRow = startRow + totalRow - 1;
			if (endRow > totalRows - 1) {
				endRow = totalRows - 1;
			} else if (endRow < 0) {
				endRow = 0;
			}
			visibleRange[0] = totalRow;
			visibleRange[1] = startRow;
			visibleRange[2] = endRow;
		}
		return visibleRange;
	}
	

	/**
	 * Stripes are counted from one: rows 0, 2, 4 are the first, third and fifth rows and take the
	 * odd colour, while rows 1, 3 take the even colour.
	 */
	private int getRowBgColor(int rowId) {
		int bgColor = -1;
		boolean even = rowId % 2 == 0;
		if (even) {
			bgColor = getUnselectedOddRowBgColor();
		} else {
			bgColor = getUnselectedEvenRowBgColor();
		}
		return bgColor;
	}

	/**
	 * Mirrors buildFirstHeaderRow for the second table's columns and gravity, with WRAP_CONTENT
	 * cell width.
	 */
	final void buildSecondHeaderRow() {
		headerTable2.removeAllViews();
		if ((secondTableTitles == null) || (secondTableTitles.length < 1)) {
			return;
		}
		TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (showRowSeparator) {
			params.setMargins(0, 0, horizontalDividerWidth, verticalDividerHeight);
		} else {
			params.setMargins(0, 0, horizontalDividerWidth, 0);
		}
		TableRow headerRow2 = new TableRow(getContext());
		for (int i = 0; i < secondTableTitles.length; ++i) {
			CharSequence title = secondTableTitles[i];
			TextView view = new TextView(getContext());
			view.setWidth(secondTableColWidths[i]);
			view.setText(title);
			view.setTextColor(headerFgColor);
			view.setPadding(0, headerCellPadding, 0, headerCellPadding);
			if (headerTextSize > 0) {
				view.setTextSize(headerTextSize);
			}
			view.setHeight(headerCellHeight);
			view.setBackgroundResource(headerBgResId);
			view.setGravity(secondTableDataGravity);
			headerRow2.addView(view, params);
		}
		headerTable2.addView(headerRow2);
	}

	/**
	 * Create Data
	 */
	final void buildFirstTableBody() {
		// Builds totalRows rows, so filler rows past the data appear as striped blanks containing
		// a single space. Each row's id is its index, which is how setSelectedRow and
		// clearSelectedRow find it later.
		firstDataTable.removeAllViews();
		if ((firstTableTitles == null) || (firstTableColWidths == null)) {
			return;
		}
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (showRowSeparator) {
			params.setMargins(0, 0, 0, verticalDividerHeight);
		} else {
			params.setMargins(0, 0, 0, 0);
		}
		int rowHeight = getDataCellHeight();
		for (int row = 0; row < totalRows; ++row) {
			final TableRow tableRow = new TableRow(getContext());
			tableRow.setId(row);
			// Row 0 starts selected only when autoSelectedFirstRow is set and there is data.
			// selectedRowId is set here without calling onSelectionChanged.
			if ((row == 0) && autoSelectedFirstRow && (firstTableCellValues != null) && (firstTableCellValues.length > 0)) {
				selectedRowId = 0;
				tableRow.setBackgroundColor(getSelectedRowBgColor());
			} else {
				tableRow.setBackgroundColor(getRowBgColor(tableRow.getId()));
			}
			// Only rows that hold data get a touch listener, so filler rows cannot be tapped.
			if ((firstTableCellValues != null) && (row < firstTableCellValues.length)) {
				 tableRow.setOnTouchListener(new HeaderTouchListener(this));
			}
			for (int col = 0; col < firstTableTitles.length; col += 1) {
				TextView view = new TextView(getContext());
				view.setHeight(rowHeight);
				view.setSingleLine(true);
				view.setEllipsize(TextUtils.TruncateAt.END);
				// The divider width is added to the cell width so each data column matches its
				// header cell plus margin.
				view.setWidth(firstTableColWidths[col] + horizontalDividerWidth);
				view.setPadding(0, dataCellPadding, 0, dataCellPadding);
				if (dataFontSize > 0) {
					view.setTextSize(dataFontSize);
				}
				view.setGravity(firstTableDataGravity);
				if ((firstTableCellValues != null) && (row < firstTableCellValues.length) && (col < firstTableCellValues[row].length)) {
					final CellPosition cellPos = new CellPosition(row, col);
					if(clickableCells != null && clickableCells.contains(cellPos)) {
						view.setOnClickListener(new CellClickListener(this, view, cellPos));
						view.setOnTouchListener(new CellPressListener(this, view, cellPos, row));
					}
					if (paintBgColorBaseOnCell) {
						view.setTextColor(getCellTextColor2(row, col));
					} else {
						view.setTextColor(getFirstTableRowColor(row));
					}
					if(cellStyleMap != null) {
						if (cellStyleMap.containsKey(cellPos)) {
							// The cell style is applied in its selected form for row 0 when that
							// row starts selected, matching the row background set above.
							if(cellPos.row == 0 && this.autoSelectedFirstRow) {
								applyCellStyle(view, cellPos, true);
							} else {
								applyCellStyle(view, cellPos, false);
							}
						}
					}
					// Text is set after the colour and style. Cells beyond a short data row fall
					// through to the blank branch.
					view.setText(firstTableCellValues[row][col]);
				} else {
					view.setText(" ");
				}
				tableRow.addView(view, new TableRow.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
			}
			firstDataTable.addView(tableRow, params);
		}
	}

	/**
	 * Mirrors buildFirstTableBody for the second table. The difference is that cell positions use
	 * the global column firstTableTitles.length + col, so the same clickableCells and cellStyleMap
	 * serve both tables.
	 */
	final void buildSecondTableBody() {
		secondDataTable.removeAllViews();
		if ((secondTableTitles == null) || (secondTableColWidths == null)) {
			return;
		}
		TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (showRowSeparator) {
			params.setMargins(0, 0, 0, verticalDividerHeight);
		} else {
			params.setMargins(0, 0, 0, 0);
		}
		int rowHeight = getDataCellHeight();
		for (int row = 0; row < totalRows; row += 1) {
			final TableRow tableRow = new TableRow(getContext());
			tableRow.setId(row);
			if ((row == 0) && (autoSelectedFirstRow) && (secondTableCellValues != null) && (secondTableCellValues.length > 0)) {
				selectedRowId = 0;
				tableRow.setBackgroundColor(getSelectedRowBgColor());
			} else {
				tableRow.setBackgroundColor(getRowBgColor(tableRow.getId()));
			}
			if ((secondTableCellValues != null) && (row < secondTableCellValues.length)) {
				 tableRow.setOnTouchListener(new HeaderTouchListener(this));
			}
			for (int col = 0; col < secondTableTitles.length; col += 1) {
				TextView view = new TextView(getContext());
				view.setHeight(rowHeight);
				view.setSingleLine(true);
				view.setEllipsize(TextUtils.TruncateAt.END);
				view.setWidth(secondTableColWidths[col] + horizontalDividerWidth);
				view.setPadding(0, dataCellPadding, 0, dataCellPadding);
				if (dataFontSize > 0) {
					view.setTextSize(dataFontSize);
				}
				view.setGravity(secondTableDataGravity);
				if ((secondTableCellValues != null) && (row < secondTableCellValues.length) && (col < secondTableCellValues[row].length)) {
					// Second-table columns are offset by the first table's column count.
					// firstTableTitles is never null here, because splitColumns always creates it.
					final int m_col = firstTableTitles.length + col;
					final CellPosition cellPos = new CellPosition(row, m_col);
					if(clickableCells != null && clickableCells.contains(cellPos)) {
						view.setOnClickListener(new RowClickListener(this, view, cellPos));
						view.setOnTouchListener(new RowPressListener(this, view, cellPos, row));
					}
					if (paintBgColorBaseOnCell) {
						int length = firstTableTitles != null ? firstTableTitles.length : 0;
						// This column index matches the m_col used for CellPosition.
						final int c = (length == 0) ? col : length + col;
						view.setTextColor(getCellTextColor2(row, c));
					} else {
						view.setTextColor(getSecondTableRowColor(row));
					}
					if(cellStyleMap != null) {
						if (cellStyleMap.containsKey(cellPos)) {
							if(cellPos.row == 0 && this.autoSelectedFirstRow) {
								applyCellStyle(view, cellPos, true);
							} else {
								applyCellStyle(view, cellPos, false);
							}
						}
					}
					view.setText(secondTableCellValues[row][col]);
				} else {
					view.setText(" ");
				}
				tableRow.addView(view, new TableRow.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
			}
			secondDataTable.addView(tableRow, params);
		}
	}
	
	/**
	 * Restores the unselected style of the currently selected row in both tables.
	 */
	private void clearSelectedRow() {
		// The row's stripe colour and unselected cell styles are restored, while cells without a
		// style keep their text colour. selectedRowId itself is left unchanged; callers update it
		// afterwards.
		if (selectedRowId >= 0) {
			View tView1 = firstDataTable.findViewById(selectedRowId);
			if (tView1 != null) {
				if (tView1 instanceof TableRow) {
					TableRow tRow1 = (TableRow)tView1;
					tRow1.setBackgroundColor(getRowBgColor(selectedRowId));
					for (int i = 0; i < tRow1.getChildCount(); i++) {
						final TextView tv = (TextView)tRow1.getChildAt(i);
						final CellPosition cp = new CellPosition(selectedRowId, i);
						applyCellStyle(tv, cp, false);
					}
				}
			}
			View tView2 = secondDataTable.findViewById(selectedRowId);
			if (tView2 != null) {
				if (tView2 instanceof TableRow) {
					TableRow tRow2 = (TableRow)tView2;
					tRow2.setBackgroundColor(getRowBgColor(selectedRowId));
					for (int i = 0; i < tRow2.getChildCount(); i++) {
						final int col = firstTableTitles.length + i;
						final CellPosition cp = new CellPosition(selectedRowId, col);
						final TextView tv = (TextView)tRow2.getChildAt(i);
						applyCellStyle(tv, cp, false);
					}
				}
			}
		}
	}

	/**
	 * Hook for subclasses, called after selectedRowId has been updated. It is not called for the
	 * automatic first-row selection made while building.
	 */
	protected void onSelectionChanged(int previousRowId, int newRowId) {
		
	}

	/**
	 * Rebuilds the whole table from the current settings and needs the view to be measured first.
	 * The order matters: row counts feed computeTotalRows, widened widths must exist before
	 * splitColumns copies them, and building needs the split arrays. Exceptions are logged, not
	 * thrown.
	 */
	public void initUI2(final boolean allowAsynUI) {
		Log.d(TAG, "initUI(" + allowAsynUI + ")" + "!!" + " Width:" + this.getMeasuredWidth() + " Height:"
				+ this.getMeasuredHeight());
		try {
			if (cellValues != null) {
				totalDataRows = cellValues.length;
			} else {
				// With no data the selection is dropped, since no data row could be selected.
				selectedRowId = -1;
				totalDataRows = 0;
			}
			computeTotalRows();
			adjustColWidths();
			splitColumns();
			// True queues the four build steps on uiHandler to run after the current call returns;
			// false builds the headers and bodies inline, in that order.
			if (allowAsynUI) {
				uiHandler.sendEmptyMessage(1);
				uiHandler.sendEmptyMessage(2);
				uiHandler.sendEmptyMessage(3);
				uiHandler.sendEmptyMessage(4);
			} else {
				buildFirstHeaderRow();
				buildSecondHeaderRow();
				buildFirstTableBody();
				buildSecondTableBody();
			}
		} catch (Exception e) {
			Log.e(TAG, "initUI() " + e.toString());
			e.printStackTrace();
		}
	}

	

	public int[] getBaseColIndexArray() {
		return baseColIndexArray;
	}

	public int[][] getCellColorArray() {
		return cellColorArray;
	}

	public Map getCellStyleMap() {
		return cellStyleMap;
	}

	public CharSequence[][] getCellValues() {
		return cellValues;
	}

	public List getClickableCells() {
		return clickableCells;
	}

	public int[] getColWidthArray() {
		return colWidthArray;
	}

	public int getDataCellHeight() {
		return this.dataCellHeight;
	}

	/**
	 * Falls back to the default TextView size captured in the constructor when no positive data
	 * size is set.
	 */
	public float getDataFontSize() {
		if (dataFontSize <= 0) {
			return defaultTextSize;
		} else {
			return dataFontSize;
		}
	}

	public int getFirstTableDataGravity() {
		return firstTableDataGravity;
	}

	public int[] getFirstTableRowColorArray() {
		return firstTableRowColorArray;
	}

	public int getHeaderBgResouceId() {
		return headerBgResId;
	}

	public int getHeaderFgColor() {
		return headerFgColor;
	}

	public float getHeaderFontSize() {
		if (headerTextSize <= 0) {
			return defaultTextSize;
		} else {
			return headerTextSize;
		}
	}

	/**
	 * Always includes one divider height, whether or not row separators are shown.
	 */
	public int getHeaderHeight() {
		return headerCellHeight + verticalDividerHeight;
	}

	public CharSequence[] getHeaderTitles() {
		return headerTitles;
	}

	/**
	 * Includes the divider only when separators are shown, because only then do data rows get a
	 * bottom margin.
	 */
	public int getRowHeight() {
		if (showRowSeparator) {
			return dataCellHeight + verticalDividerHeight;
		} else {
			return dataCellHeight;
		}
	}

	public int getSecondTableDataGravity() {
		return secondTableDataGravity;
	}

	public int[] getSecondTableRowColorArray() {
		return secondTableRowColorArray;
	}

	public int getSelectedRowBgColor() {
		return selectedRowBgColor;
	}

	public int getSelectedRowId() {
		return selectedRowId;
	}

	public int getTotalDataRows() {
		return totalDataRows;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public int getUnselectedEvenRowBgColor() {
		return unselectedEvenRowBgColor;
	}

	public int getUnselectedOddRowBgColor() {
		return unselectedOddRowBgColor;
	}

	/**
	 * Receives the row ids passed to notifyRowClick.
	 */
	private RowSelectListener onRowClickListener;

	/**
	 * Builds the table only on the first layout, when the measured size is known, then reports the
	 * visible range for scroll offset 0. computeVisibleRange uses only sizes, so it works even
	 * though the rows are still queued on the handler.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!firstLayoutDone) {
			initUI2(true);
			int[] range = computeVisibleRange(0);
			if (onFirstLayoutListener != null) {
				onFirstLayoutListener.onSelection(range[0], range[1], range[2]);
			}
			firstLayoutDone = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * With false the table is built again on the next layout, as on the first one.
	 */
	public void setDataLoaded(boolean loaded) {
		firstLayoutDone = loaded;
	}

	public void setAutoSelectedFirstRow(boolean autoSelectedFirstRow) {
		this.autoSelectedFirstRow = autoSelectedFirstRow;
	}

	/**
	 * Changes to column settings and data take effect at the next initUI2, not immediately.
	 */
	public void setBaseColIndexArray(int[] baseColIndexArray) {
		this.baseColIndexArray = baseColIndexArray;
	}

	public void setCellColorArray(int[][] cellColorArray) {
		this.cellColorArray = cellColorArray;
	}

	public void setCellStyleMap(Map cellStyleMap) {
		this.cellStyleMap = cellStyleMap;
	}

	/**
	 * Rows are indexed [row][global column], and each row must have a value for every header
	 * title.
	 */
	public void setCellValues(CharSequence[][] cellValues) {
		this.cellValues = cellValues;
	}

	public void setClickableCells(List clickableCells) {
		this.clickableCells = clickableCells;
	}

	/**
	 * The array is kept, not copied, and adjustColWidths may widen its entries in place.
	 */
	public void setColWidthArray(int[] colWidthArray) {
		this.colWidthArray = colWidthArray;
	}
	
	/**
	 * Compact rows pad by a quarter of the text height, otherwise by half, on both top and bottom.
	 * For example, a text height of 20 gives padding 10 and cell height 40, or 5 and 30 when
	 * compact. Set rowCompact before calling this, because setRowCompact does not recompute the
	 * height.
	 */
	public void setDataFontSize(float dataFontSize) {
		if (dataFontSize > 0) {
			this.dataFontSize = dataFontSize;
			int textHeight = measureTextHeight(dataFontSize);
			if (rowCompact) {
				dataCellPadding = (textHeight >> 2);
			} else {
				dataCellPadding = (textHeight >> 1);
			}
			this.dataCellHeight = textHeight + dataCellPadding * 2;
		} else {
			final TextView tv = new TextView(getContext());
			final Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
			final int textHeight = (int) Math.ceil(fm.descent - fm.top);
			if (rowCompact) {
				dataCellPadding = (textHeight >> 2);
			} else {
				dataCellPadding = (textHeight >> 1);
			}
			this.dataCellHeight = textHeight + dataCellPadding * 2;
		}
	}

	public void setFirstTableDataGravity(int firstTableDataGravity) {
		this.firstTableDataGravity = firstTableDataGravity;
	}

	public void setFirstTableRowColorArray(int[] firstTableRowColorArray) {
		this.firstTableRowColorArray = firstTableRowColorArray;
	}

	public void setHeaderBgResouceId(int resId) {
		headerBgResId = resId;
	}

	public void setHeaderFgColor(int headerFgColor) {
		this.headerFgColor = headerFgColor;
	}

	/**
	 * Same padding and height rule as setDataFontSize, applied to header cells.
	 */
	public void setHeaderFontSize(float headerTextSize) {
		if (headerTextSize > 0) {
			this.headerTextSize = headerTextSize;
			int textHeight = measureTextHeight(headerTextSize);
			if (rowCompact) {
				headerCellPadding = (textHeight >> 2);
			} else {
				headerCellPadding = (textHeight >> 1);
			}
			this.headerCellHeight = textHeight + headerCellPadding * 2;
		} else {
			final TextView tv = new TextView(getContext());
			final Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
			final int textHeight = (int) Math.ceil(fm.descent - fm.top);
			if (rowCompact) {
				headerCellPadding = (textHeight >> 2);
			} else {
				headerCellPadding = (textHeight >> 1);
			}
			this.headerCellHeight = textHeight + headerCellPadding * 2;
		}
	}

	public void setHeaderTitles(CharSequence[] headerTitles) {
		this.headerTitles = headerTitles;
	}

	public void setOnCellClickListener(CellClickCallback onCellClickListener) {
		this.onCellClickListener = onCellClickListener;
	}

	public void setOnFirstLayoutListener(SelectionListener onFirstLayoutListener) {
		this.onFirstLayoutListener = onFirstLayoutListener;
	}
	
	public void setOnRowClickListener(RowSelectListener rowClickListener) {
		this.onRowClickListener = rowClickListener;
	}

	public void setOnVScrollSlideListener(ScrollEndListener onVScrollSlideListener) {
		this.onVScrollSlideListener = onVScrollSlideListener;
	}

	public void setPaintBgColorBaseOnCell(boolean paintBgColorBaseOnCell) {
		this.paintBgColorBaseOnCell = paintBgColorBaseOnCell;
	}

	/**
	 * Affects only heights computed by later calls to setHeaderFontSize or setDataFontSize.
	 */
	public void setRowCompact(boolean rowCompact) {
		this.rowCompact = rowCompact;
	}

	public void setSecondTableDataGravity(int secondTableDataGravity) {
		this.secondTableDataGravity = secondTableDataGravity;
	}

	public void setSecondTableRowColorArray(int[] secondTableRowColorArray) {
		this.secondTableRowColorArray = secondTableRowColorArray;
	}

	/**
	 * Selects the given row in both tables, or clears the selection when rowId is -1,
	 * then calls onSelectionChanged with the previous and the new row id.
	 * 
	 * @param rowId
	 */
	public final void setSelectedRow(int rowId) {
		// Ids from -1 up to the last data row are accepted. Filler rows and other values are
		// ignored, as is selecting the row that is already selected.
		if (rowId < -1 || rowId > totalDataRows - 1) return;
		if (rowId != selectedRowId) {
			final int previousRow = selectedRowId;
			if (rowId == -1) {
				clearSelectedRow();
				selectedRowId = -1;
				onSelectionChanged(previousRow, this.selectedRowId);
			} else {
				View tView1 = firstDataTable.findViewById(rowId);
				View tView2 = secondDataTable.findViewById(rowId);
				// Both tables must already hold a TableRow with this id. If the rows are still
				// being built through the handler, nothing changes and onSelectionChanged is not
				// called.
				if ((tView1 != null) && (tView1 instanceof TableRow) && (tView2 != null) && (tView2 instanceof TableRow)) {
					TableRow tRow1 = (TableRow) tView1;
					tRow1.setBackgroundColor(getSelectedRowBgColor());
					for (int i = 0; i < tRow1.getChildCount(); i++) {
						final TextView tv = (TextView)tRow1.getChildAt(i);
						final CellPosition cp = new CellPosition(rowId, i);
						applyCellStyle(tv, cp, true);
					}
					TableRow tRow2 = (TableRow) tView2;
					tRow2.setBackgroundColor(getSelectedRowBgColor());
					for (int i = 0; i < tRow2.getChildCount(); i++) {
						final int col = firstTableTitles.length + i;
						final CellPosition cp = new CellPosition(rowId, col);
						final TextView tv = (TextView)tRow2.getChildAt(i);
						applyCellStyle(tv, cp, true);
					}
					// The new row is styled first and clearSelectedRow runs before selectedRowId
					// is updated, because clearSelectedRow finds the old row through
					// selectedRowId.
					clearSelectedRow();
					selectedRowId = rowId;
					onSelectionChanged(previousRow, this.selectedRowId);
				}
			}
		}
	}
	
	public void setSelectedRowBgColor(int selectedRowBgColor) {
		this.selectedRowBgColor = selectedRowBgColor;
	}

	public void setShowRowSeparator(boolean showRowSeparator) {
		this.showRowSeparator = showRowSeparator;
	}

	public void setUnselectedEvenRowBgColor(int unselectedEvenRowBgColor) {
		this.unselectedEvenRowBgColor = unselectedEvenRowBgColor;
	}

	public void setUnselectedOddRowBgColor(int unselectedOddRowBgColor) {
		this.unselectedOddRowBgColor = unselectedOddRowBgColor;
	}

	/**
	 * Package-private listener stored by setOnVScrollSlideListener.
	 */
	ScrollEndListener onVScrollSlideListener;
	ScrollSettleThread columnSlideListener;
	HorizontalScrollWatcher rowSelectionListener;
	int pendingRowCount;
}
