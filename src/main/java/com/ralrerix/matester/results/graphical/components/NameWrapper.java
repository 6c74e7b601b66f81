package com.ralrerix.matester.results.graphical.components;

/**
 * Wraps an object name with its description: the cell shows the name, the tooltip adds the
 * description, and rows sort by name ignoring case.
 */
class NameWrapper implements Comparable<NameWrapper>{
	private String name;
	private String description;
	public NameWrapper(String name, String description){
		this.name = name;
		this.description = description;
	}
	public String getDescription(){
		return description;
	}
	public String toString(){
		return name;
	}
	public int compareTo(NameWrapper o){
		// A null name on either side sorts as an empty string, so null names come first instead of
		// throwing.
		String a = (name == null) ? "" : name;
		String b = (o.name == null) ? "" : o.name;
		return a.compareToIgnoreCase(b);
	}
}
