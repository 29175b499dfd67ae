/*
 * Caches code-to-label maps built from Android string-array resources whose entries are
 * "code:label" strings. Each category keeps one map for resources whose locale equals
 * Locale.TAIWAN and one for every other locale. Each public getter first builds the map for the
 * locale in the current resource configuration, if that map is still null. It then picks a map by
 * MarketConfig.language, and returns the caller's default when no non-empty label is found. Market
 * codes and market names come from the same market list as two arrays in the same index order. No
 * shown code clears any cache, so the first load for a locale fixes its content.
 */
package com.fennoto.gds.trade.labels;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.fennoto.common.market.config.MarketConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourceLabels {

    /**
     * Built only by loadMarketLabels when the resource locale is not Locale.TAIWAN; the Tw field
     * below is built only when the locale equals Locale.TAIWAN, and every later map pair follows
     * the same split.
     */
    private static Map marketLabels;
    private static Map marketLabelsTw;

    private static Map ccyLabels;
    private static Map ccyLabelsTw;

    private static Map tradeTypeLabels;
    private static Map tradeTypeLabelsTw;

    private static Map orderStatusLabels;
    private static Map orderStatusLabelsTw;

    private static Map orderSideLabels;
    private static Map orderSideLabelsTw;

    /**
     * Holds one entry per market list entry, built once by getMarketCodes from whichever Resources
     * first call it, with no locale split.
     */
    private static String[] marketCodes;
    /**
     * Index-aligned with marketCodes; built by getMarketNames, one array per locale branch.
     */
    private static String[] marketNames;
    private static String[] marketNamesTw;

    /**
     * Fills the cache for the current resource locale, then looks up using MarketConfig.language,
     * so the two can pick different maps. If the language selects a map never loaded, the lookup
     * reads the map that was loaded.
     */
    public static String getMarketLabel(Resources res, String code, String defaultCode) {
        loadMarketLabels(res);
        return lookupMarketLabel(code, defaultCode);
    }

    /**
     * Language 2 selects the Tw map; 0, 1 and any other value select the default map.
     */
    private static String lookupMarketLabel(String code, String defaultCode) {
        Map map = null;
        switch (MarketConfig.language) {
            case 0:
            case 1:
                map = marketLabels;
                break;
            case 2:
                map = marketLabelsTw;
                break;
            default:
                map = marketLabels;
                break;
        }
        // The chosen map may never have been built, because loading follows the resource locale
        // and not the language. In that case the default map is tried, then the Tw map. For
        // example, language 2 with only marketLabels built still reads from marketLabels.
        if (map == null) {
            map = marketLabels != null ? marketLabels : marketLabelsTw;
        }
        if (map != null) {
            String ret = (String) map.get(code);
            // A missing or empty label leaves defaultCode as the result. For example, code "XX"
            // absent from the map returns whatever the caller passed, including null.
            if (ret != null && !"".equals(ret)) {
                defaultCode = ret;
            }
        }
        return defaultCode;
    }

    /**
     * Keeps only the text before the first colon, so "HK:Hong Kong" yields "HK"; an entry with no
     * colon is kept whole. The cache is not keyed by locale, so it is never rebuilt after the
     * first call.
     */
    public static String[] getMarketCodes(Resources res) {
        if (marketCodes == null) {
            int markettype_list = MarketConfig.getResourceId(res, "gds_trade_market_list", "array");
            String[] all = res.getStringArray(markettype_list);
            marketCodes = new String[all.length];
            for (int i = 0; i < all.length; i++) {
                String[] parts = all[i].split(":");
                marketCodes[i] = parts[0];
            }
        }
        return marketCodes;
    }


    public static String getCcyLabel(Resources res, String code, String defaultCode) {
        loadCcyLabels(res);
        return lookupCcyLabel(code, defaultCode);
    }

    /**
     * Uses the same selection as lookupMarketLabel: language 2 picks ccyLabelsTw, anything else
     * picks ccyLabels, then it falls back to whichever map exists.
     */
    private static String lookupCcyLabel(String code, String defaultCode) {
        Map map = null;
        switch (MarketConfig.language) {

            case 0:
            case 1:
                map = ccyLabels;
                break;
            case 2:
                map = ccyLabelsTw;
                break;
            default:
                map = ccyLabels;
                break;
        }
        // Handles a language whose map was never loaded because the resource locale pointed to the
        // other branch.
        if (map == null) {
            map = ccyLabels != null ? ccyLabels : ccyLabelsTw;
        }

        if (map != null) {
            String ret = (String) map.get(code);
            if (ret != null && !"".equals(ret)) {
                defaultCode = ret;
            }
        }
        return defaultCode;
    }


    public static String getTradeTypeLabel(Resources res, String code, String defaultCode) {
        loadTradeTypeLabels(res);
        return lookupTradeTypeLabel(code, defaultCode);
    }

    /**
     * Uses the same map choice and fallback as the other lookups, over the trade type maps.
     */
    private static String lookupTradeTypeLabel(String code, String defaultCode) {
        Map map = null;
        switch (MarketConfig.language) {
            case 0:
            case 1:
                map = tradeTypeLabels;
                break;
            case 2:
                map = tradeTypeLabelsTw;
                break;
            default:
                map = tradeTypeLabels;
                break;
        }
        if (map == null) {
            map = tradeTypeLabels != null ? tradeTypeLabels : tradeTypeLabelsTw;
        }
        if (map != null) {
            String ret = (String) map.get(code);
            if (ret != null && !"".equals(ret)) {
                defaultCode = ret;
            }
        }
        return defaultCode;
    }


    public static String getOrderStatusLabel(Resources res, String code, String defaultCode) {
        loadOrderStatusLabels(res);
        return lookupOrderStatusLabel(code, defaultCode);
    }


    /**
     * Uses the same map choice and fallback as the other lookups; an empty status label counts as
     * absent and yields defaultCode.
     */
    private static String lookupOrderStatusLabel(String code, String defaultCode) {
        Map map = null;
        switch (MarketConfig.language) {
            case 0:
            case 1:
                map = orderStatusLabels;
                break;
            case 2:
                map = orderStatusLabelsTw;
                break;
            default:
                map = orderStatusLabels;
                break;
        }
        if (map == null) {
            map = orderStatusLabels != null ? orderStatusLabels : orderStatusLabelsTw;
        }

        if (map != null) {
            String ret = (String) map.get(code);
            if (ret != null && !"".equals(ret)) {
                defaultCode = ret;
            }
        }
        return defaultCode;
    }


    public static String getOrderSideLabel(Resources res, String code, String defaultCode) {
        loadOrderSideLabels(res);
        return lookupOrderSideLabel(code, defaultCode);
    }

    /**
     * Uses the same map choice and fallback as the other lookups, over the order side maps.
     */
    private static String lookupOrderSideLabel(String code, String defaultCode) {
        Map map = null;
        switch (MarketConfig.language) {
            case 0:
            case 1:
                map = orderSideLabels;
                break;
            case 2:
                map = orderSideLabelsTw;
                break;
            default:
                map = orderSideLabels;
                break;
        }
        if (map == null) {
            map = orderSideLabels != null ? orderSideLabels : orderSideLabelsTw;
        }
        if (map != null) {
            String ret = (String) map.get(code);
            if (ret != null && !"".equals(ret)) {
                defaultCode = ret;
            }
        }
        return defaultCode;
    }


    /**
     * Matches the locale by exact equality with Locale.TAIWAN, so any other locale, including
     * other Chinese variants, fills the default map. Only the map for the current locale is
     * checked and built; the other one stays as it was.
     */
    private static void loadMarketLabels(Resources res) {
        Configuration c = res.getConfiguration();
        Locale l = c.locale;
        Map map;
        if (Locale.TAIWAN.equals(l)) {
            map = marketLabelsTw;
            if (map != null) {
                return;
            }
            // The field is assigned before filling, so any later call sees a non-null map and
            // returns early instead of reloading.
            map = marketLabelsTw = new HashMap();
        } else {
            map = marketLabels;
            if (map != null) {
                return;
            }
            map = marketLabels = new HashMap();
        }

        int markettype_list = MarketConfig.getResourceId(res, "gds_trade_market_list", "array");
        String[] all = res.getStringArray(markettype_list);
        for (int i = 0; i < all.length; i++) {
            String[] parts = all[i].split(":");
            // parts[1] is the text between the first and second colon. A repeated code overwrites
            // the earlier label. An entry with no colon throws ArrayIndexOutOfBoundsException,
            // leaving the map partly filled.
            map.put(parts[0], parts[1]);
        }
    }

    /**
     * Returns the cached array itself, so a caller that writes into it changes the cache. Its
     * order matches getMarketCodes when both read the same list.
     */
    public static String[] getMarketNames(Resources res) {

        Configuration c = res.getConfiguration();
        Locale l = c.locale;
        String[] nameArray = null;
        if (Locale.TAIWAN.equals(l)) {
            nameArray = marketNamesTw;
            if (nameArray != null) {
                return nameArray;
            }
        } else {
            nameArray = marketNames;
            if (nameArray != null) {
                return nameArray;
            }
        }

        int markettype_list = MarketConfig.getResourceId(res, "gds_trade_market_list", "array");
        String[] all = res.getStringArray(markettype_list);

        // Repeats the locale test to decide which field receives the new array. The array is
        // stored before it is filled, as in the map loaders.
        if (Locale.TAIWAN.equals(l)) {
            marketNamesTw = new String[all.length];
            nameArray = marketNamesTw;
        } else {
            marketNames = new String[all.length];
            nameArray = marketNames;
        }

        for (int i = 0; i < all.length; i++) {
            String[] parts = all[i].split(":");
            // Takes the label half of "code:label", so "HK:Hong Kong" yields "Hong Kong".
            nameArray[i] = parts[1];
        }

        return nameArray;
    }


    /**
     * Follows the same pattern as loadMarketLabels, reading "gds_trade_orderstatus_list" into the
     * status map for the current locale.
     */
    private static void loadOrderStatusLabels(Resources res) {

        Configuration c = res.getConfiguration();
        Locale l = c.locale;
        Map map = null;

        if (Locale.TAIWAN.equals(l)) {
            map = orderStatusLabelsTw;
            if (map != null) {
                return;
            }
            map = orderStatusLabelsTw = new HashMap();
        } else {
            map = orderStatusLabels;
            if (map != null) {
                return;
            }
            map = orderStatusLabels = new HashMap();
        }

        int markettype_list = MarketConfig.getResourceId(res, "gds_trade_orderstatus_list", "array");

        String[] all = res.getStringArray(markettype_list);
        for (int i = 0; i < all.length; i++) {
            String[] parts = all[i].split(":");
            map.put(parts[0], parts[1]);
        }
    }

    /**
     * Follows the same pattern as loadMarketLabels, reading "trade_downorder_tradetypelist".
     */
    private static void loadTradeTypeLabels(Resources res) {
        Configuration c = res.getConfiguration();
        Locale l = c.locale;
        Map map = null;

        if (Locale.TAIWAN.equals(l)) {
            map = tradeTypeLabelsTw;
            if (map != null) {
                return;
            }
            map = tradeTypeLabelsTw = new HashMap();
        } else {
            map = tradeTypeLabels;
            if (map != null) {
                return;
            }
            map = tradeTypeLabels = new HashMap();
        }

        int markettype_list = MarketConfig.getResourceId(res, "trade_downorder_tradetypelist", "array");

        String[] all = res.getStringArray(markettype_list);
        for (int i = 0; i < all.length; i++) {
            String[] parts = all[i].split(":");
            map.put(parts[0], parts[1]);
        }
    }

    /**
     * Follows the same pattern as loadMarketLabels, reading "trade_ccy_list".
     */
    private static void loadCcyLabels(Resources res) {
        Configuration c = res.getConfiguration();
        Locale l = c.locale;
        Map map = null;

        if (Locale.TAIWAN.equals(l)) {
            map = ccyLabelsTw;
            if (map != null) {
                return;
            }
            map = ccyLabelsTw = new HashMap();
        } else {
            map = ccyLabels;
            if (map != null) {
                return;
            }
            map = ccyLabels = new HashMap();
        }

        int markettype_list = MarketConfig.getResourceId(res, "trade_ccy_list", "array");

        String[] all = res.getStringArray(markettype_list);
        for (int i = 0; i < all.length; i++) {
            String[] parts = all[i].split(":");
            map.put(parts[0], parts[1]);
        }
    }

    /**
     * Follows the same pattern as loadMarketLabels, reading "trade_orderside_list".
     */
    private static void loadOrderSideLabels(Resources res) {
        Configuration c = res.getConfiguration();
        Locale l = c.locale;
        Map map = null;


        if (Locale.TAIWAN.equals(l)) {
            map = orderSideLabelsTw;
            if (map != null) {
                return;
            }
            map = orderSideLabelsTw = new HashMap();
        } else {
            map = orderSideLabels;
            if (map != null) {
                return;
            }
            map = orderSideLabels = new HashMap();
        }
        int markettype_list = MarketConfig.getResourceId(res, "trade_orderside_list", "array");
        String[] all = res.getStringArray(markettype_list);
        for (int i = 0; i < all.length; i++) {
            String[] parts = all[i].split(":");
            map.put(parts[0], parts[1]);
        }
    }

}
