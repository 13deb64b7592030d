/*
 * Joins a fixed prefix and the arguments without separators, then returns TokenUtil's hex digest
 * of the result.
 */
package com.tortelix.recorder.util;

public class SignUtil{
	private static String prefix="VyODgyMjMzHuAZGlmZmMDkdOG=";
	public static String sign(String...args){
		StringBuffer buffer=new StringBuffer();
		buffer.append(prefix);
		for(String str:args){
			buffer.append(str);
		}
		return TokenUtil.encode(buffer.toString());
	}
}
