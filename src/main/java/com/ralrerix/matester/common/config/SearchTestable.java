/*
 * Tags a kind of Testable that adds no members of its own.
 */
package com.ralrerix.matester.common.config;

public interface SearchTestable extends Testable
	{

	}
