/*
 * Implements a serializable log level type with six fixed instances, from DEBUG (0) up to OFF (5).
 * Levels compare by their int value, so a threshold check can use compareTo, and getLogLevel maps
 * an int back to its shared instance. Each instance is an anonymous subclass with its own private
 * readResolve, so deserialization hands back the existing constant instead of a new object.
 */
package com.ralrerix.matester.common.enums;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class EnumLogLevel implements Comparable<EnumLogLevel>,Serializable
	{
	private static final long serialVersionUID = 1L;

	/**
	 * OFF sits above FATAL, so a logger at OFF passes no message.
	 */
	public static final transient int OFF_VAL   = 5;
	/**
	 * Values rise with severity; compareTo relies on this order, so inserting a level means
	 * renumbering rather than reusing a value.
	 */
	public static final transient int DEBUG_VAL = 0;
	public static final transient int INFO_VAL  = 1;
	public static final transient int WARN_VAL  = 2;
	public static final transient int ERROR_VAL = 3;
	public static final transient int FATAL_VAL = 4;

	public static final EnumLogLevel OFF = new EnumLogLevel(OFF_VAL) 
				{
					private static final long serialVersionUID = 1L;
					// Serialization calls this after reading the object and substitutes its
					// result; because the method is private, it must be declared in each anonymous
					// subclass for that instance to use it.
					private Object readResolve() throws ObjectStreamException { 
						return OFF; 
					} 
				};

	public static final EnumLogLevel DEBUG   = new EnumLogLevel(DEBUG_VAL) 
				{
					private static final long serialVersionUID = 1L;
					private Object readResolve() throws ObjectStreamException { 
						return DEBUG; 
					} 
				};
				
	public static final EnumLogLevel INFO    = new EnumLogLevel(INFO_VAL) 
				{
					private static final long serialVersionUID = 1L;
					private Object readResolve() throws ObjectStreamException { 
						return INFO; 
					} 
				};
				
	public static final EnumLogLevel WARN    = new EnumLogLevel(WARN_VAL) 
				{
					private static final long serialVersionUID = 1L;
					private Object readResolve() throws ObjectStreamException { 
						return WARN; 
					} 
				};
				
	public static final EnumLogLevel ERROR   = new EnumLogLevel(ERROR_VAL) 
				{
					private static final long serialVersionUID = 1L;
					private Object readResolve() throws ObjectStreamException { 
						return ERROR; 
					} 
				};
				
	public static final EnumLogLevel FATAL   = new EnumLogLevel(FATAL_VAL) 
				{
					private static final long serialVersionUID = 1L;
					private Object readResolve() throws ObjectStreamException { 
						return FATAL; 
					} 
					
				};

	/**
	 * Transient, so serialization does not write it and a freshly read object would hold 0;
	 * readResolve replaces that object with the constant, which keeps the correct level.
	 */
	private final transient int level;
	
	/**
	 * Private, so the six constants declared here are the only instances.
	 */
	private EnumLogLevel(int level)
		{
		this.level	= level;
		}
	
	public String toString()
		{
		switch (level)
			{
			case OFF_VAL:
				return "OFF";
			case DEBUG_VAL:
				return "DEBUG";
			case INFO_VAL:
				return "INFO";
			case WARN_VAL:
				return "WARN";
			case ERROR_VAL:
				return "ERROR";
			case FATAL_VAL:
				return "FATAL";
			}
		// Not reached for the six constants, since each holds one of the six values handled above.
		return null;
		}

	public int compareTo(EnumLogLevel obj)
		{
		// Subtraction cannot overflow because levels lie between 0 and 5; for example ERROR minus
		// DEBUG gives 3.
		return level - obj.level;
		}
	
	/**
	 * Maps an int to the shared constant, so 3 gives ERROR; any value outside 0 to 5 throws
	 * IllegalArgumentException.
	 */
	public static EnumLogLevel getLogLevel(int level)
    	{
    	switch (level)
    		{
			case OFF_VAL:
    			return OFF;
			case DEBUG_VAL:
				return DEBUG;
			case INFO_VAL:
				return INFO;
			case WARN_VAL:
				return WARN;
			case ERROR_VAL:
				return ERROR;
			case FATAL_VAL:
				return FATAL;
			default:
				throw new IllegalArgumentException("invalid level");
    		}
    	}
	
	public int getLogLevelValue()
    	{
		return this.level;
    	}

	}
