/*
 * Shows the fills of one order as a table. The launching intent passes a serialized list result
 * and a row index, and the order at that index supplies the order id for the trade detail query.
 * onResume reads both extras before calling up to the base class, setupLayouts turns them into a
 * detail request, and buildCellValues maps each returned TradeDetailItem to fifteen columns after
 * resolving all stock names in one batch call. Row color follows the buy/sell side, and column
 * widths are fixed by column position.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.view.View;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.EntryListResult;
import com.fennoto.gds.trade.model.ListResult;
import com.fennoto.gds.trade.model.OrderHistoryItem;
import com.fennoto.gds.trade.model.OrderRecord;
import com.fennoto.gds.trade.model.QuoteListResult;
import com.fennoto.gds.trade.model.TradeDetailItem;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

/**
 * 委托单明细列表
 * 
 */
public class OrderMultiDetailActivity extends TradeTableActivity {

	/**
	 * Serialized list from the intent's "model" extra; only an EntryListResult leads to a detail
	 * query.
	 */
	protected ListResult model;
	/**
	 * Position, within the model's entries, of the order whose fills are shown.
	 */
	protected int index;

	@Override
	protected CharSequence[] getHeaderTitles() {
		// The number of header titles also sets the column count of the cell array in
		// buildCellValues, so this array must hold at least fifteen entries.
		int arrayId = MarketConfig.getResourceId(resources, "gds_trade_orderdetail_titles", "array");
		return resources.getTextArray(arrayId);
	}

	@Override
	protected String getTitleText() {
		// The title is the resource text followed by the account in brackets, so account 12345
		// gives "...[12345]".
		return resources.getString(MarketConfig.getResourceId(resources, "trade_orderdetail",
				"string"))
				+ "[" + TradeSession.accountId + "]";
	}

	@Override
	protected int getTopButtonText() {
		return MarketConfig.getResourceId(resources, "inquiry_text", "string");
	}

	@Override
	protected void onTopButtonClick() {
		Intent intent = new Intent();
		intent.setClass(OrderMultiDetailActivity.this, InquiryActivity.class);
		// CLEAR_TOP finishes the activities above an existing InquiryActivity in the task rather
		// than stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected int getSecondRowColor(Object location) {
		// The base color is kept only when location is null.
		int color = super.getSecondRowColor(location);
		if (location != null) {
			String sta = null;
			// The side comes from side on order records and history items but from tradeSide on
			// trade details; any other type leaves it null.
			if (location instanceof OrderRecord) {
				OrderRecord detail = (OrderRecord) location;
				sta = detail.side;
			} else if (location instanceof OrderHistoryItem) {
				OrderHistoryItem detail = (OrderHistoryItem) location;
				sta = detail.side;
			} else if (location instanceof TradeDetailItem) {
				TradeDetailItem detail = (TradeDetailItem) location;
				sta = detail.tradeSide;
			}
			// Side "1" picks trend color 0 and "2" picks 1; anything else, null included, picks 2.
			if ("1".equals(sta)) {
				color = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
			} else if ("2".equals(sta)) {
				color = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
			} else {
				color = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 2);
			}
		}
		return color;
	}

	@Override
	protected String[] getIds() {
		return null;
	}

	@Override
	protected String[] getTitleArgs() {
		return null;
	}

	@Override
	protected ListResult setupLayouts(TradeDataService service) {
		try {
			// Only an EntryListResult carries order entries, so any other model, or none, yields
			// null.
			if (model != null && model instanceof EntryListResult) {
				OrderRecord order = ((EntryListResult) model).entries
						.get(index);
				return service.getTradeDetailList(order.orderId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void fillColWidths(int[] colWidths) {
		// Column 0 (name) gets nameWidth4, columns 4 (order time) and 11 (average trade price) get
		// nameWidth6, column 10 (contract number) gets nameWidth8, and every other column gets
		// numWidth9.
		for (int i = 0; i < colWidths.length; i++) {
			if (i == 0) {
				colWidths[i] = nameWidth4;
			} else if (i == 11) {
				colWidths[i] = nameWidth6;
			} else if (i == 4) {
				colWidths[i] = nameWidth6;
			} else if (i == 10) {
				colWidths[i] = nameWidth8;
			} else {
				colWidths[i] = numWidth9;
			}
		}
	}

	@Override
	protected CharSequence[][] buildCellValues(ListResult model) {
		CharSequence[][] values = null;

		// Cells are built only when the result code is "1" and there is at least one item;
		// otherwise null is returned.
		if (model != null && "1".equals(model.code)) {
			int length = model.getItems().size();
			if (length != 0) {
				values = new CharSequence[length][getHeaderTitles().length];
				// Only a QuoteListResult has its cells filled; other result types return an array
				// whose cells are all null.
				if (model != null && model instanceof QuoteListResult) {
					QuoteListResult mod = (QuoteListResult) model;
					String[] arg = new String[length];
					// Each key is the market code plus the stock code, so all names come from one
					// batch call and are matched back to items by position.
					for (int j = 0; j < arg.length; j++) {
						arg[j] = toMarketCode(((TradeDetailItem) mod.items.get(j)).exchange)
								+ ((TradeDetailItem) mod.items.get(j)).stockCode;
					}
					// Name lookup uses service instance 0 cast to RSADataServiceImpl, and names[i]
					// must line up with item i.
					RSADataServiceImpl serve = (RSADataServiceImpl) TradeDataService
							.getInstance(0);
					String[] names = serve.getStockNames(arg);
					for (int i = 0; i < values.length; i++) {
						TradeDetailItem quote = (TradeDetailItem) mod.items.get(i);
						// The resolved name is written back onto the item object held in the
						// model.
						quote.stockName = names[i];
						// An empty name falls back to the stock code.
						values[i][0] = quote.stockName.equals("") ? quote.stockCode : quote.stockName;// 证券名称
						values[i][1] = quote.orderId; // 委托代码
						values[i][2] = NumberUtils.formatNumericString(quote.filledQty,
								MarketConfig.volumeUnit, true);// 成交数量
						values[i][3] = ResourceLabels.getOrderStatusLabel(
								resources, quote.status, quote.status);// 状态说明
						values[i][4] = TradeSession.formatDate(quote.date) + " "
								+ TradeSession.formatTime(quote.time);// 委托时间
						values[i][5] = ResourceLabels.getOrderSideLabel(
								resources, quote.tradeSide, quote.tradeSide);// 委托方式
						// A price that does not parse becomes 0.0 and is shown with three
						// decimals, the same as the average trade price in column 11.
						values[i][6] = NumberUtils.formatDecimal(
								NumberUtils.parseDoubleOr(quote.price, 0.0), 3);// 委托价格
						values[i][7] = NumberUtils.formatNumericString(quote.orderQty,
								MarketConfig.volumeUnit, true); // 委托数量
						values[i][8] = NumberUtils.formatVolume(quote.cancelVolume,
								MarketConfig.volumeUnit, true); // 撤单数量
						values[i][9] = TradeSession.accountId;// 资金帐号
						values[i][10] = quote.contractNo;// 合同序号
						values[i][11] = NumberUtils.formatDecimal(
								NumberUtils.parseDoubleOr(quote.tradePrice, 0.0), 3);// 成交均价
						values[i][12] = quote.remark;// 备注
						values[i][13] = ResourceLabels.getMarketLabel(resources, quote.exchange, quote.exchange);
						values[i][14] = quote.stockCode;// 证券代码
					}
				}
			}
		}
		return values;
	}

	/**
	 * Tapping a row does nothing on this screen.
	 */
	@Override
	protected void onRowClick(int location) {
	}

	@Override
	public void onResume() {
		// Hides the three switch menu views on every resume.
		findViewById(MarketConfig.getResourceId(resources, "switchmenu3", "id"))
				.setVisibility(View.GONE);
		findViewById(MarketConfig.getResourceId(resources, "switchmenu2", "id"))
				.setVisibility(View.GONE);
		findViewById(MarketConfig.getResourceId(resources, "switchmenu", "id"))
				.setVisibility(View.GONE);

		// The launching intent must carry extras with "model" and "index". They are read before
		// super.onResume(), so both fields are set by the time the base class's resume logic runs.
		model = (ListResult) getIntent().getExtras().getSerializable("model");
		index = getIntent().getExtras().getInt("index");

		super.onResume();
	}
}
