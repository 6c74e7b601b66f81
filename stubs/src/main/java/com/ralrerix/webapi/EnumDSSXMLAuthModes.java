/* Stand-in for the BI server web API's EnumDSSXMLAuthModes: the authentication-mode codes type (1 standard,
   2 Windows, 16 LDAP, 32 database); the program reads no constant through it. */
package com.ralrerix.webapi;

public interface EnumDSSXMLAuthModes {
}
