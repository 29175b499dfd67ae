/*
 * Subclassing TypeToken keeps the full generic type StatusHolder<NamedCollection> available at
 * runtime, so Gson can build the nested objects instead of raw maps.
 */
package com.fennoto.common.market;

import com.google.gson.reflect.TypeToken;
import com.fennoto.common.market.model.NamedCollection;
import com.fennoto.common.market.model.StatusHolder;

/**
 * Captures StatusHolder<NamedCollection> for the HGT table body, fetched or cached; the activity
 * field is not used by the token.
 */
class HgtTableTypeToken extends TypeToken<StatusHolder<NamedCollection>> {
	final StartActivity activity;

	HgtTableTypeToken(StartActivity activity) {
		this.activity = activity;
	}
}
