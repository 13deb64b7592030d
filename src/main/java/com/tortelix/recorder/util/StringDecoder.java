package com.tortelix.recorder.util;

public class StringDecoder{
	private static String prefix="VyODgyMjMzHuAZGlmZmMDkdOG=";
	public static String decode(String...args){
		StringBuffer buffer=new StringBuffer();
		buffer=buffer.append(prefix);
		for(String str:args){
			buffer=buffer.append(str);
		}
		String result= TokenUtil.encode(buffer.toString());
		return result;
	}
}
