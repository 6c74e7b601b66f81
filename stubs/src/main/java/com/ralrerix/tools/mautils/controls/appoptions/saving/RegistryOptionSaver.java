/* Stand-in for the vendor utility library's RegistryOptionSaver: writes options' values to registry keys (RegAccess). */
package com.ralrerix.tools.mautils.controls.appoptions.saving;

import java.io.IOException;
import java.util.Map;

import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.utilities.RegAccess;

public class RegistryOptionSaver implements OptionSaver {

	private final Map<String, String> keyPaths;
	private final boolean saveAll;
	private final int root;

	/**
	 * @param keyPaths option name to the registry key its value is written to
	 * @param saveAll  also write options not marked persistent
	 */
	public RegistryOptionSaver(Map<String, String> keyPaths, boolean saveAll, int root) {
		this.keyPaths = keyPaths;
		this.saveAll = saveAll;
		this.root = root;
	}

	/** Writes each option's text value; an option with no value has its stored value removed. */
	public void save(Map<String, DefaultOption> options) throws IOException {
		StringBuffer errors = new StringBuffer();
		for (DefaultOption option : options.values()) {
			String path = keyPaths.get(option.getName());
			if (path == null || !(saveAll || option.isPersistent())) {
				continue;
			}
			String value = option.getValue();
			if (value == null) {
				RegAccess.deleteRegistryValue(root, path, option.getName(), errors);
			} else {
				RegAccess.setRegistryValue(root, path, option.getName(), value, errors);
			}
		}
		if (errors.length() > 0) {
			throw new IOException(errors.toString().trim());
		}
	}
}
