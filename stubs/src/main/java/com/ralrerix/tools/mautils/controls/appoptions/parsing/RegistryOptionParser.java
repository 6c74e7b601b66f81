/* Stand-in for the vendor utility library's RegistryOptionParser: reads options' values from registry keys (RegAccess). */
package com.ralrerix.tools.mautils.controls.appoptions.parsing;

import java.io.IOException;
import java.util.Map;

import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.utilities.RegAccess;

public class RegistryOptionParser implements OptionParser {

	private final Map<String, String> keyPaths;
	private final int root;

	/** @param keyPaths option name to the registry key holding a value of that name */
	public RegistryOptionParser(Map<String, String> keyPaths, int root) {
		this.keyPaths = keyPaths;
		this.root = root;
	}

	/** Applies every stored valid value; options with no stored or an invalid value keep theirs. */
	public void parse(Map<String, DefaultOption> options) throws IOException {
		for (DefaultOption option : options.values()) {
			String path = keyPaths.get(option.getName());
			if (path == null) {
				continue;
			}
			String stored = RegAccess.getRegistryData(root, path, option.getName(), null);
			if (!RegAccess.UNKNOWN.equals(stored)) {
				try {
					option.setValue(stored);
				} catch (InvalidValueOptionException e) {
					// keep the current value
				}
			}
		}
	}
}
