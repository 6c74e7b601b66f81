/* Stand-in for the BI server SDK's RWBean: runs a document (mode 1 execute, 3 PDF, 4 Excel). */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.ExecInstance;
import com.ralrerix.web.objects.rw.RWInstance;

public class RWBean extends BaseBean {
	private RWInstance instance;

	RWBean() {
	}

	ExecInstance instance() {
		return getRWInstance();
	}

	void drop() {
		instance = null;
	}

	public RWInstance getRWInstance() {
		if (instance == null) {
			instance = new RWInstance(session, objectID);
		}
		return instance;
	}
}
