package com.ralrerix.MSTRTester.configuration;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import org.w3c.dom.Element;

/**
 *  This class keeps track of Prompt Answers in the form of constants sent by the GUI.
 *  This class is also included in object persistence / recreation.
 */

public class ConstantPromptAnswers implements PromptAnswers, Serializable {

	private static final long serialVersionUID = -2957318684152738170L;
	
	private String textAnswer;
	private String numberAnswer;
	private String dateAnswer;
			
	/**
	 * Gets a date prompt answer.
	 */ 
	public String getDateAnswer() {
		return dateAnswer;
	}
	
	/**
	 * Sets a date prompt answer. The answer must parse in the short date format.
	 * If answer is null, resets the date prompt.
	 */
	public void setDateAnswer(String dateAnswer) {
		// A null answer skips validation and clears the date prompt.
		if(dateAnswer!=null){
			// Validates the answer against the short date format
		    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		        try {
			     // Parsing uses the default locale's short date pattern, so accepted input depends
			     // on the machine's locale.
			     dateFormat.parse(dateAnswer);
			     Calendar calendar = dateFormat.getCalendar();
			     // Rewrites the date as month/day/year without zero padding, e.g. "03/05/24"
			     // becomes "3/5/2024" with a four-digit year. The assignment below then replaces
			     // it with the raw input, so the stored value is always the caller's string.
			     this.dateAnswer  = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR);
			} catch (ParseException e) {
			    // Reaching here means the input did not parse, so the stored answer keeps its
			    // previous value.
			    throw new IllegalArgumentException("Invalid date prompt answer. The correct format is mm/dd/yy");
			}		    

		}
		this.dateAnswer = dateAnswer; 
	}

	/**
	 * Gets a numeric prompt answer, such as a constant "123"
	 */ 
	public String getNumberAnswer() {
		return numberAnswer;
	}
	
	/**
	 * Sets a numeric prompt answer, such as a constant "123"
	 * If answer is null, resets the numeric prompt.
	 */
	public void setNumberAnswer(String numberAnswer) {
		if(numberAnswer!=null){
			try{
				// Only values within int range pass; "1.5" or "99999999999" are rejected.
				Integer.parseInt(numberAnswer);
			}catch(NumberFormatException nfe){
				throw new IllegalArgumentException("Invalid numeric prompt answer.");
			}
		}
		this.numberAnswer = numberAnswer; 
	}

	/**
	 * Takes an int, so no validation is needed.
	 */
	public void setNumberAnswer(int numberAnswer) {
		this.numberAnswer = numberAnswer+"";
	}
	
	/**
	 * Gets a text prompt answer, such as a constant "North East"
	 */ 
	public String getTextAnswer() {
		return textAnswer;
	}
	
	/**
	 * Sets a text prompt answer, such as a constant "North East"
	 * If answer is null, resets the text prompt.
	 */
	public void setTextAnswer(String textAnswer) {
		// Blank or whitespace-only text is rejected; null clears the prompt.
		if(textAnswer!=null && textAnswer.trim().length()==0){			
			throw new IllegalArgumentException("Invalid text prompt answer.");
		}
		this.textAnswer = textAnswer; 
	}

	
	
	/**
	 * Resets (clears) all prompt answers.
	 */
	public void reset() {
		this.dateAnswer = null;
		this.numberAnswer = null;
		this.textAnswer = null;
	}

    /**
     * Human-readable reprentation of the object
     */
    public String toString(){
        // Gives an empty string when no answers are set.
        String result = "";
        if(textAnswer!=null){
            result += "Text Prompts: " + textAnswer + "\n";            
        }
        if(numberAnswer!=null){
            result += "Numeric Prompts: " + numberAnswer + "\n";            
        }
        if(dateAnswer!=null){
            result += "Date Prompts: " + dateAnswer + "\n";            
        }
        return result;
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
			_xb.addChild("textAnswer");
			// A null answer is written as the text "null", and restoreFromXML reads it back as
			// null. A real text answer of "null" cannot survive a round trip.
			_xb.addText(this.getTextAnswer() == null ? "null" : this.getTextAnswer());
			_xb.addSibling("numberAnswer");
			_xb.addText(this.getNumberAnswer() == null ? "null" : this.getNumberAnswer());
			_xb.addSibling("dateAnswer");
			_xb.addText(this.getDateAnswer() == null ? "null" : this.getDateAnswer());
			_xb.closeAll();
			return XMLUtils.formatXML(_xb.getBuffer().toString());

		} catch (Exception e) {
			// Errors are returned as an XML fragment instead of thrown, so callers always get a
			// string.
			return "<getXMLError class=\"" + this.getClass().getName() + "\">" + e.getMessage() + "</getXMLError>";
		}
	}
	
	/**
	 * This method can be called to recreate an instance of this class, using
	 * its previously-created document.
	 */
	public static ConstantPromptAnswers restoreFromXML(Element domElement) throws Exception {
		ConstantPromptAnswers newConstantPromptAnswers = new ConstantPromptAnswers();

		// cater for situations when the node was not found in the XML Element
		if (domElement == null) {
			// A missing element yields an instance with all answers null.
			return newConstantPromptAnswers;
		}

		// extract values from DOM
		String _textAnswer = null;
		String _numberAnswer = null;
		String _dataAnswer = null;
        if(domElement.getElementsByTagName("textAnswer").getLength() > 0){
            // Reads the first matching tag's first child; an element with no text child makes
            // item(0) null and throws.
            _textAnswer = domElement.getElementsByTagName("textAnswer").item(0).getChildNodes().item(0).getNodeValue();
        }
        if(domElement.getElementsByTagName("numberAnswer").getLength() > 0){
            _numberAnswer = domElement.getElementsByTagName("numberAnswer").item(0).getChildNodes().item(0).getNodeValue();
        }
        if(domElement.getElementsByTagName("dateAnswer").getLength() > 0){
            _dataAnswer = domElement.getElementsByTagName("dateAnswer").item(0).getChildNodes().item(0).getNodeValue();
        }
    
		// set atrributes into new ConstantPromptAnswers instance	
		newConstantPromptAnswers.setTextAnswer(_textAnswer == null || _textAnswer.equals("null") ? null : _textAnswer);
		newConstantPromptAnswers.setNumberAnswer(_numberAnswer == null || _numberAnswer.equals("null") ? null : _numberAnswer);
		newConstantPromptAnswers.setDateAnswer(_dataAnswer == null || _dataAnswer.equals("null") ? null : _dataAnswer);

		return newConstantPromptAnswers;
	}

}
