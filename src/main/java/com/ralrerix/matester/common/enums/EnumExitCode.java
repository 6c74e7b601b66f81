package com.ralrerix.matester.common.enums;

/**
 * Process exit codes; 0 means success and every nonzero value names one failure kind.
 */
public class EnumExitCode
	{
	
	// Used for successful completion of job
	public static final int EXIT_CODE_SUCCESS = 0;
	
	// Used when there was at least one report mismatch. Or when at least one object could not be tested.
	public static final int EXIT_CODE_AT_LEAST_ONE_MISSMATCH_OR_ONE_ERROR = 1;
	
	// Used when the connection could not be established
	public static final int EXIT_CODE_CONNECTION_FAILURE = 2;
	
	// Used when the licensing check fails
	public static final int EXIT_CODE_LICENSING_FAILURE = 3;
	
	// Catching any other exceptions that might occur
	public static final int EXIT_CODE_UNKNOWN = 4;
	
	// Used when the job was aborted
	public static final int EXIT_CODE_ABORTED = 5;
	
	}
