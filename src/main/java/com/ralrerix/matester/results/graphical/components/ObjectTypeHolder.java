/*
 * Wraps an int object type so it sorts in ascending numeric order and displays as the localized
 * string found by looking up the number's decimal text in MiscUtilities.testableStrings.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

class ObjectTypeHolder implements Comparable<ObjectTypeHolder>{
	private int objectType;
	public ObjectTypeHolder(int objectType){
		this.objectType = objectType;
	}
	public int getObjectType(){
		return objectType;
	}
	public String toString(){
		return LocalizedStrings.getString(MiscUtilities.testableStrings.get(""+objectType).toString());
	}
	public int compareTo(ObjectTypeHolder o){
		return objectType - o.objectType;
	}
}
