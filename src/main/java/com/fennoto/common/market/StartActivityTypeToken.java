/*
 * Gson type token for a LinkedHashMap whose values are LinkedHashMap<String, String>, keeping
 * generic types for parsing.
 */
package com.fennoto.common.market;

import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;

class StartActivityTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>> {
	final StartActivity activity;

	StartActivityTypeToken(StartActivity activity) {
		this.activity = activity;
	}
}
