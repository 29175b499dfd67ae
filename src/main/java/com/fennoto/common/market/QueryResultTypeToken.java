/*
 * Gson type token for StatusHolder<NamedCollection>, letting QueryInfoTask keep the generic type
 * when parsing.
 */
package com.fennoto.common.market;

import com.google.gson.reflect.TypeToken;
import com.fennoto.common.market.model.NamedCollection;
import com.fennoto.common.market.model.StatusHolder;

class QueryResultTypeToken extends TypeToken<StatusHolder<NamedCollection>> {
	final QueryInfoTask queryTask;
	QueryResultTypeToken(QueryInfoTask task) {
		queryTask = task;
	}
}
