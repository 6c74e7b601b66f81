/* Stand-in for the vendor utility library's CommandArgument: a command-line argument name and how many values follow it. */
package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments;

public class CommandArgument {

	private final String name;
	private final int valueCount;

	public CommandArgument(String name, int valueCount) {
		this.name = name;
		this.valueCount = valueCount;
	}

	public String getName() {
		return name;
	}

	public int getValueCount() {
		return valueCount;
	}
}
