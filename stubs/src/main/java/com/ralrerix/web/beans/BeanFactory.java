/* Stand-in for the BI server SDK's BeanFactory: makes report and document beans by name. */
package com.ralrerix.web.beans;

public class BeanFactory {
	private static final BeanFactory INSTANCE = new BeanFactory();

	private BeanFactory() {
	}

	public static BeanFactory getInstance() {
		return INSTANCE;
	}

	public Object newBean(String name) throws WebBeanException {
		if ("ReportBean".equals(name)) {
			return new ReportBean();
		}
		if ("RWBean".equals(name)) {
			return new RWBean();
		}
		throw new WebBeanException("Unknown bean type: " + name);
	}
}
