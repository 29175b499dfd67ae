/*
 * Gson type token for a LinkedList of LinkedHashMap<String, String>, keeping element types when
 * parsing.
 */
package com.fennoto.common.market;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import com.google.gson.reflect.TypeToken;

class StartActivityListTypeToken extends TypeToken<LinkedList<LinkedHashMap<String, String>>> {
	final StartActivity activity;

	StartActivityListTypeToken(StartActivity activity) {
		this.activity = activity;
	}
}
