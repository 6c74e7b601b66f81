/* Stand-in for the vendor utility library's ArgumentOptionParser: parses command-line arguments into options. */
package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.InvalidArgumentException;

public class ArgumentOptionParser {

	private final char prefix;
	private final String valueSeparator;
	private final boolean ignoreCase;
	private final boolean allowUnknown;
	private final Map<String, String> argumentToOption;
	private final List<CommandArgument> arguments = new ArrayList<CommandArgument>();
	private String[] args = new String[0];

	/**
	 * @param prefix           character that starts an argument name
	 * @param valueSeparator   when not null, "name&lt;sep&gt;value" in one token also gives a one-value argument
	 * @param ignoreCase       whether argument names match in any case
	 * @param allowUnknown     whether unknown argument names are skipped instead of refused
	 * @param argumentToOption argument name to the name of the option that receives its value
	 */
	public ArgumentOptionParser(char prefix, String valueSeparator, boolean ignoreCase, boolean allowUnknown,
			Map<String, String> argumentToOption) {
		this.prefix = prefix;
		this.valueSeparator = valueSeparator;
		this.ignoreCase = ignoreCase;
		this.allowUnknown = allowUnknown;
		this.argumentToOption = argumentToOption;
	}

	public void addParsingArgument(CommandArgument argument) {
		arguments.add(argument);
	}

	public void setArgsToParse(String[] args) {
		this.args = args == null ? new String[0] : args.clone();
	}

	private CommandArgument find(String token) {
		for (CommandArgument a : arguments) {
			String name = a.getName().charAt(0) == prefix ? a.getName() : prefix + a.getName();
			if (ignoreCase ? name.equalsIgnoreCase(token) : name.equals(token)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Each argument name takes the next getValueCount() tokens as they are (one with no values gets
	 * "true"); that value is set into the mapped option, which validates it
	 * (InvalidValueOptionException). Arguments not given keep their options' values.
	 *
	 * @throws InvalidArgumentException for an unknown name, a value without a name or a missing value
	 */
	public void parse(Map<String, DefaultOption> options) throws InvalidArgumentException {
		int i = 0;
		while (i < args.length) {
			String token = args[i++];
			if (token.length() == 0 || token.charAt(0) != prefix) {
				throw new InvalidArgumentException("Unexpected value: " + token);
			}
			String inline = null;
			CommandArgument argument = find(token);
			if (argument == null && valueSeparator != null && token.contains(valueSeparator)) {
				int at = token.indexOf(valueSeparator);
				argument = find(token.substring(0, at));
				inline = token.substring(at + valueSeparator.length());
				if (argument != null && argument.getValueCount() != 1) {
					throw new InvalidArgumentException("Argument " + argument.getName() + " takes "
							+ argument.getValueCount() + " values");
				}
			}
			if (argument == null) {
				if (allowUnknown) {
					continue;
				}
				throw new InvalidArgumentException("Unknown argument: " + token);
			}
			String value;
			if (inline != null) {
				value = inline;
			} else if (argument.getValueCount() == 0) {
				value = "true";
			} else {
				if (i + argument.getValueCount() > args.length) {
					throw new InvalidArgumentException("Missing value for " + argument.getName());
				}
				StringBuilder sb = new StringBuilder(args[i++]);
				for (int n = 1; n < argument.getValueCount(); n++) {
					sb.append(' ').append(args[i++]);
				}
				value = sb.toString();
			}
			String optionName = argumentToOption != null && argumentToOption.containsKey(argument.getName())
					? argumentToOption.get(argument.getName()) : argument.getName();
			DefaultOption option = options.get(optionName);
			if (option == null) {
				throw new InvalidArgumentException("No option for argument " + argument.getName());
			}
			option.setValue(value);
		}
	}
}
