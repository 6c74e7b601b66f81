/* Stand-in for the vendor utility library's DefaultOption: one named option with default, current text value and validator. */
package com.ralrerix.tools.mautils.controls.appoptions;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;

public class DefaultOption {

	private final String name;
	private final boolean persistent;
	private final OptionValidator validator;
	private String value;

	/**
	 * @param defaultValue initial value (its text form), may be null for "no value"
	 * @param persistent   whether an option saver stores it
	 * @param validator    checks every value set later (null values always pass)
	 */
	public DefaultOption(String name, Object defaultValue, boolean persistent, OptionValidator validator) {
		this.name = name;
		this.persistent = persistent;
		this.validator = validator == null ? OptionValidators.DEFAULT_VALIDATOR : validator;
		this.value = defaultValue == null ? null : defaultValue.toString();
	}

	public String getName() {
		return name;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public synchronized String getValue() {
		return value;
	}

	/** Validates and stores the value; InvalidValueOptionException when the validator rejects it. */
	public synchronized void setValue(String newValue) {
		if (newValue != null && !validator.isValid(newValue)) {
			throw new InvalidValueOptionException(name, newValue);
		}
		value = newValue;
	}
}
