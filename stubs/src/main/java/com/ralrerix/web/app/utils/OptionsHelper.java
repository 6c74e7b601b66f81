/* Stand-in for the BI web application's OptionsHelper: the current values of a report instance's property set. */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.HashList;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.objects.WebObjectsException;

public class OptionsHelper {
	private OptionsHelper() {
	}

	public static HashList<String, String> loadPropertyValues(ReportBean rb, String set) {
		HashList<String, String> values = new HashList<String, String>();
		try {
			values.putAll(rb.getReportInstance().propertyValues(set));
		} catch (WebObjectsException e) {
			// no values
		}
		return values;
	}
}
