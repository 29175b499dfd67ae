/*
 * Shows one held position in fifteen value views and offers previous, next, sell and back tabs.
 * bindValues fills the views from a StockInfo; for SZB and SHB it derives the balance shown in
 * slot 2, and for other markets it reads the available quantity directly. openBuyOrSale passes the
 * current item's code to BuyOrSaleActivity as a sell order, and the data-ready hook returns to the
 * previous screen.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.StockInfo;
import com.fennoto.gds.trade.service.TradeSession;

/**
 * 持仓详细
 * 
 */
public class StockDetailActivity extends TradeDetailActivity2 {

	/**
	 * 打开卖出界面
	 */
	final void openBuyOrSale() {
		// Uses the inherited model and index. The stock code extra is added only when the model
		// has items, while type "S" is always sent, and CLEAR_TOP reuses an existing
		// BuyOrSaleActivity in the task.
		Intent intent = new Intent();
		intent.setClass(StockDetailActivity.this, BuyOrSaleActivity.class);
		Bundle extr = new Bundle();
		if (model != null && model.getItems().size() > 0) {
			extr.putSerializable("stockCode",
					((StockInfo) model.getItems().get(index)).code);
		}
		extr.putSerializable("type", "S");
		intent.putExtras(extr);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDataReady2() {
		// When the base class reports data ready through this hook, the screen leaves via
		// backToPreviousActivity(false).
		backToPreviousActivity(false);
	}

	@Override
	protected String getTitleText() {
		return resources.getString(MarketConfig.getResourceId(resources, "trade_stock_detail", "string"))
				+ "[" + TradeSession.accountId + "]";
	}

	@Override
	protected CharSequence[] getHeaderTitles() {
		int arrayId = MarketConfig.getResourceId(resources, "gds_trade_stock_titles", "array");
		return resources.getStringArray(arrayId);
	}

	@Override
	protected int getButtonTextRes() {
		return MarketConfig.getResourceId(resources, "bottom_back", "string");
	}

	@Override
	protected void setupTouchListener() {
		super.setupTouchListener();
	}

	@Override
	protected void setupBottomToolBar(ToolBar bottomToolBar) {
		// Four tabs are added in the order previous, next, sell, back, and StockDetailMenuListener
		// receives their clicks.
		bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "menu_prev", "string"),
				MarketConfig.getResourceId(resources, "menu_shangyi1", "drawable"),
				MarketConfig.getResourceId(resources, "menu_shangyi2", "drawable")));
		bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "menu_next", "string"),
				MarketConfig.getResourceId(resources, "menu_xiayi1", "drawable"),
				MarketConfig.getResourceId(resources, "menu_xiayi2", "drawable")));
		bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "menu_sell", "string"),
				MarketConfig.getResourceId(resources, "menu_maichu", "drawable"),
				MarketConfig.getResourceId(resources, "menu_maichu", "drawable")));
		bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_back", "string"),
				MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"),
				MarketConfig.getResourceId(resources, "menu_fanhui2", "drawable")));
		bottomToolBar.setmOnTabClickListener(new StockDetailMenuListener(StockDetailActivity.this));
	}

	@Override
	protected void bindValues(TextView[] value, Object location) {
		// Anything other than a StockInfo leaves the views unchanged; value must hold at least
		// fifteen views.
		if (location != null && location instanceof StockInfo) {
			StockInfo stock = (StockInfo) location;
			value[0].setText(stock.stockName.equals("") ? stock.code : stock.stockName); // 证券名称
			// Numeric fields that do not parse are shown as 0. Prices and amounts use three
			// decimals, and quantities use none.
			value[6].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.profitLoss, 0.0), 3));
			// For SZB/SHB the volume is derived: balance + end pending − start pending − today
			// pending − pending out + today in. For example, 1000 + 200 − 100 − 50 − 30 + 20 gives
			// 1040. As with the other fields, an empty or non-numeric value counts as 0.
			if (stock.exchange.equals("SZB")
					|| stock.exchange.equals("SHB")) {
				// 标准券：证券余额加减各项待入库数量
				double vol = NumberUtils.parseDoubleOr(stock.qty, 0.0)
						+ NumberUtils.parseDoubleOr(stock.qtyT2, 0.0)
						- NumberUtils.parseDoubleOr(stock.qtyT1, 0.0)
						- NumberUtils.parseDoubleOr(stock.frozenQty, 0.0)
						- NumberUtils.parseDoubleOr(stock.holdQty, 0.0)
						+ NumberUtils.parseDoubleOr(stock.dtQty, 0.0);

				// The derived double goes through formatVolume, while other markets pass
				// availableQty as a string to formatNumericString.
				value[2].setText(NumberUtils.formatVolume(vol, MarketConfig.volumeUnit,
						true));
			} else {
				value[2].setText(NumberUtils.formatNumericString(stock.availableQty,
						MarketConfig.volumeUnit, true));// 标准券余额
			}

			// qty is shown twice, in slot 3 and again in slot 11.
			value[3].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.qty, 0.0),
					0)); // 证券余额

			value[4].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.avgPrice, 0.0),
					3)); // 成本价
			value[7].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.totalQty, 0.0),
					0)); // 总数量
			value[1].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.price, 0.0),
					3)); // 最新价
			value[5].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.marketValue, 0.0),
					3)); // 市值

			value[8].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.frozenQty, 0.0),
					0)); // 当日待入库数量
			value[9].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.qtyT1, 0.0),
					0)); // 期初待入库数量
			value[10].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.qtyT2, 0.0),
					0));// 期末待入库数量
			value[11].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.qty, 0.0),
					0)); // 结存数量
			value[12].setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stock.unsettledQty, 0.0),
					0)); // 未交收数量
			value[13].setText(ResourceLabels.getMarketLabel(resources, stock.exchange, stock.exchange)); // 市场代码
			value[14].setText(stock.code); // 证券代码
		}
	}
}
