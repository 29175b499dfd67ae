/*
 * Holds ten depth levels of bid and ask prices, volumes and order counts, plus limit, ratio and
 * count fields. merge copies the level fields from a source instance into a target in place. It
 * always copies levels one to five, and levels six to ten only when its flag is set. merge never
 * touches the non-level fields, so the target keeps its own values for them.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: K线设置</p>
 */
public class ChartConfig extends BaseModel implements Serializable {
    /**
     * Each level is a separately named field rather than an array entry, so merge names every one.
     * A field added here is not copied unless merge is changed to match.
     */
    public float bidPrice1, bidPrice2, bidPrice3, bidPrice4, bidPrice5, bidPrice6, bidPrice7, bidPrice8, bidPrice9, bidPrice10;
    public float bidVolume1, bidVolume2, bidVolume3;
    public float bidVolume4, bidVolume5, bidVolume6, bidVolume7, bidVolume8, bidVolume9, bidVolume10;
    public float askPrice1, askPrice2, askPrice3, askPrice4, askPrice5;
    public float askPrice6, askPrice7, askPrice8, askPrice9, askPrice10, askVolume1;
    public float askVolume2, askVolume3, askVolume4, askVolume5, askVolume6;
    public float askVolume7, askVolume8, askVolume9, askVolume10;
    /**
     * currentVolume shares this declaration with the first order counts but is not a level field,
     * so merge leaves it alone.
     */
    public int currentVolume, bidOrders1, bidOrders2, bidOrders3, bidOrders4, bidOrders5;
    public int bidOrders6, bidOrders7;
    public int askOrders9, askOrders10;
    /**
     * merge skips surplus as well, while it copies the order counts declared beside it.
     */
    public int surplus, bidOrders8, bidOrders9, bidOrders10, askOrders1;
    public int askOrders2, askOrders3, askOrders4, askOrders5, askOrders6, askOrders7, askOrders8;
    /**
     * These fields and the ones below keep the target's values after merge.
     */
    public int indexFlag, extendedValue;
    public float upperLimit, lowerLimit, peRatio;
    public int tradeCount, precision;

    /**
     * 复制设置；islMake 为 false 时只复制每组的前五项
     */
    public static boolean merge(ChartConfig config, ChartConfig saveConfig, boolean islMake) {
        // Both arguments must be non-null, or nothing is written and false is returned. config is
        // the target being overwritten and saveConfig is the source being read.
        if (config != null && saveConfig != null) {
            config.bidPrice1 = saveConfig.bidPrice1;
            config.bidPrice2 = saveConfig.bidPrice2;
            config.bidPrice3 = saveConfig.bidPrice3;
            config.bidPrice4 = saveConfig.bidPrice4;
            config.bidPrice5 = saveConfig.bidPrice5;
            // With islMake false, take a source with bidPrice1 = 10.5 and bidPrice7 = 9.8, and a
            // target whose bidPrice7 is 9.0. The target ends with bidPrice1 = 10.5 but bidPrice7
            // still 9.0.
            if (islMake) {
                config.bidPrice6 = saveConfig.bidPrice6;
                config.bidPrice7 = saveConfig.bidPrice7;
                config.bidPrice8 = saveConfig.bidPrice8;
                config.bidPrice9 = saveConfig.bidPrice9;
                config.bidPrice10 = saveConfig.bidPrice10;
            }
            // Volumes, ask prices, ask volumes and both order counts follow the same split: the
            // first five are always copied, and the next five only under islMake.
            config.bidVolume1 = saveConfig.bidVolume1;
            config.bidVolume2 = saveConfig.bidVolume2;
            config.bidVolume3 = saveConfig.bidVolume3;
            config.bidVolume4 = saveConfig.bidVolume4;
            config.bidVolume5 = saveConfig.bidVolume5;
            if (islMake) {
                config.bidVolume6 = saveConfig.bidVolume6;
                config.bidVolume7 = saveConfig.bidVolume7;
                config.bidVolume8 = saveConfig.bidVolume8;
                config.bidVolume9 = saveConfig.bidVolume9;
                config.bidVolume10 = saveConfig.bidVolume10;
            }
            config.askPrice1 = saveConfig.askPrice1;
            config.askPrice2 = saveConfig.askPrice2;
            config.askPrice3 = saveConfig.askPrice3;
            config.askPrice4 = saveConfig.askPrice4;
            config.askPrice5 = saveConfig.askPrice5;
            if (islMake) {
                config.askPrice6 = saveConfig.askPrice6;
                config.askPrice7 = saveConfig.askPrice7;
                config.askPrice8 = saveConfig.askPrice8;
                config.askPrice9 = saveConfig.askPrice9;
                config.askPrice10 = saveConfig.askPrice10;
            }
            config.askVolume1 = saveConfig.askVolume1;
            config.askVolume2 = saveConfig.askVolume2;
            config.askVolume3 = saveConfig.askVolume3;
            config.askVolume4 = saveConfig.askVolume4;
            config.askVolume5 = saveConfig.askVolume5;
            if (islMake) {
                config.askVolume6 = saveConfig.askVolume6;
                config.askVolume7 = saveConfig.askVolume7;
                config.askVolume8 = saveConfig.askVolume8;
                config.askVolume9 = saveConfig.askVolume9;
                config.askVolume10 = saveConfig.askVolume10;
            }
            config.bidOrders1 = saveConfig.bidOrders1;
            config.bidOrders2 = saveConfig.bidOrders2;
            config.bidOrders3 = saveConfig.bidOrders3;
            config.bidOrders4 = saveConfig.bidOrders4;
            config.bidOrders5 = saveConfig.bidOrders5;
            if (islMake) {
                config.bidOrders6 = saveConfig.bidOrders6;
                config.bidOrders7 = saveConfig.bidOrders7;
                config.bidOrders8 = saveConfig.bidOrders8;
                config.bidOrders9 = saveConfig.bidOrders9;
                config.bidOrders10 = saveConfig.bidOrders10;
            }
            config.askOrders1 = saveConfig.askOrders1;
            config.askOrders2 = saveConfig.askOrders2;
            config.askOrders3 = saveConfig.askOrders3;
            config.askOrders4 = saveConfig.askOrders4;
            config.askOrders5 = saveConfig.askOrders5;
            if (islMake) {
                config.askOrders6 = saveConfig.askOrders6;
                config.askOrders7 = saveConfig.askOrders7;
                config.askOrders8 = saveConfig.askOrders8;
                config.askOrders9 = saveConfig.askOrders9;
                config.askOrders10 = saveConfig.askOrders10;
            }

            // true means only that both arguments were non-null, since copying plain fields cannot
            // fail partway.
            return true;
        } else {
            return false;
        }
    }

}
