/*
 * A table cell renderer that turns result values into colored text, icons or formatted text
 * according to their runtime type, and sets a tooltip for every cell. The same label is reused for
 * every cell, so each call first resets foreground and icon before the type checks change them.
 * Execution statuses choose a text color, comparison statuses and object types choose an icon or
 * an N/A text, dates use a fixed format and time holders use their own text. The tooltip is the
 * value's text, with a NameWrapper's description added when there is one.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TesterTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2345646526404744514L;
	
	private static final Icon MATCHED_ICON = IconUtilities.getIcon("success"); //$NON-NLS-1$
	private static final Icon NOT_MATCHED_ICON = IconUtilities.getIcon("failed"); //$NON-NLS-1$
	private static final Icon NOT_MATCHED_DUE_TO_ERROR_ICON = IconUtilities.getIcon("failedgray"); //$NON-NLS-1$
	/**
	 * RGB 0, 128, 0.
	 */
	private static final Color COMPLETED_COLOR = new Color(0, 128, 0); // dark
																		// green
	private static final Color ERROR_COLOR = Color.red;
	private static final Color RUNNING_COLOR = Color.orange;
	private static final Color RUNNABLE_COLOR = Color.blue;
	private static final Color PAUSED_COLOR = Color.gray;
	private static final Color COMPLETED_WITH_ERRORS_COLOR = Color.orange;
	/**
	 * Two-digit month, day and year with a 24-hour clock; the format instance is shared by every
	 * renderer.
	 */
	private static final DateFormat MODTIME_FORMAT = new SimpleDateFormat(
			"MM/dd/yy HH:mm:ss"); //$NON-NLS-1$

	public TesterTableCellRenderer() {
		super.setForeground(Color.black);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Resets the reused label so a status color from an earlier cell cannot carry over into
		// this one.
		super.setForeground(Color.black);
		JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Cleared for the same reason: only the comparison and object-type branches set an icon.
		result.setIcon(null);

		if (value instanceof ExecutionStatusHolder) {
			Color statusColor;

			EnumExecutionStatus status = ((ExecutionStatusHolder) value).getExecutionStatus();

			// map the execution status type to its display color
			switch (status.getType()) {
			case 0:
				statusColor = COMPLETED_COLOR;
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				statusColor = ERROR_COLOR;
				break;
			case 1:
				statusColor = RUNNABLE_COLOR;
				break;
			case 2:
				statusColor = RUNNING_COLOR;
				break;
			case 8:
			case 10:
				statusColor = PAUSED_COLOR;
				break;
			case 9:
				statusColor = COMPLETED_WITH_ERRORS_COLOR;
				break;
			default:
				throw new IllegalStateException("Unknown status in the renderer"); //$NON-NLS-1$
			}
			result.setForeground(statusColor);
		} else if (value instanceof EnumComparisonStatus) {
			EnumComparisonStatus compareStatus = (EnumComparisonStatus) value;
			// map the comparison status type to its text or icon
			switch (compareStatus.getType()) {
			case 0:
				result.setText(LocalizedStrings
						.getString("IDS_MATESTER_N_A")); //$NON-NLS-1$
				break;
			case 1:
				result.setText(""); //$NON-NLS-1$
				result.setIcon(MATCHED_ICON);
				break;
			case 2:
				result.setText(""); //$NON-NLS-1$
				result.setIcon(NOT_MATCHED_ICON);
				break;
			case 3:
				result.setText(""); //$NON-NLS-1$
				result.setIcon(NOT_MATCHED_DUE_TO_ERROR_ICON);
				break;
			}
		} else if (value instanceof Date) {
			result.setText(MODTIME_FORMAT.format(value));
		} else if (value instanceof ObjectTypeHolder) {
			result.setText(""); //$NON-NLS-1$
			int objectType = ((ObjectTypeHolder) value).getObjectType();
			// The map is keyed by the type as a decimal string, so type 5 is looked up as "5"; a
			// type with no entry shows N/A in place of an icon.
			if (MiscUtilities.iconStrings.get("" + objectType) != null) { //$NON-NLS-1$
				result.setIcon(IconUtilities.getIcon(MiscUtilities.iconStrings
						.get("" + objectType).toString())); //$NON-NLS-1$
			} else {
				result.setText(LocalizedStrings.getString("IDS_MATESTER_N_A")); //$NON-NLS-1$
			}

		} else if (value instanceof TimeHolder) {
			result.setText(((TimeHolder) value).toString());
		}

		String tooltip = null;
		// Values whose text is blank get no tooltip, which clears any tooltip left from the
		// previous cell.
		if (value != null && value.toString() != null && !value.toString().trim().equals("")) //$NON-NLS-1$
		{
			tooltip = value.toString();
		}

		if (value instanceof NameWrapper) {
			String description = ((NameWrapper) value).getDescription();
			if (description != null && description.toString() != null
					&& !description.toString().trim().equals("")) //$NON-NLS-1$
			{
				// The description follows a colon, so name "Sales" with description "Monthly
				// totals" gives the tooltip "Sales: Monthly totals".
				tooltip += ": " + description; //$NON-NLS-1$
			}
		}

		result.setToolTipText(tooltip);

		return result;
	}
}
