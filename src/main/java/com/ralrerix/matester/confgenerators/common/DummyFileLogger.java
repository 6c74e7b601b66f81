/*
 * A logger that stores a threshold and a file name but discards every message, so getFileName
 * names a file that log never writes.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.enums.EnumLogLevel;

public class DummyFileLogger extends AbstractLogger {

	private static final long serialVersionUID = 724378706006128008L;

	private String fileName;
	
	DummyFileLogger(EnumLogLevel threshold, String fileName) {
		super(threshold);
		this.fileName = fileName;
	}

	@Override
	public void log(String message) {
		//no output, this is a dummy logger
	}

	@Override
	public String getFileName() {
		return fileName;
	}

}
