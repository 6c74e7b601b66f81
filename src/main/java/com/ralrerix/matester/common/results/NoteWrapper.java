package com.ralrerix.matester.common.results;

/**
 * A wrapper for a note. Since some comparable only supports read only note, we need to provide this wrapper to distinguish them. 
 *
 */
public interface NoteWrapper {
	/**
	 * Get the internal note object.
	 * @return the note contained in the wrapper. Null if the method is invoked on a view-only wrapper. 
	 */
	public String getNote();
	
	/**
	 * Set the internal note object.
	 * @return true if the note was set. 
	 */
	public boolean setNote(String text) throws Exception;
	
	/**
	 * Determine if the out-of-box notes supported.
	 * @return true if out-of-box notes are supported for this wrapper, false otherwise.
	 */
	public boolean isNoteSupported();
	
	/**
	 * Determine the type of the note. 
	 * @return true if the note is view-only, false otherwise. 
	 */
	public boolean isViewOnly();
	/**
	 * Get the string representation of this object.
	 * @return the note text or the empty string if there is none
	 */
	@Override
	public String toString();
}
