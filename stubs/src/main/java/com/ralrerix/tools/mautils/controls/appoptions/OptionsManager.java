/* Stand-in for the vendor utility library's OptionsManager: the program-wide set of named options, their listeners and saver. */
package com.ralrerix.tools.mautils.controls.appoptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ralrerix.tools.mautils.controls.appoptions.base.OptionListener;
import com.ralrerix.tools.mautils.controls.appoptions.saving.OptionSaver;

public class OptionsManager {

	private static OptionsManager instance;

	private final Map<String, DefaultOption> options;
	private final OptionSaver saver;
	private final Map<String, List<OptionListener>> listeners = new HashMap<String, List<OptionListener>>();

	private OptionsManager(Map<String, DefaultOption> options, OptionSaver saver) {
		this.options = options;
		this.saver = saver;
	}

	/** Installs the instance over these options; saver may be null (then saveOptions does nothing). */
	public static synchronized void init(Map<String, DefaultOption> options, OptionSaver saver) {
		instance = new OptionsManager(options, saver);
	}

	public static synchronized OptionsManager getInstance() {
		return instance;
	}

	/** The option; NullPointerException for an unknown name. */
	private synchronized DefaultOption option(String name) {
		DefaultOption option = options.get(name);
		if (option == null) {
			throw new NullPointerException("No option " + name);
		}
		return option;
	}

	/** The option's value as text (null when it has none). */
	public String getOptionValue(String name) {
		return option(name).getValue();
	}

	/** The value as int; NumberFormatException when it is null or not a number. */
	public int getIntOptionValue(String name) {
		return Integer.parseInt(getOptionValue(name));
	}

	/** True only for the value "true" (any case). */
	public boolean getBooleanOptionValue(String name) {
		return Boolean.parseBoolean(getOptionValue(name));
	}

	public boolean hasNullOption(String name) {
		return getOptionValue(name) == null;
	}

	/** Validates and stores the value (InvalidValueOptionException if refused), then tells the listeners. */
	public void setOptionValue(String name, String value) {
		option(name).setValue(value);
		List<OptionListener> toCall;
		synchronized (this) {
			List<OptionListener> l = listeners.get(name);
			toCall = l == null ? null : new ArrayList<OptionListener>(l);
		}
		if (toCall != null) {
			for (OptionListener listener : toCall) {
				listener.optionChanged(name);
			}
		}
	}

	public void setOptionValue(String name, int value) {
		setOptionValue(name, Integer.toString(value));
	}

	public void setOptionValue(String name, boolean value) {
		setOptionValue(name, Boolean.toString(value));
	}

	public synchronized void addOptionListener(String name, OptionListener listener) {
		List<OptionListener> l = listeners.get(name);
		if (l == null) {
			l = new ArrayList<OptionListener>();
			listeners.put(name, l);
		}
		l.add(listener);
	}

	/** Hands all options to the saver. */
	public void saveOptions() throws IOException {
		if (saver != null) {
			Map<String, DefaultOption> copy;
			synchronized (this) {
				copy = new HashMap<String, DefaultOption>(options);
			}
			saver.save(copy);
		}
	}
}
