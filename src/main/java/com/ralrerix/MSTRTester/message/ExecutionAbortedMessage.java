/*
 * End-of-run message for an aborted run. It carries an output directory, which stays null until
 * set, and a statistics object created along with the message.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ExecutionEndMarker;
import com.ralrerix.matester.common.results.execmessages.ExecutionStatistics;

import java.io.File;

public class ExecutionAbortedMessage implements ExecutionEndMarker
{

    public File getOutputDirectory()
    {
        return outputDirectory;
    }

    private File outputDirectory;

    /**
     * Created eagerly, so getStatistics never returns null. getStatistics and
     * getExecutionStatisticsImpl return this same instance, so values written through the second
     * getter are what readers of the first see.
     */
    private ExecutionStatisticsImpl  executionStatisticsImpl = new ExecutionStatisticsImpl();

    public void setOutputDirectory(File outputDirectory)
    {
        this.outputDirectory = outputDirectory;
    }

    public ExecutionStatistics getStatistics()
    {
        return executionStatisticsImpl;
    }
    public ExecutionStatisticsImpl getExecutionStatisticsImpl()
    {
        return executionStatisticsImpl;
    }

}
