package com.ralrerix.matester.common.results.execmessages;

/**
 * The current status for the overall report execution.
 * 
 */
public interface ExecutionCounter {
    /**
     * Total number of tests in the run; the other counts describe tests within it.
     */
    public int getTotalTest();

    public int getRunning();

    public int getError();

    public int getComplete();
    
    public int getPending();
}
