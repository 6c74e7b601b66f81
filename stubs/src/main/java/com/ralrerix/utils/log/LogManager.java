/* Stand-in for the BI server SDK's LogManager: the SDK's own logging switch; reset() drops the handlers of the
   stand-in's own java.util.logging logger only. */
package com.ralrerix.utils.log;

import java.util.logging.Handler;
import java.util.logging.Logger;

public class LogManager {
	private static final LogManager INSTANCE = new LogManager();
	private static final Logger LOGGER = Logger.getLogger("com.ralrerix.web");

	private LogManager() {
	}

	public static LogManager getLogManager() {
		return INSTANCE;
	}

	public void reset() {
		for (Handler h : LOGGER.getHandlers()) {
			LOGGER.removeHandler(h);
			h.close();
		}
	}
}
