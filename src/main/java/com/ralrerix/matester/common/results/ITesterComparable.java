package com.ralrerix.matester.common.results;

/**
 * Marker interface for detailed results from different analyzers. All detailed analyzer results should implement this one.
 * @see {@link DataComparable}
 * @see {@link GraphComparable}
 * @see {@link MultiPageComparable}
 */
public interface ITesterComparable {
}
