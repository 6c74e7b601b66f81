package com.ralrerix.matester.common.execution;

import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.ConnectionException;

import java.util.Vector;

/**
 * The interface to manipulate the execution.
 *
 */
public interface ExecutorManipulator {
    /**
     * To start the execution.
     * @throws IllegalStateException if the execution is already started.
     */
	public void start() throws IllegalStateException;
	
	/**
	 * To abort the execution.
	 * @throws IllegalStateException if execution is not started.
	 */
	public void abort() throws IllegalStateException;
	
	/**
	 * To resume a suspend execution.
	 * @throws IllegalStateException if the execution is not active. 
	 */
	public void resume() throws IllegalStateException;
	
	/**
	 * To pause an active execution.
	 * @throws IllegalStateException if the execution is suspended or not started.
	 */
	public void pause() throws IllegalStateException;
	
	/**
	 * To retry a failed execution.
	 * @throws IllegalStateException if the execution is not failed.
	 */
	public void retry() throws IllegalStateException;
	
	/**
	 * To ignore a failed execution.
	 * @param index the index of the report to ignore.
	 * @throws IllegalStateException if the execution is not failed.
	 */
	public void ignore(int index) throws IllegalStateException;
	
	/**
	 * To ignore all failed executions.
	 * @throws IllegalStateException if no failed executions.
	 */
	public void ignoreAll() throws IllegalStateException;
	
	/**
	 * Rerun the specified {@link ComparisonResult} objects.
	 * @param results a {@link Vector} containing all results to be run again. 
	 */
	public void rerun(Vector<ComparisonResult> results) throws IllegalStateException;
	
	/**
	 * Refresh the note for the specified {@link ComparisonResult} object.
	 * @param result the {@link ComparisonResult} object whose note will be refreshed.
	 * @param info the {@link InformationProvider} for the note.
	 * @return the refreshed note.
	 * @throws IllegalStateException if the information provider is not base information provider or target information provider.
	 * @throws ConnectionException if there is an error refreshing the note;
	 */
	public String refreshNote(ComparisonResult result, InformationProvider info)throws IllegalStateException, ConnectionException;

	/**
	 * Update a note for the {@link ComparisonResult} object.
	 * @param result the {@link ComparisonResult} object whose note will be updated.
	 * @param info the InformationProvider for the note.
	 * @param newText the new note text.
	 * @throws IllegalStateException if the information provider is not base information provider or target information provider.
	 * @throws ConnectionException if there is a connection error.
	 */
	public void updateNote(ComparisonResult result, 
							InformationProvider info,
							String newText) 
						throws IllegalStateException, ConnectionException;
}
