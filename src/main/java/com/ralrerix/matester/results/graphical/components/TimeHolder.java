package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.MiscUtilities;

/**
 * Wraps a duration in milliseconds so it shows as hh:mm:ss.mmm and sorts by its value.
 */
class TimeHolder implements Comparable<TimeHolder>{
	private long time;
	public TimeHolder(long time){
		this.time = time;
	}
	public String toString(){
		return MiscUtilities.convertMilliseconds(time);
	}
	public int compareTo(TimeHolder o){
		// Long.compare keeps the order right for any two durations, where subtracting and casting
		// to int could overflow.
		return Long.compare(time, o.time);
	}
}
