/*
 * Callback contract that receives a ComparisonResult when a result is highlighted.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.results.ComparisonResult;

import java.util.EventListener;

public interface ResultHighlightListener extends EventListener {
    public void resultHighlighted(ComparisonResult comparisonResult);
}
