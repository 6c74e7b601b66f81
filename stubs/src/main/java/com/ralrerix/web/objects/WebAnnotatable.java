/* Stand-in for the BI server SDK's WebAnnotatable: an object that carries a note (kept by NoteStore). */
package com.ralrerix.web.objects;

public interface WebAnnotatable {
	String getAnnotation() throws WebObjectsException;

	void setAnnotation(String note) throws WebObjectsException;
}
