/*
 * Connects one model and one controller to a tester instance.
 */
package com.ralrerix.MSTRTester;

import java.util.List;

public class MSTRTester {
	
	public static final String SYSTEM_DEBUG_FILENAME_PREFIX = "systemDebug";
	public static final String SYSTEM_DEBUG_FILENAME_SUFFIX = ".log";
	
	public static final int MAX_LOG_FILES = 10000;
	
	private MSTRTesterModel model;

    private Controller controller;

    public Controller getController() {
        return controller;
    }
	
	public void setController(final Controller controller) {
		this.controller = controller;
	}

	public MSTRTesterModel getModel() {
		return model;
	}

	/**
	 * Each executable set already in the model gets a back reference to this tester, so sets
	 * loaded with a model work with it; a model without a list is left as is.
	 */
	public void setModel(final MSTRTesterModel model) {
		this.model = model;

		/* If model has any exec set, need to link it to MSTRTester */
		final List<ExecutableSet> execSetList = model.getExecutableSetList();
		if (execSetList != null) {
			for (final ExecutableSet execSet : execSetList) {
				execSet.setMstrTester(this);
			}
		}

	}

}
