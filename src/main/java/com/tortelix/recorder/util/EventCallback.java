/*
 * Single-method callback carrying an untyped event; VersionService sends the string "finish"
 * through it.
 */
package com.tortelix.recorder.util;

public interface EventCallback {
	public void onEvent(Object event);
}
