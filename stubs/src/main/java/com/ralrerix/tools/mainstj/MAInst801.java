/* Stand-in for the vendor licence component MAInst801: no licence is available here, so every feature check-out is refused. */
package com.ralrerix.tools.mainstj;

/**
 * A handle on the licence component. This stand-in holds no licence: every check-out answers
 * {@link #NO_LICENSE} (never 0, "granted", nor -6, "feature not present") and no information is
 * available. Nothing (key, property, file or date) changes that.
 */
public class MAInst801 {

	/** Return code of every check-out: no licence is installed. */
	private static final int NO_LICENSE = -1;

	public MAInst801() throws MAInstException {
	}

	/** Always refuses: answers {@link #NO_LICENSE}. */
	public int checkOutFeature(String feature) throws MAInstException {
		return NO_LICENSE;
	}

	/** No licence information exists: always null. */
	public String getInformation(String feature) {
		return null;
	}

	/** Nothing was checked out, so there is nothing to give back. */
	public void checkInFeature(String feature) {
	}

	public void close() {
	}
}
