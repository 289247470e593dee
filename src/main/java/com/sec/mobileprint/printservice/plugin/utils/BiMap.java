package com.sec.mobileprint.printservice.plugin.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bidirectional map for simple one to one mappings
 */

public class BiMap<K1, K2> {

	final Map<K1, K2> mDirectMap = new HashMap<>();
	final Map<K2, K1> mInverseMap = new HashMap<>();

	/**
	 * Callers must keep pairs one to one: re-using either key leaves a stale entry in the other
	 * map.
	 */
	public void put(final K1 key1, final K2 key2) {
		mDirectMap.put(key1, key2);
		mInverseMap.put(key2, key1);
	}

	public K2 getDirect(final K1 key) {
		return mDirectMap.get(key);
	}

	public K1 getInverse(final K2 key) {
		return mInverseMap.get(key);
	}

	/**
	 * def is returned when the key has no mapping.
	 */
	public K2 getDirect(final K1 key, final K2 def) {
		final K2 value = mDirectMap.get(key);
		return value != null ? value : def;
	}

	public K1 getInverse(final K2 key, final K1 def) {
		final K1 value = mInverseMap.get(key);
		return value != null ? value : def;
	}

}
