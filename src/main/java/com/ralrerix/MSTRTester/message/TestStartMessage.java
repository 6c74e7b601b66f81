/*
 * Start-of-run message carrying the tester configuration. getConfiguration and
 * getTesterConfiguration return the same field, which is null until setTesterConfiguration is
 * called.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.results.execmessages.ExecutionStartMarker;

public class TestStartMessage implements ExecutionStartMarker
{

    public TesterConfiguration getConfiguration()
    {
        return testerConfiguration;
    }

    private TesterConfiguration  testerConfiguration;

    public TesterConfiguration getTesterConfiguration()
    {
        return testerConfiguration;
    }

    /**
     * Stores the reference as passed, so changes made later to that configuration object are seen
     * by readers of this message.
     */
    public void setTesterConfiguration(TesterConfiguration testerConfiguration)
    {
        this.testerConfiguration = testerConfiguration;
    }

}
