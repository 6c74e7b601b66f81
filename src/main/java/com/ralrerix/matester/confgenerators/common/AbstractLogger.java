package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.enums.EnumLogLevel;

import java.io.Serializable;

/**
 * This class contains two methods for easy extension.
 * 
 * @see FileLogger
 * 
 */
abstract class AbstractLogger implements Logger, Serializable {
	/**
	 * Fixed serial version, so serialized loggers stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = -1247868963706271663L;
    /**
     * Most verbose default; callers must pass their own threshold to the constructor.
     */
    public static final EnumLogLevel DEFAULT_THRESHOLD = EnumLogLevel.DEBUG;
    /**
    * The current logging level.
    */
    protected EnumLogLevel threshold;

    /**
     * Creates a new {@link AbstractLogger} with the given level.
     * 
     * @param threshold
     *        The logging level as an {@link EnumLogLevel}.
     */
    protected AbstractLogger(EnumLogLevel threshold) {
        // No null check here; a null threshold makes log() throw a NullPointerException on the
        // first message.
        this.threshold = threshold;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.matester.common.config.Logger#debug(java.lang.String)
     */
    public void debug(String text) {
        // The level helpers all delegate to log(text, level), so the threshold is checked in one
        // place only.
        log(text, EnumLogLevel.DEBUG);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.matester.common.config.Logger#info(java.lang.String)
     */
    public void info(String text) {
        log(text, EnumLogLevel.INFO);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.matester.common.config.Logger#warn(java.lang.String)
     */
    public void warn(String text) {
        log(text, EnumLogLevel.WARN);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.matester.common.config.Logger#error(java.lang.String)
     */
    public void error(String text) {
        log(text, EnumLogLevel.ERROR);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.matester.common.config.Logger#fatal(java.lang.String)
     */
    public void fatal(String text) {
        log(text, EnumLogLevel.FATAL);
    }
    
    /**
     * Sets the logging level.
     */
    public void setThreshold(EnumLogLevel level) {
        this.threshold = level;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.matester.common.config.Logger#getThreshold()
     */
    public EnumLogLevel getThreshold() {
        return this.threshold;
    }
    
    /**
     * Logs the message if the level is at or above the threshold.
     */
    public void log(String text, EnumLogLevel level) {
        // Relies on enum declaration order: a level declared before the threshold is dropped. With
        // threshold INFO, a DEBUG message is skipped.
        if (level.compareTo(threshold) < 0)
            return;
        // Prefixes the level name, for example "WARN: disk full".
        log(level + ": " + text);
    }

    /**
     * Simply log the given message. This method is defined differently by sub-classes. The threshold level is not checked.
     * 
     * @param text
     * 				The String message to log.
     */
    public abstract void log(String text);
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Calls threshold.toString(), so this throws while the threshold is null.
        return "[Abstract Class: AbstractLogger, " + threshold.toString() + "]";
    }
}
