/*
 * Holds a key and value pair, and its static lookup turns the most recently passed list into a
 * cached map, rebuilding it only when a different list object arrives.
 */
package com.caltefen.dm.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashConfig {
	
	private String Value;
	
	private String Key;

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}
	
	private static Map<String, String> hashData = new HashMap<String, String>();
	
	private static List<HashConfig> hashDataList = new ArrayList<HashConfig>();
	
	public static String getHashConfig(List<HashConfig> hashConfigList, String key){
		// This compares references, not contents, so edits made to the same list after the map is
		// built are not seen; for duplicate keys the later entry wins.
		if(hashDataList != hashConfigList){
			hashDataList = hashConfigList;
			hashData = new HashMap<String, String>();
			for(HashConfig hashConfig : hashDataList){
				hashData.put(hashConfig.getKey(), hashConfig.getValue());
			}
		}
		return hashData.get(key);
	}

}
