/*
 * Reads integer, string and boolean registry values through RegAccess under a given root and key.
 * When a value cannot be read or parsed, each reader returns the caller's default and writes that
 * default back, so later reads find it stored.
 */
package com.ralrerix.MSTRTester.utils;

import com.ralrerix.tools.mautils.utilities.RegAccess;

public class RegistryUtils
{
	public static final int EnumLocalMachine = 0;
	public static final int EnumCurrentUser = 1;
	
	/**
	 * Any exception, such as a missing value or non-numeric text, returns the default and writes
	 * it back as an int.
	 */
	public static int getOrSetIntValue(int root, String key, String value, int defaultValueData){
		int valueData;
		try {
			valueData = Integer.parseInt(RegAccess.getRegistryData(root, key, value, null));
		} catch (Exception e) {
			valueData = defaultValueData;
			RegAccess.setRegistryValue(root, key, value, defaultValueData, null);
		}
		return valueData;
	}
	public static String getOrSetStringValue(int root, String key, String value, String defaultValueData){
		String valueData;
		try{
			valueData = RegAccess.getRegistryData(root, key, value, null);
			// "UNKNOWN" is treated as missing. A null default is returned but not written, and a
			// null read fails on equals and lands in the catch.
			if(valueData.equals("UNKNOWN")){
				valueData = defaultValueData;
				if(defaultValueData!=null){
					RegAccess.setRegistryValue(root, key, value, String.valueOf(defaultValueData), null);
				}
			}
		}catch(Exception e){
			valueData = defaultValueData;
			if(defaultValueData!=null){
				RegAccess.setRegistryValue(root, key, value, String.valueOf(defaultValueData), null);
			}
		}
		return valueData;
	}

	public static boolean getOrSetBooleanValue(int root, String key, String value, boolean defaultValueData){
		boolean valueData;
		try {
			String sValue = RegAccess.getRegistryData(root, key, value, null);
			if(sValue.equals("UNKNOWN")){
				valueData = defaultValueData;
				RegAccess.setRegistryValue(root, key, value, String.valueOf(defaultValueData), null);				
			}else{
				// Boolean.parseBoolean gives true only for "true" in any case, so a stored "1"
				// reads as false.
				valueData = Boolean.parseBoolean(sValue);
			}
		} catch (Exception e) {
			valueData = defaultValueData;
			RegAccess.setRegistryValue(root, key, value, String.valueOf(defaultValueData), null);
		}
		return valueData;
	}
}
