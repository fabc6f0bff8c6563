/*
 * Parses a brace-wrapped result string into a key/value map: the inner text is split on firstDiv
 * into entries, each entry on secondDiv into a key and a value, and one pair of surrounding double
 * quotes is stripped from each. setResult swaps the text and empties the map, so analyResult must
 * run again before getItemValue sees new values.
 */
package com.dalviria.iqqijni.persian.preference;

import java.util.HashMap;

public class WebServiceResultDatalizer {
	public static final String TAG = "WebServiceResultDatalizer";
	
	private HashMap<String,String> items = new HashMap<String,String>();
	private String mResult = "";
	
	public WebServiceResultDatalizer() {
		
	}
	
	public WebServiceResultDatalizer(String result, String firstDiv, String secondDiv ) {
		mResult = result;
		analyResult(firstDiv, secondDiv);
	}
	
	public void setResult(String result){
		mResult = result;
		items.clear();
	}
	
	public int analyResult(String firstDiv, String secondDiv) {
		String val = "";
		// Text not wrapped in braces leaves val empty; splitting "" gives one empty entry, so the
		// map ends up holding only an empty key.
		if (mResult.startsWith("{") && mResult.endsWith("}")) {
			val = mResult.substring(1, mResult.length() - 1);
		}
		
		final String[] res = splitString(val, firstDiv);
		if (res.length > 0) {
			for (final String r : res) {
				String key = "";
				String value = "";
				
				// An entry that does not split into exactly two parts is stored as an empty key
				// with an empty value, and later such entries overwrite it.
				final String[] KV = splitString(r, secondDiv);
				if (KV.length == 2) {
					key   = KV[0];
					value = KV[1];

					if (key.startsWith("\"") && key.endsWith("\"")) {
						key = key.substring(1, key.length() - 1);
					}
					if (value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
				} 
				items.put(key, value);
			}
		}
		return items.size();
	}

	
	/**
	 * String.split treats div as a regular expression, so separators such as "|" or "." must be
	 * escaped by the caller, and trailing empty pieces are dropped.
	 */
	private String[] splitString(final String str, final String div ) {
		return str.split(div);
	}
	
	public String getItemValue(String key) {
		if ((key != null && items != null) && items.containsKey(key)) {
			return items.get(key);
		}
		return "";
	}

}
