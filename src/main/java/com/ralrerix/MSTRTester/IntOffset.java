/*
 * Pairs an int with an offset and sorts ascending by the int; getOffsetTo gives the int minus the
 * offset, e.g. int 10 and offset 3 give 7.
 */
package com.ralrerix.MSTRTester;

public class IntOffset implements Comparable<IntOffset> {

	private int intInt, intOffset;

	public IntOffset(int intInt, int offset) {
		this.intInt = intInt;
		intOffset = offset;
	}

	public int getInt() {
		return intInt;
	}

	public void setInt(int intInt) {
		this.intInt = intInt;
	}

	public int getOffset() {
		return intOffset;
	}
	
	public int getOffsetTo() {
		return intInt - intOffset;
	}
	
	

	public void setOffset(int intOffset) {
		this.intOffset = intOffset;
	}

	/*
	 * Orders by the int value, ascending
	 */
	public int compareTo(IntOffset obj) {
		return intInt - obj.intInt;
	}
}
