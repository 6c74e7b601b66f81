package com.ralrerix.MSTRTester.analyzers.settings;

/**
 * Interface defining settings needed to specifically perform all graph comparison
 * process
 */
public interface GraphComparisonSettings {
	
	/**
	 * Radius used by graph comparison.
	 */
	public int getRadius();

}
