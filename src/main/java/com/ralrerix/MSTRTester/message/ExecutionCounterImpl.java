/*
 * Holds five test counts: complete, error, pending, running and total. All start at zero, and
 * nothing keeps them consistent with one another; for example, total may be lower than the sum of
 * the other four.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ExecutionCounter;

public class ExecutionCounterImpl implements ExecutionCounter
{
    /**
     * Each getter locks this instance, so it waits while another synchronized call on the same
     * object is running.
     */
    public synchronized int getComplete()
    {
        return complete;
    }

    public synchronized int getError()
    {
        return error;
    }

    public synchronized int getPending()
    {
        return pending;
    }

    public synchronized int getRunning()
    {
        return running;
    }

    public synchronized int getTotalTest()
    {
        return totalTest;
    }

    private int complete;
    private int error;
    private int pending;
    private int running;
    private int totalTest;

    /**
     * Each setter stores the value as given, including negative numbers, and takes no lock.
     */
    public void setComplete(int complete)
    {
        this.complete = complete;
    }

    public void setError(int error)
    {
        this.error = error;
    }

    public void setPending(int pending)
    {
        this.pending = pending;
    }

    public void setRunning(int running)
    {
        this.running = running;
    }

    public void setTotalTest(int totalTest)
    {
        this.totalTest = totalTest;
    }
}
