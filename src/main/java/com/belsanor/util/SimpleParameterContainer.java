/*
 * A string-to-string map of parameters. Setting a key again replaces its value, and get returns
 * null for a key never set.
 */
package com.belsanor.util;

import java.util.HashMap;

public final class SimpleParameterContainer {
	private final HashMap<String, String> parameters = new HashMap<String, String>();

	public final void set(String key, String value) {
		parameters.put(key, value);
	}

	public final String get(String key) {
		return parameters.get(key);
	}
}
