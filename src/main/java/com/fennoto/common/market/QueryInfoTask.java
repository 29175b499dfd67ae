/*
 * Async task that fetches a table through the start activity off the UI thread, keyed by the
 * holder data's title or a fixed fallback key, then parses the reply with Gson and saves the raw
 * text to MarketConfig.configStore only when it is usable.
 */
package com.fennoto.common.market;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NamedCollection;
import com.fennoto.common.market.model.StatusHolder;

class QueryInfoTask extends AsyncTask<StatusHolder<NamedCollection>, Integer, String> {
	final StartActivity activity;

	QueryInfoTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(StatusHolder<NamedCollection>... params) {
		String value = "";
		if (params[0] != null && params[0].getData() != null) {
			value = activity.fetchHgtTable(params[0].getData().getTitle());
		} else {
			value = activity.fetchHgtTable("20141017093000");
		}
		return value;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A reply Gson cannot parse, or one parsed to null, throws inside this try and is dropped
		// without saving.
		try {
			Gson gson = new Gson();
			StatusHolder<NamedCollection> queryResult = gson.fromJson(result, new QueryResultTypeToken(this).getType());
			// Saved only when status is 1 and there is at least one line or point; status 1 with
			// both lists empty is not stored.
			if (queryResult.getStatus() == 1 && queryResult.getData() != null && (queryResult.getData().getLines().size() > 0 || queryResult.getData().getPoints().size() > 0)) {
				MarketConfig.configStore.save(result);
			}
		} catch (Exception e) {
		}
	}
}
