/* Stand-in for the vendor SDK utility HashList: an insertion-ordered map. */
package com.ralrerix.utils;

import java.util.LinkedHashMap;

public class HashList<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
