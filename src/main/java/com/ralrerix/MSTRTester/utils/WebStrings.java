/*
 * Holds one shared ResourceBundle, which Initialize loads for a language and country and which
 * both lookup methods read. Call Initialize first: until then the lookups return "Language not
 * initialized". Lookups re-decode each value and return fallback text rather than throw.
 */
package com.ralrerix.MSTRTester.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WebStrings
	{
	// Private Data
	private static ResourceBundle resource = null;

	// Public methods
	public static void Initialize(String sStringsPath, String sLanguage, String sCountry)
		{
		resource = ResourceBundle.getBundle(sStringsPath, new Locale(sLanguage, sCountry));
		}

	public static String getString(String sKey)
		{
		// A null key throws here, outside the try, since equals is called on it.
		if (sKey.equals(""))
			return "";

		try
			{
			// The value is turned back into ISO-8859-1 bytes and decoded as UTF-8; characters
			// outside ISO-8859-1 become '?' first.
			return new String(resource.getString(sKey).getBytes("ISO-8859-1"), "UTF-8");
			}
		catch (NullPointerException NullEx)
			{
			return "Language not initialized";
			}
		catch (MissingResourceException MissingEx)
			{
			return "String not in DB - " + sKey;
			}
		catch (UnsupportedEncodingException e)
			{
			return "Language not initialized";
			}
		}

	public static String getStringByWebID(int ID)
		{
		try
			{
			// The key is built from the number, so ID 42 looks up "mstrWeb.42".
			return new String(resource.getString("mstrWeb." + String.valueOf(ID)).getBytes("ISO-8859-1"), "UTF-8");
			}
		catch (NullPointerException NullEx)
			{
			return "Language not initialized";
			}
		catch (MissingResourceException MissingEx)
			{
			return "String not in DB - mstrWeb." + String.valueOf(ID);
			}
		catch (UnsupportedEncodingException e)
			{
			return "Language not initialized";
			}
		}
	}
