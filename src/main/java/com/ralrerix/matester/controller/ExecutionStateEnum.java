/*
 * Fixed set of execution states, built as a class with a private constructor so only the seven
 * constants exist and states can be compared by reference; each carries an int ID exposed through
 * getID.
 */
package com.ralrerix.matester.controller;

public class ExecutionStateEnum {

	public static final int PROCESSING_TESTABLES_VAL = 0;

	public static final int CREATING_RESULTLIST_VAL = 1;

	public static final int RUNNING_VAL = 2;

	public static final int CREATING_XML_VAL = 3;

	public static final int IDLE_VAL = 4;

	/**
	 * The IDs are not contiguous; no constant uses the value between IDLE_VAL and PAUSED_VAL.
	 */
	public static final int PAUSED_VAL = 6;
	
	public static final int ABORTED_VAL = 7;

	public static final ExecutionStateEnum PROCESSING_TESTABLES = new ExecutionStateEnum(PROCESSING_TESTABLES_VAL);

	public static final ExecutionStateEnum CREATING_RESULTLIST = new ExecutionStateEnum(CREATING_RESULTLIST_VAL);

	public static final ExecutionStateEnum RUNNING = new ExecutionStateEnum(RUNNING_VAL);

	public static final ExecutionStateEnum CREATING_XML = new ExecutionStateEnum(CREATING_XML_VAL);

	public static final ExecutionStateEnum IDLE = new ExecutionStateEnum(IDLE_VAL);

	public static final ExecutionStateEnum PAUSED = new ExecutionStateEnum(PAUSED_VAL);
	
	public static final ExecutionStateEnum ABORTED = new ExecutionStateEnum(ABORTED_VAL);

	private final int id;

	private ExecutionStateEnum(int id) {
		this.id = id;
	}

	public int getID() {
		return this.id;
	}
}
