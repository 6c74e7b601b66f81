package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.config.PromptSettings;

/**
 * Plain holder for prompt settings. Every field starts with a usable value, so getters return no
 * null until a setter stores one.
 */
public class PromptSettingsImpl implements PromptSettings {

	private boolean isPopupLink = false;
	/**
	 * Default source list, used until setPromptSources replaces it.
	 */
	private int[] promptSources = new int[]{1, 2, 3, 4};
	private String baseWebURL = "";
	private String targetWebURL = "";

	public PromptSettingsImpl() {
	}

	/**
	 * @return Returns the base web URL.
	 */
	@Override
	public String getBaseWebURL() {
		return baseWebURL;
	}

	/**
	 * @param baseWebServer
	 *            The base web URL to set.
	 */
	@Override
	public void setBaseWebURL(String baseWebServer) {
		this.baseWebURL = baseWebServer;
	}

	/**
	 * @return Returns the isPopupLink.
	 */
	@Override
	public boolean isPopupLink() {
		return isPopupLink;
	}

	/**
	 * @param isPopupLink
	 *            The isPopupLink to set.
	 */
	@Override
	public void setPopupLink(boolean isPopupLink) {
		this.isPopupLink = isPopupLink;
	}

	/**
	 * @return Returns the promptSources.
	 */
	@Override
	public int[] getPromptSources() {
		// Returns the stored array itself, so changes a caller makes to it change these settings.
		return promptSources;
	}

	/**
	 * @param promptSources
	 *            The promptSources to set.
	 */
	@Override
	public void setPromptSources(int[] promptSources) {
		// Keeps the caller's array reference as given; null is accepted.
		this.promptSources = promptSources;
	}

	@Override
	public String getTargetWebURL() {
		return targetWebURL;
	}

	@Override
	public void setTargetWebURL(String targetWebURL) {
		this.targetWebURL = targetWebURL;
	}
}
