/*
 * A text source with no file: getFile always returns null, and getProjectInfoProvider always
 * returns the same DummyProjectInformationProvider, created with this object.
 */
package com.ralrerix.matester.confgenerators.common.infoproviders;

import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.TextInformationProvider;

import java.io.File;
import java.io.Serializable;

/**
 * A baseline source with no file yet.
 */
public class DummyTextInformationProvider implements TextInformationProvider, Serializable {

	private static final long serialVersionUID = 3470264637009212377L;

	private final DummyProjectInformationProvider projectInfo = new DummyProjectInformationProvider();

	public DummyTextInformationProvider() {
	}

	/**
	 * A null file is what TesterWizard reads as a baseline that is not yet chosen.
	 */
	public File getFile() {
		return null;
	}

	public ProjectInformationProvider getProjectInfoProvider() {
		return projectInfo;
	}
}
