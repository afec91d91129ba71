/*
 * Copies key/value pairs between a Map and a Bundle in either direction. Each call returns a new
 * container, which is empty when the input is null or empty.
 */
package com.talnora.interfaces.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * From 和CP透过bundle 转换用
 */

public class EfunDataTransferUtil {

	/**
	 * 从Map转成Bundle
	 * 
	 * @param map
	 * @return
	 */
	public static Bundle getBundleFromMap(Map<String, String> map) {
		Bundle bundle = new Bundle();
		if (map != null && map.size() > 0) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// Each value goes in with putString, so a null map value becomes an entry holding
				// a null string.
				bundle.putString(key, map.get(key));
			}
		}

		return bundle;
	}

	/**
	 * 从Bundle转成Map
	 * 
	 * @param bundle
	 * @return
	 */
	public static Map<String, Object> getMapFromBundle(Bundle bundle) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (bundle != null && bundle.size() > 0) {
			for (String key : bundle.keySet()) {
				// Values keep whatever type they had in the Bundle, which is why the map holds
				// Object.
				map.put(key, bundle.get(key));
			}
		}
		return map;
	}
}
