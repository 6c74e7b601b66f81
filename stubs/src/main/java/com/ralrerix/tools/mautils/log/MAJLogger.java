/* Stand-in for the vendor utility library's MAJLogger: named logger appending timestamped lines to its own log file. */
package com.ralrerix.tools.mautils.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MAJLogger {

	private static final Map<String, MAJLogger> LOGGERS = new HashMap<String, MAJLogger>();
	private static final Set<LogLevel> ENABLED = EnumSet.noneOf(LogLevel.class);
	private static PrintWriter out;

	private final String name;

	private MAJLogger(String name) {
		this.name = name;
	}

	/**
	 * Opens (appending) the log file &lt;user.home&gt;/.ralrerix/&lt;name&gt;.log, or the file named by the
	 * system property mautils.log.file, and enables the given levels.
	 */
	public static synchronized void initLogging(String name, Set<LogLevel> enabled) {
		ENABLED.clear();
		if (enabled != null) {
			ENABLED.addAll(enabled);
		}
		if (out != null) {
			out.close();
			out = null;
		}
		String path = System.getProperty("mautils.log.file");
		File file = path != null ? new File(path)
				: new File(System.getProperty("user.home"), ".ralrerix" + File.separator + name + ".log");
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new PrintWriter(new FileWriter(file, true), true);
		} catch (IOException e) {
			System.err.println("Cannot open log file " + file + ": " + e.getMessage());
		}
	}

	public static synchronized MAJLogger getLogger(String name) {
		MAJLogger logger = LOGGERS.get(name);
		if (logger == null) {
			logger = new MAJLogger(name);
			LOGGERS.put(name, logger);
		}
		return logger;
	}

	private void log(LogLevel level, String message, Throwable t) {
		synchronized (MAJLogger.class) {
			if (out == null || !ENABLED.contains(level)) {
				return;
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			out.println(time + " " + level + " " + name + " [" + Thread.currentThread().getName() + "] " + message);
			if (t != null) {
				t.printStackTrace(out);
			}
			out.flush();
		}
	}

	public void debug(String message) {
		log(LogLevel.DEBUG, message, null);
	}

	public void debug(String message, Throwable t) {
		log(LogLevel.DEBUG, message, t);
	}

	public void warn(String message) {
		log(LogLevel.WARN, message, null);
	}

	public void error(String message) {
		log(LogLevel.ERROR, message, null);
	}

	public void error(String message, Throwable t) {
		log(LogLevel.ERROR, message, t);
	}
}
