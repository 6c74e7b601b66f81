/* Stand-in for the BI server SDK's WebConstantPrompt: a value prompt (text, number, date or boolean). */
package com.ralrerix.web.objects;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;

public class WebConstantPrompt extends WebPrompt {
	private String answer;

	WebConstantPrompt(ExecInstance owner, Element def) {
		super(owner, def);
	}

	public int getDataType() {
		return IServerFiles.intAttr(def, "dataType", 8);
	}

	public String getDefaultAnswer() {
		return defaultText();
	}

	public String getPreviousAnswer() {
		return previousText();
	}

	public void setAnswer(String answer) {
		this.answer = answer;
		answered();
	}

	void load(String text) {
		setAnswer(text);
	}

	String text() {
		return answer;
	}

	String render() {
		Double v = answer == null || !isNumber() ? null : number(answer, owner.session.getLocale());
		return v == null ? (answer == null ? "" : answer) : BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	private boolean isNumber() {
		switch (getDataType()) {
		case 1: case 4: case 5: case 6: case 7: case 21: case 22: case 30:
			return true;
		default:
			return false;
		}
	}

	void check() throws WebObjectsException {
		if (answer == null) {
			throw new WebObjectsException("Prompt '" + title() + "' has no answer");
		}
		int type = getDataType();
		if (type == 8) {
			range(answer.length(), bound(getMin(), 0), bound(getMax(), Integer.MAX_VALUE));
		} else if (type == 24) {
			if (!"0".equals(answer) && !"1".equals(answer)) {
				throw new WebObjectsException("'" + answer + "' is not 0 or 1 (prompt '" + title() + "')");
			}
		} else if (isNumber() || (type >= 14 && type <= 16)) {
			Comparable<Object> v = value(answer);
			if (v == null) {
				throw new WebObjectsException("'" + answer + "' is not " + (isNumber() ? "a number" : "a date") + " (prompt '"
						+ title() + "')");
			}
			Comparable<Object> min = getMin() == null ? null : value(getMin());
			Comparable<Object> max = getMax() == null ? null : value(getMax());
			if ((min != null && v.compareTo(min) < 0) || (max != null && v.compareTo(max) > 0)) {
				throw new WebObjectsException(answer + " is out of the range of prompt '" + title() + "'");
			}
		}
	}

	/** @return the text as a number (numeric data types) or else as a date; null when it is not one */
	@SuppressWarnings("unchecked")
	private Comparable<Object> value(String s) {
		Locale locale = owner.session.getLocale();
		return (Comparable<Object>) (Object) (isNumber() ? number(s, locale) : date(s, locale));
	}

	private void range(int v, int min, int max) throws WebObjectsException {
		if (v < min || v > max) {
			throw new WebObjectsException("The answer of prompt '" + title() + "' must have " + min + " to " + max
					+ " characters");
		}
	}

	private static Double number(String s, Locale locale) {
		ParsePosition pos = new ParsePosition(0);
		Number n = NumberFormat.getInstance(locale).parse(s.trim(), pos);
		if (n != null && pos.getIndex() == s.trim().length()) {
			return n.doubleValue();
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Date date(String s, Locale locale) {
		DateFormat[] formats = { new SimpleDateFormat("M/d/yyyy"), DateFormat.getDateInstance(DateFormat.SHORT, locale) };
		for (DateFormat f : formats) {
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s.trim(), pos);
			if (d != null && pos.getIndex() == s.trim().length()) {
				return d;
			}
		}
		return null;
	}
}
