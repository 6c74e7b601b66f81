/* Stand-in for the BI server SDK's WebAttributeForms: the forms of an attribute (only the ID form is modelled). */
package com.ralrerix.web.objects;

public class WebAttributeForms {
	private final WebAttributeForm idForm;

	WebAttributeForms(int idType) {
		idForm = new WebAttributeForm("ID", idType);
	}

	public WebAttributeForm getIDForm() {
		return idForm;
	}
}
