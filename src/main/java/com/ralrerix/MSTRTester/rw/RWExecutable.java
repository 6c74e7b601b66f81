package com.ralrerix.MSTRTester.rw;

import com.ralrerix.MSTRTester.Executable;
import com.ralrerix.MSTRTester.utils.WebObjectInfoUtils;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * Base for report/document executables; fixes the object type passed to the superclass at 55 and
 * carries an optional logger that may be null.
 */
public abstract class RWExecutable extends Executable {
	protected Logger logger;

	/**
	 * Maximum prompts
	 */
	public static final int MAX_PROMPTS = 1000;

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	public RWExecutable(String name, String path, String id, Logger logger) {
		// Every subclass shares type 55, which is also what the modification and creation time
		// lookups below pass on.
		super(name, path, id, 55);
		this.logger = logger;
	}

	/**
	 * Find the modification time of the object
	 * 
	 * @param iss
	 *            session
	 * @return modification time
	 */
	public String findModificationTime(WebIServerSession iss)
			throws Exception {
		return WebObjectInfoUtils.findModificationTime(iss, id, type);
	}	

	/**
	 * Find the creation time of the object
	 * 
	 * @param iss
	 *            session
	 * @return creation time
	 */
	public String findCreationTime(WebIServerSession iss) throws Exception {
		return WebObjectInfoUtils.findCreationTime(iss, id, type);
	}	
}
