/*
 * Collects query parameters, either as key-value pairs or as ready-made strings, and joins them
 * with "&" into one string.
 */
package com.talrira.fsadsdk.advertising.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
	
	private Map<String, Object> keyValMap = new HashMap<String, Object>();
	private List<String> parameterStrings = new ArrayList<String>();
	StringBuilder url = new StringBuilder();
	
	public UrlBuilder add(String key, Object value) {
		keyValMap.put(key, value);
		return this;
	}
	
	public UrlBuilder add(String parameterKeyValString) {
		parameterStrings.add(parameterKeyValString);
		return this;
	}
	
	public UrlBuilder clear() {
		url = new StringBuilder();
		return this;
	}
	
	public String buildUrl(Boolean prependQuestionMark) {
		// Pairs come out in HashMap order, not insertion order, and are removed as they are
		// written, while the parameter strings stay for later calls.
		Iterator<Map.Entry<String, Object>> it = keyValMap.entrySet().iterator();
		Map.Entry<String, Object> pairs;
		// counter puts "&" before every item but the first; add("a",1) plus add("b=2") give
		// "a=1&b=2".
		int counter = 0;
		
		if (prependQuestionMark) { url.append("?"); }
		
		while (it.hasNext()) {
	        pairs = it.next();
	        
	        url.append((counter == 0 ? "" : "&") + pairs.getKey() + "=" + pairs.getValue());
	        it.remove();
	        counter++;
		}
		
		// each entry is already a complete "key=value" pair
		for ( String keyValString : parameterStrings ) {
			url.append((counter == 0 ? "" : "&") + keyValString);
			counter++;
		}
		
		// url keeps earlier output, so call clear() before building again.
		return url.toString();
	}
}
