/* Stand-in for the BI server SDK's WebDisplayHelper: the units a prompt offers (elements, metrics, dimensions,
   attributes). */
package com.ralrerix.web.objects;

public class WebDisplayHelper {
	private final WebPrompt prompt;

	WebDisplayHelper(WebPrompt prompt) {
		this.prompt = prompt;
	}

	public WebDisplayUnits getAvailableDisplayUnits() throws WebObjectsException {
		return new WebDisplayUnits(prompt.units());
	}
}
