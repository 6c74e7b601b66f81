/* Stand-in for the BI web application's ViewBeanTransformHelper: reads report <setting>s and the old-style flag. */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.beans.ViewBean;
import com.ralrerix.web.objects.WebObjectsException;

public class ViewBeanTransformHelper {
	private ViewBeanTransformHelper() {
	}

	public static String ReadReportSettings(ViewBean vb, String section, String name) {
		try {
			return vb.getReportBean().getReportInstance().getSetting(section, name);
		} catch (WebObjectsException e) {
			return null;
		}
	}

	public static boolean ignoreOldStyle(ViewBean vb) {
		try {
			return !vb.getReportBean().getReportInstance().isOldStyle();
		} catch (WebObjectsException e) {
			return true;
		}
	}
}
