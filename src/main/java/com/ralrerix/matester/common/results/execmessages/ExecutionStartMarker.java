package com.ralrerix.matester.common.results.execmessages;

import com.ralrerix.matester.common.config.TesterConfiguration;

/**
 * The execution is started successfully.
 * 
 */
public interface ExecutionStartMarker {
    /**
     * Configuration the started run is using.
     */
    public TesterConfiguration getConfiguration();
}
