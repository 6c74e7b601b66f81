package com.ralrerix.matester.promptanswering.handlers;

import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebPrompt;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this prompt handler is used to answer value prompts. It allows answering a value prompt using:
 * 1. a pre-defined answer 2. the default answer 3. an internal logic (MIN, MAX and the default
 * primitive value) 4. the user's previous answer
 * 
 */
public class ValuePromptHandler implements Serializable, PromptHandler {

	private static final long serialVersionUID = 4819261377764891228L;
	public static final String DEFAULT_CHAR = "a";
	public static final String DEFAULT_BOOL = "0";
	public static final String DEFAULT_NUM = "0";
	public static final String DEFAULT_DATE = "1/1/2007";

	private String[] textAnswer;
	private String[] numberAnswer;
	private String[] dateAnswer;
	private Map<String, Integer> textAnswerIndex;
	private Map<String, Integer> numberAnswerIndex;
	private Map<String, Integer> dateAnswerIndex;

	/**
	 * Constructor
	 */
	public ValuePromptHandler(String[] sText, Double[] number, Date[] date) {

		setTextAnswer(sText);
		setNumberAnswer(number);
		setDateAnswer(date);
		textAnswerIndex = new ConcurrentHashMap<String, Integer>();
		numberAnswerIndex = new ConcurrentHashMap<String, Integer>();
		dateAnswerIndex = new ConcurrentHashMap<String, Integer>();
	}

	/**
	 * Restarts the answer rotation for the current thread.
	 */
	public void reset() {
		// The rotation position is keyed by the thread's toString, so two threads with the same
		// name and group share one position, and a thread that never calls this keeps its entry in
		// the map.
		String threadInfo = Thread.currentThread().toString();
		if(textAnswerIndex.containsKey(threadInfo)) {
			textAnswerIndex.remove(threadInfo);
		}
		if(numberAnswerIndex.containsKey(threadInfo)) {
			numberAnswerIndex.remove(threadInfo);
		}
		if(dateAnswerIndex.containsKey(threadInfo)) {
			dateAnswerIndex.remove(threadInfo);
		}
	}

	/**
	 * answers a value prompt using its default answer
	 * 
	 * @param WebConstantPrompt
	 *            prompt is the prompt to answer
	 */
	public boolean answerUsingDefaults(WebConstantPrompt prompt) {
		// Returns false both when the prompt has no default and when the default fails validation.
		if(prompt.hasDefaultAnswer()) {
			try {
				prompt.setAnswer(prompt.getDefaultAnswer());
				prompt.validate();
				return true;
			} catch(WebObjectsException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * answers a value prompt using a given input and validates it
	 * 
	 * @param WebConstantPrompt
	 *            prompt is the prompt to answer
	 */
	public boolean answerUsingConstant(WebConstantPrompt prompt) {
		String sAnswer;

		int dataType = prompt.getDataType();

		String threadInfo = Thread.currentThread().toString();

		// use the given input answers, cycling through them per thread
		switch(dataType) {
			case 8:
				if(textAnswer == null) {
					return false; // we don't have answer defined for this.
				}
				// With no entry yet for this thread, the rotation starts at the first answer.
				int index = 0;
				if(textAnswerIndex.containsKey(threadInfo)) {
					Integer val = textAnswerIndex.get(threadInfo);
					// The stored value is one past the last index used, so the modulo wraps back
					// to zero after the last answer: with 3 answers, the sequence runs 0,1,2,0 and
					// so on. An empty array throws ArithmeticException here on the second call.
					index = val.intValue() % textAnswer.length;
				}

				sAnswer = textAnswer[index];
				textAnswerIndex.put(threadInfo, new Integer(index + 1));

				break;
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 21:
			case 22:
			case 30:
				if(numberAnswer == null) {
					return false; // we don't have answer defined for this.
				}
				index = 0;
				if(numberAnswerIndex.containsKey(threadInfo)) {
					Integer val = numberAnswerIndex.get(threadInfo);
					index = val.intValue() % numberAnswer.length;
				}

				sAnswer = numberAnswer[index];
				numberAnswerIndex.put(threadInfo, new Integer(index + 1));

				break;
			// Boolean prompts always get DEFAULT_BOOL; there is no configurable rotation for them.
			case 24:
				sAnswer = DEFAULT_BOOL;
				break;
			case 14:
			case 15:
			case 16:
				if(dateAnswer == null) {
					return false; // we don't have answer defined for this.
				}
				index = 0;
				if(dateAnswerIndex.containsKey(threadInfo)) {
					Integer val = dateAnswerIndex.get(threadInfo);
					index = val.intValue() % dateAnswer.length;
				}

				sAnswer = dateAnswer[index];
				dateAnswerIndex.put(threadInfo, new Integer(index + 1));

				break;

			default:
				return false;
		}

		// answer the prompt using the newly constructed answer
		prompt.setAnswer(sAnswer);

		// we're ready to validate using the prompt answer
		try {
			prompt.validate();
			return true;
		} catch(WebObjectsException e) {
			return false;
		}
	}

	/**
	 * answers a value prompt using an internal value and validates it
	 * 
	 * @param WebConstantPrompt
	 *            prompt is the prompt to answer
	 */
	public boolean answerUsingInternalValue(WebConstantPrompt prompt) {
		String sAnswer;

		int dataType = prompt.getDataType();

		// answering using internal values.
		switch(dataType) {
			case 8:
				sAnswer = DEFAULT_CHAR;
				break;
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 21:
			case 22:
			case 30:
				sAnswer = DEFAULT_NUM;
				break;
			case 24:
				sAnswer = DEFAULT_BOOL;
				break;
			case 14:
			case 15:
			case 16:
				sAnswer = DEFAULT_DATE;
				break;

			default:
				return false;
		}

		// answer the prompt using the newly constructed answer
		prompt.setAnswer(sAnswer);

		// we're ready to validate using the prompt answer
		try {
			prompt.validate();

			return true;
		} catch(WebObjectsException e) {
			return false;
		}
	}

	/**
	 * answers a value prompt using a Min value if it has one
	 * 
	 * @param WebConstantPrompt
	 *            prompt is the prompt to answer
	 */
	public boolean answerUsingMin(WebConstantPrompt prompt) {
		String strMin = prompt.getMin();
		int dataType = prompt.getDataType();

		if(strMin == null) {
			return false; // no min exists
		}

		// check that the minimum fits the data type. return false if it
		// does not.
		switch(dataType) {
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 21:
			case 22:
			case 30:
				prompt.setAnswer(strMin);
				try {
					prompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}
			case 8:
				// the min is the minimal text length:
				// create a string of that length filled with the default char
				StringBuffer answerBuff = new StringBuffer();
				// A non-numeric min makes parseInt throw NumberFormatException, which is not
				// caught here. A min of 0 or below gives an empty answer.
				for(int i = 0; i < Integer.parseInt(strMin); i++) {
					answerBuff.append(DEFAULT_CHAR);
				}
				prompt.setAnswer(answerBuff.toString());
				try {
					prompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}

			case 14:
			case 15:
			case 16:
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

				// A min of "1" is rejected for dates before any parsing is attempted.
				if(strMin.equals("1")) {
					return false;
				}
				try {
					dateFormat.parse(strMin);
				} catch(ParseException e) {
					return false;
				}

				// parse sets the format's own calendar to the parsed date, so reading it back
				// gives that date's fields. MONTH is zero-based, hence the +1, giving forms like
				// "3/7/2010".
				Calendar cal = dateFormat.getCalendar();
				prompt.setAnswer(cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/"
						+ cal.get(Calendar.YEAR));
				try {
					prompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}
		}

		return false;

	}

	/**
	 * answers a value prompt using a Max value if it has one
	 * 
	 * @param WebConstantPrompt
	 *            prompt is the prompt to answer
	 */
	public boolean answerUsingMax(WebConstantPrompt prompt) {
		String strMax = prompt.getMax();
		int dataType = prompt.getDataType();

		if(strMax == null) {
			return false; // no max exists
		}

		// check that the maximum fits the data type. return false if it
		// does not.
		switch(dataType) {
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 21:
			case 22:
			case 30:
				prompt.setAnswer(strMax);
				try {
					prompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}

			case 8:
				// the max is the maximal text length:
				// create a string of that length filled with the default char
				StringBuffer answerBuff = new StringBuffer();
				// Like the min case, a non-numeric max throws NumberFormatException, which is not
				// caught.
				for(int i = 0; i < Integer.parseInt(strMax); i++) {
					answerBuff.append(DEFAULT_CHAR);
				}
				prompt.setAnswer(answerBuff.toString());
				try {
					prompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}
			case 14:
			case 15:
			case 16:
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

				try {
					dateFormat.parse(strMax);
				} catch(ParseException e) {
					return false;
				}

				Calendar cal = dateFormat.getCalendar();
				prompt.setAnswer(cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/"
						+ cal.get(Calendar.YEAR));
				try {
					prompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}
		}

		return false;

	}

	/**
	 * @param dateAnswer
	 *            The dateAnswer to set.
	 */
	public void setDateAnswer(Date[] dateAnswer) {
		if(dateAnswer != null) {
			this.dateAnswer = new String[dateAnswer.length];
			// Dates are formatted once here, in the SHORT style of the server session's locale, so
			// the strings sent to prompts follow that locale rather than the JVM default.
			Locale _iserverLocale = WebObjectsFactory.getInstance().getIServerSession().getLocale();
			for(int i = 0; i < dateAnswer.length; i++) {
				this.dateAnswer[i] = DateFormat.getDateInstance(DateFormat.SHORT, _iserverLocale).format(
						dateAnswer[i]);
			}
		}
	}

	/**
	 * @param textAnswer
	 *            The textAnswer to set.
	 */
	public void setTextAnswer(String[] textAnswer) {
		this.textAnswer = textAnswer;
	}

	/**
	 * @param numberAnswer
	 *            The numberAnswer to set.
	 */
	public void setNumberAnswer(Double[] numberAnswer) {
		if(numberAnswer == null) {
			this.numberAnswer = null;
			return;
		}
		this.numberAnswer = new String[numberAnswer.length];
		// Numbers are formatted with the session locale's grouping and decimal marks, so 1234.5
		// can become "1,234.5" or "1.234,5" depending on the locale.
		Locale iserverLocale = WebObjectsFactory.getInstance().getIServerSession().getLocale();
		NumberFormat lNumFormat = NumberFormat.getInstance(iserverLocale);
		for(int i = 0; i < numberAnswer.length; i++) {
			this.numberAnswer[i] = lNumFormat.format(numberAnswer[i]) + "";
		}
	}

	@Override
	public boolean answerUsingCustomAnswer(WebPrompt prompt) {
		if(!(prompt instanceof WebConstantPrompt)) {
			return false;
		}
		WebConstantPrompt ePrompt = (WebConstantPrompt) prompt;
		return this.answerUsingConstant(ePrompt);
	}

	@Override
	public boolean answerUsingDefaultAnswer(WebPrompt prompt) {
		if(!(prompt instanceof WebConstantPrompt)) {
			return false;
		}
		WebConstantPrompt ePrompt = (WebConstantPrompt) prompt;
		// The previous answer is tried first; if it fails validation, the prompt falls through to
		// the default answer, which overwrites the rejected one.
		if(ePrompt.hasPreviousAnswer()) {
			ePrompt.setAnswer(ePrompt.getPreviousAnswer());
			try {
				ePrompt.validate();
				return true;
			} catch(WebObjectsException e) {
				// previous answer is not valid, try the default answer
			}
		}

		if(ePrompt.hasDefaultAnswer()) {
			ePrompt.setAnswer(ePrompt.getDefaultAnswer());
			try {
				ePrompt.validate();
				return true;
			} catch(WebObjectsException e) {
				return false;
			}
		}
		return false;

	}

	@Override
	public boolean answerUsingInternalLogic(WebPrompt prompt) {
		if(!(prompt instanceof WebConstantPrompt)) {
			return false;
		}
		WebConstantPrompt ePrompt = (WebConstantPrompt) prompt;

		// The order is a fixed internal value first, then the min, then the max. Each step
		// overwrites the answer the previous step set.
		if(answerUsingInternalValue(ePrompt)) {
			return true;
		}

		if(answerUsingMin(ePrompt)) {
			return true;
		}
		if(answerUsingMax(ePrompt)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean answerUsingPersonalAnswer(WebPrompt prompt) {
		if(!(prompt instanceof WebConstantPrompt)) {
			return false;
		}
		WebConstantPrompt ePrompt = (WebConstantPrompt) prompt;

		// This only validates an answer the prompt already holds; nothing is set here.
		if(ePrompt.getUserAnswers().size() != 0) {
			if(ePrompt.hasAnswer()) {
				try {
					ePrompt.validate();
					return true;
				} catch(WebObjectsException e) {
					return false;
				}
			}
		}
		return false;

	}
}
