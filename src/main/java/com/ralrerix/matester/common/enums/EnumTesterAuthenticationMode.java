/*
 * Defines four authentication modes as fixed instances, each pairing an int code with a localized
 * display name. getByWebInt turns a stored int into its shared instance, getWebEquivalent returns
 * the int, and toString yields the localized name. The class implements EnumDSSXMLAuthModes, so
 * that interface's members are in scope here.
 */
package com.ralrerix.matester.common.enums;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.webapi.EnumDSSXMLAuthModes;

public class EnumTesterAuthenticationMode implements EnumDSSXMLAuthModes
		{
	// Matester specific names
	public static final String WIN_AUTH_NAME = LocalizedStrings.getString("IDS_MATESTER_WINDOWS_AUTH");
	public static final String STD_AUTH_NAME = LocalizedStrings.getString("IDS_MATESTER_STANDARD_AUTH");
	public static final String DB_AUTH_NAME = LocalizedStrings.getString("IDS_MATESTER_DB_AUTH");
	public static final String LDAP_AUTH_NAME = LocalizedStrings.getString("IDS_MATESTER_LDAP_AUTH");

	/**
	 * The codes are distinct bits, 1, 2, 16 and 32, and double as the switch labels in
	 * getByWebInt, so they must stay compile-time constants.
	 */
	public static final int WIN_AUTH_VAL = 2;
	public static final int STD_AUTH_VAL = 1;
	public static final int DB_AUTH_VAL = 32;
	public static final int LDAP_AUTH_VAL = 16;

	public static final EnumTesterAuthenticationMode WIN_AUTH = new EnumTesterAuthenticationMode(WIN_AUTH_VAL, WIN_AUTH_NAME);

	public static final EnumTesterAuthenticationMode DB_AUTH = new EnumTesterAuthenticationMode(DB_AUTH_VAL, DB_AUTH_NAME);

	public static final EnumTesterAuthenticationMode STD_AUTH = new EnumTesterAuthenticationMode(STD_AUTH_VAL, STD_AUTH_NAME);

	public static final EnumTesterAuthenticationMode LDAP_AUTH = new EnumTesterAuthenticationMode(LDAP_AUTH_VAL, LDAP_AUTH_NAME);

	private final String name;
	private final int webInt;

	/**
	 * Private, so only the four constants exist; there is no equals override, so modes compare by
	 * identity.
	 */
	private EnumTesterAuthenticationMode(int webInt, String name)
			{
		this.webInt = webInt;
		this.name = name;
			}

	public int getWebEquivalent()
			{
		return this.webInt;
			}

	public String toString()
			{
		return name;
			}

	/**
	 * For example, 16 returns LDAP_AUTH, while a value such as 4, outside 1, 2, 16 and 32, throws
	 * IllegalArgumentException.
	 */
	public static EnumTesterAuthenticationMode getByWebInt(int webInt)
			{
		switch (webInt)
				{
			case WIN_AUTH_VAL:
				return WIN_AUTH;
			case STD_AUTH_VAL:
				return STD_AUTH;
			case DB_AUTH_VAL:
				return DB_AUTH;
			case LDAP_AUTH_VAL:
				return LDAP_AUTH;
			default:
				throw new IllegalArgumentException("not a valid auth mode");
				}
			}

		}
