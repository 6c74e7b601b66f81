/*
 * Makes the left pane share the right pane's scroll-bar models, so scrolling either pane moves
 * both.
 */
package com.ralrerix.MSTRTester.utils;

import javax.swing.JScrollPane;

public class ScrollPaneUtils
{
	public static void linkScrollers(JScrollPane lhsScroller, JScrollPane rhsScroller){
		lhsScroller.getVerticalScrollBar().setModel(rhsScroller.getVerticalScrollBar().getModel());
		lhsScroller.getHorizontalScrollBar().setModel(rhsScroller.getHorizontalScrollBar().getModel());
	}	
}
