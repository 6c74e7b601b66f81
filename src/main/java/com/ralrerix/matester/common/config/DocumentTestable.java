package com.ralrerix.matester.common.config;

/**
 * A Testable that also reports a document sub type.
 */
public interface DocumentTestable extends Testable
	{

	/**
	 * @return the document sub type.
	 */
	public int getSubType();

	}
