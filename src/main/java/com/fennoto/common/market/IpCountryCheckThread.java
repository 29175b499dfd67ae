/*
 * Background thread that asks an IP lookup service for the caller's country over HTTP and records
 * the answer in MarketConfig.isChinaIp.
 */
package com.fennoto.common.market;

import org.json.JSONObject;

import com.fennoto.common.market.config.MarketConfig;

class IpCountryCheckThread extends Thread {
	final StartActivity activity;

	IpCountryCheckThread(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String data = activity.httpGet("http://ip.taobao.com/service/getIpInfo.php?ip=myip");
			JSONObject jsonobj = new JSONObject(data);
			// Only a reply whose code is 0 is used; any other code, or any exception, leaves
			// isChinaIp unchanged.
			if (jsonobj.getInt("code") == 0) {
				JSONObject resultobj = jsonobj.getJSONObject("data");
				if ("CN".equals(resultobj.getString("country_id"))) {
					MarketConfig.isChinaIp = true;
				} else {
					// A substring test on the pipe-joined list: broker "GTJ" sets isChinaIp false,
					// while an unlisted broker keeps its prior value.
					if ("BCI|FFG|GTJ|PAS|GFS|GDS".contains(MarketConfig.brokerKey)) {
						// 这些券商的海外用户按非国内IP处理
						MarketConfig.isChinaIp = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
