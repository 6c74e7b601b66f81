/*
 * Contract for converting a file into page image bytes, plus cleanup.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.io.File;
import java.util.Vector;

public interface FileToImageHelper {
	Vector<byte[]> fileToImages(File file) throws Exception;
	void cleanup() throws Exception;
}
