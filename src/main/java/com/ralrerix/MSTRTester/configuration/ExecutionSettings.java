package com.ralrerix.MSTRTester.configuration;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLUtils;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 *  This class keeps track of execution settings.
 */

public class ExecutionSettings implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int maxTimeout;
	private int numSimultaneousExecutions;	 
	private boolean sqlEnabled;
	private boolean dataEnabled;
	private boolean graphEnabled;
	
	/**
	 * Defaults to an instance that getXML can cast; any other PromptAnswers makes getXML return
	 * its error fragment.
	 */
	private PromptAnswers promptAnswers = new ConstantPromptAnswers();
	
	public ExecutionSettings(){
		// Set default values
		this(10,3, true, true, true); // 10 minutes, max 3 simultaneous executions
	}

	public ExecutionSettings(int maxTimeout, int numSimultaneousExecutions, boolean sqlEnabled, boolean dataEnabled, boolean graphEnabled){
		this.maxTimeout = maxTimeout;
		this.numSimultaneousExecutions = numSimultaneousExecutions;
		this.sqlEnabled = sqlEnabled;
		this.dataEnabled = dataEnabled;
		this.graphEnabled = graphEnabled;
	}
	
	/**
	 * Gets the maximum allowed execution time
	 * 
	 * @return The maxTimeout value in minutes.
	 */
	public int getMaxTimeout() {
		return maxTimeout;
	}

	/**
	 * Gets the maximum allowed execution time in milliseconds.
	 * 
	 * @return The maximum allowed execution time in milliseconds.
	 */
	public long getMaxTimeoutInMillis() {
		// int arithmetic that only widens to long on return, so values above about 35791 minutes
		// overflow.
		return maxTimeout * 60 * 1000;
	}

	/**
	 * Sets the maximum allowed execution time.
	 * 
	 * @param maxTimeout
	 *            The maxTimeout value in minutes.
	 */
	public void setMaxTimeout(int maxTimeout) {
		this.maxTimeout = maxTimeout;
	}

	public String toString() {
		return new StringBuffer()
			.append("[")
			.append("Class: ").append("ExecutionSettings")
			.append(", ")
			.append("maxTimeout").append(": ").append(this.maxTimeout)
			.append(", ")
			.append("numSimultaneousExecutions").append(": ").append(this.numSimultaneousExecutions)
			.append("]")
			.toString();
	}
	
	/**
	 * Gets the maximum number of simultaneous executions
	 * 
	 * @return The numSimultaneousExecutions 
	 */
	public int getNumSimultaneousExecutions() {
		return numSimultaneousExecutions;
	}
	
	/**
	 * Sets the maximum number of simultaneous executions
	 * 
	 * @param numSimultaneousExecutions
	 */
	public void setNumSimultaneousExecutions(int numSimultaneousExecutions) {
		this.numSimultaneousExecutions = numSimultaneousExecutions;
	}
	
	/**
	 * Gets wether or not to do data comparison
	 * @return true if data comparison enabled, false otherwise
	 */
	public boolean isDataEnabled() {		
		return dataEnabled;
	}
	
	/**
	 * Sets wether or not to do data comparison
	 * @param dataEnabled
	 */
	public void setDataEnabled(boolean dataEnabled) {
		this.dataEnabled = dataEnabled;
	}

	/**
	 * Gets wether or not to do graph comparison
	 * @return true if graph comparison enabled, false otherwise
	 */
	public boolean isGraphEnabled() {		
		return graphEnabled;
	}
	/**
	 * Sets wether or not to do graph comparison
	 * @param graphEnabled
	 */
	public void setGraphEnabled(boolean graphEnabled) {
		this.graphEnabled = graphEnabled;
	}

	/**
	 * Gets wether or not to do SQL comparison
	 * @return true if SQL comparison enabled, false otherwise
	 */
	public boolean isSQLEnabled() {
		return sqlEnabled;
	}
	
	/**
	 * Sets wether or not to do SQL comparison
	 * @param sqlEnabled
	 */
	public void setSQLEnabled(boolean sqlEnabled) {
		this.sqlEnabled = sqlEnabled;		
	}

	public PromptAnswers getPromptAnswers() {
		return promptAnswers;
	}

	public void setPromptAnswers(PromptAnswers promptAnswers) {
		this.promptAnswers = promptAnswers;
	}
	

	/*************************************************************************
	 * 
	 * Methods for object persistence / recreation
	 * 
	 *************************************************************************/
	
	/**
	 * This method can be called to persist the state of this class.
	 * It builds an XML used to "recreate" the object later on (using
	 * the restoreFromXML static method.
	 */
	public String getXML() {
		try {
			// Create new XMLBuilder and initialize the document
			XMLBuilder _xb = new XMLBuilder();

			_xb.addChild(this.getClass().getName());
			_xb.addChild("maxTimeout");
			_xb.addText(Integer.toString(maxTimeout));
			_xb.addSibling("numSimultaneousExecutions");
			_xb.addText(Integer.toString(numSimultaneousExecutions));
			_xb.addSibling("isSQLEnabled");
			_xb.addText(sqlEnabled ? "true" : "false");
			_xb.addSibling("isDataEnabled");
			_xb.addText(dataEnabled ? "true" : "false");
			_xb.addSibling("isGraphEnabled");
			_xb.addText(graphEnabled ? "true" : "false");
			// Closes the settings element so the prompt answers XML is added next to it, not
			// inside it.
			_xb.closeElement();
			
			_xb.addRawXML(((ConstantPromptAnswers)promptAnswers).getXML());
			
			_xb.closeAll();
			return XMLUtils.formatXML(_xb.getBuffer().toString());

		} catch (Exception e) {
			return "<getXMLError class=\"" + this.getClass().getName() + "\">" + e.getMessage() + "</getXMLError>";
		}
	}

	
	/**
	 * This method can be called to recreate an instance of this class, using
	 * its previously-created document.
	 */
	public static ExecutionSettings restoreFromXML(Element domElement) throws Exception {
		// Starts from the defaults, but every tag below is required. A missing one throws a
		// NullPointerException, and a non-numeric value throws a NumberFormatException.
		ExecutionSettings newExecutionSettings = new ExecutionSettings();

		// extract values from DOM
		int _iMaxTimeout = Integer.parseInt(domElement.getElementsByTagName("maxTimeout").item(0).getChildNodes().item(0).getNodeValue());
		int _iNumSimultaneousExecutions = Integer.parseInt(domElement.getElementsByTagName("numSimultaneousExecutions").item(0).getChildNodes().item(0).getNodeValue());
		// Only the exact text "true" enables the option; anything else reads as false.
		boolean _bSQLEnabled= (domElement.getElementsByTagName("isSQLEnabled").item(0).getChildNodes().item(0).getNodeValue().compareTo("true")==0); 
		boolean _bDataEnabled= (domElement.getElementsByTagName("isDataEnabled").item(0).getChildNodes().item(0).getNodeValue().compareTo("true")==0); 
		boolean _bGraphEnabled = (domElement.getElementsByTagName("isGraphEnabled").item(0).getChildNodes().item(0).getNodeValue().compareTo("true")==0); 
		
		// set atrributes into new ExecutionSettings instance
		newExecutionSettings.setMaxTimeout(_iMaxTimeout);		
		newExecutionSettings.setNumSimultaneousExecutions(_iNumSimultaneousExecutions);
		newExecutionSettings.setSQLEnabled(_bSQLEnabled);
		newExecutionSettings.setDataEnabled(_bDataEnabled);
		newExecutionSettings.setGraphEnabled(_bGraphEnabled);
		// Looked up by fully qualified class name, matching the root tag that
		// ConstantPromptAnswers.getXML writes; if it is absent, the answers are left empty.
		newExecutionSettings.setPromptAnswers(ConstantPromptAnswers.restoreFromXML((Element)domElement.getElementsByTagName(ConstantPromptAnswers.class.getName()).item(0)));

		return newExecutionSettings;
	}

}
