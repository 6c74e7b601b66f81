/*
 * Edits analyzer options kept in a Properties object, along with the Excel and PDF export settings
 * of the execution settings, in a modal dialog that is hidden rather than disposed so it can be
 * reused. showDialog reloads every control from the accepted Properties and the current settings,
 * so edits dropped by Cancel do not show again. On OK, a copy of the Properties with the edits
 * applied replaces the old one. New Excel and PDF settings objects are seeded with the old
 * options, the edited ones are overwritten, and the architect is notified. Most choices are
 * three-way combos in which "Use default" removes the option key. updateEnabled keeps dependent
 * controls in step with their masters, and the static layOut builds the button bar shared with
 * other option dialogs.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;
import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.NumericDocument;
import com.ralrerix.matester.common.components.ArrowButton;
import com.ralrerix.matester.common.components.DeleteButton;
import com.ralrerix.matester.common.config.ExcelExportSettings;
import com.ralrerix.matester.common.config.PdfExportSettings;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.DefaultExcelExportSettings;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.DefaultPdfExportSettings;
import com.ralrerix.matester.results.graphical.components.SummaryFiller.SummaryStrings;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Advanced analyzer options, behind the Analyzers step's Advanced button: data and Excel saving,
 * Excel and PDF export settings, performance and SQL comparison options. The dialog is created
 * once and reused; OK keeps the edits, Cancel or Escape drops them.
 */
public class AnalyzersOptionsDialog implements ActionListener {

	/**
	 * Paper sizes offered for PDF export, by the server's PaperType code; sizes in inches.
	 */
	public static enum Paper {
		/**
		 * The first value is the PaperType code written to the PDF settings; width and height are
		 * in inches.
		 */
		LETTER("1", "Letter", "8.5", "11"),
		TABLOID("3", "Tabloid", "11", "17"),
		LEGAL("5", "Legal", "8.5", "14"),
		EXECUTIVE("7", "Executive", "7.25", "10.5"),
		A3("8", "A3", "11.69", "16.54"),
		A4("9", "A4", "8.27", "11.69"),
		A5("11", "A5", "5.83", "8.27"),
		B4("12", "B4", "9.84", "13.9"),
		B5("13", "B5", "7.17", "10.12"),
		FOLIO("14", "Folio", "8.5", "13");

		private final String type;
		private final String caption;
		private final String width;
		private final String height;

		private Paper(String type, String caption, String width, String height) {
			this.type = type;
			this.caption = caption;
			this.width = width;
			this.height = height;
		}

		/**
		 * @return the paper with the given PaperType code, or null for an unknown code
		 */
		public static Paper getPaperByType(String paperTypeCode) {
			// A linear search; a null code matches nothing, because equals(null) is false, so it
			// yields null.
			for (Paper paper : values()) {
				if (paper.type.equals(paperTypeCode)) {
					return paper;
				}
			}
			return null;
		}

		public String type() {
			return type;
		}

		public String width() {
			return width;
		}

		public String height() {
			return height;
		}

		/**
		 * This is what paperCombo displays, for example "A4 (8.27 x 11.69 in)".
		 */
		public String toString() {
			return caption + " (" + width + " x " + height + " in)";
		}
	}

	private static final int MARGIN = 5;

	private final ConfigurationArchitect architect;

	/**
	 * Closing only hides the dialog, so the same instance and its controls are reused across
	 * showDialog calls.
	 */
	private final ESCapableJDialog dialog;

	/** The options as last accepted with OK (or as found in the configuration). */
	private Properties properties;

	// Data, Excel
	private final JCheckBox csvCheck = new JCheckBox(noColon("IDS_MATESTER_SAVE_CSV_SUMMARY"));
	private final JCheckBox xlsCheck = new JCheckBox(noColon("IDS_MATESTER_SAVE_XLS_SUMMARY"));
	/**
	 * Boolean combos list Enable, Disable and Use default at indexes 0, 1 and 2; setBoolean,
	 * getBoolean, setCode and getCode depend on that order.
	 */
	private final JComboBox<String> exportTitleCombo = booleanCombo();
	private final JComboBox<String> exportPageByCombo = booleanCombo();
	private final JComboBox<String> addFilterCombo = booleanCombo();
	/**
	 * The last item stands for a null setting; any other index is stored as the setting's value.
	 */
	private final JComboBox<String> removeColumnCombo = new JComboBox<String>(MiscUtilities.automaticComboBoxStrings);
	private final JComboBox<String> expandPagesCombo = booleanCombo();
	/**
	 * Index 0 maps to version 1 and index 1 to version 2; index 2 means no version is set.
	 */
	private final JComboBox<String> versionCombo = new JComboBox<String>(new String[] {
			LocalizedStrings.getString("IDS_MATESTER_EXCEL_VERSION_2000"),
			LocalizedStrings.getString("IDS_MATESTER_EXCEL_VERSION_XP"),
			LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT") });
	private final JComboBox<String> metricsAsTextCombo = booleanCombo();
	private final JComboBox<String> headersAsTextCombo = booleanCombo();
	private final JComboBox<String> separateSheetsCombo = booleanCombo();
	private final JComboBox<String> liveChartsCombo = booleanCombo();
	private final JComboBox<String> embedImagesCombo = booleanCombo();
	private final JComboBox<String> officeRefreshCombo = booleanCombo();
	private final JTextField excelHeaderField = new JTextField(25);
	/** Header locations: "0" default, "1" first rows of the worksheet, "2" Excel page header. */
	private final JComboBox<String> headerLocationCombo = new JComboBox<String>(new String[] {
			WebStrings.getStringByWebID(5104), WebStrings.getStringByWebID(5105), WebStrings.getStringByWebID(5106) });
	private final JTextField excelFooterField = new JTextField(25);

	// PDF
	private final JComboBox<String> scalingCombo = new JComboBox<String>(new String[] {
			LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"), SummaryStrings.ADJUST_FONT_TO, SummaryStrings.FIT_TO });
	/**
	 * Used only when the scaling index is 1; the pages fields below are used only when it is 2.
	 */
	private final JTextField scalePercentField = numericField("100");
	private final JTextField pagesWideField = numericField("1");
	private final JTextField pagesTallField = numericField("1");
	private final JComboBox<String> gridAndGraphCombo = booleanCombo();
	private final JComboBox<String> orientationCombo = new JComboBox<String>(new String[] {
			SummaryStrings.PORTRAIT, SummaryStrings.LANDSCAPE, LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT") });
	private final JComboBox<String> coverCombo = booleanCombo();
	private final JComboBox<String> coverContentsCombo = new JComboBox<String>(new String[] {
			SummaryStrings.WITH_FILTER_DETAIL, SummaryStrings.WITH_REPORT_DETAIL });
	private final JComboBox<String> coverLocationCombo = new JComboBox<String>(new String[] {
			SummaryStrings.BEFORE_REPORT, SummaryStrings.AFTER_REPORT, LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT") });
	private final JComboBox<String> expandPageFieldsCombo = booleanCombo();
	/**
	 * Holds every Paper, followed by a trailing default string; a non-Paper selection removes
	 * PaperType on save.
	 */
	private final JComboBox<Object> paperCombo = new JComboBox<Object>();
	private final JTextField marginTopField = new JTextField(5);
	private final JTextField marginLeftField = new JTextField(5);
	private final JTextField marginRightField = new JTextField(5);
	private final JTextField marginBottomField = new JTextField(5);
	private final JTextField maxHeaderField = new JTextField(5);
	private final JTextField maxFooterField = new JTextField(5);
	private final JComboBox<String> graphFormatCombo = booleanCombo();
	private final JCheckBox draftCheck = new JCheckBox(SummaryStrings.USE_DRAFT.replace(":", ""));
	private final JComboBox<String> embedFontsCombo = booleanCombo();
	/**
	 * Index i edits the PDF option named HEADER_FOOTER_OPTIONS[i], so both arrays must keep the
	 * same order and length.
	 */
	private final JTextField[] headerFooterFields = new JTextField[7];
	private static final String[] HEADER_FOOTER_OPTIONS = { "HeaderLeft", "HeaderCenter", "HeaderRight",
			"FooterLeft", "FooterCenter", "FooterRight", "ReportHeader" };
	private final JComboBox<String> autoTextCombo = new JComboBox<String>();
	/**
	 * Maps each caption to the text inserted into a header or footer; the TreeMap sorts the
	 * captions for the combo.
	 */
	private final Map<String, String> autoTexts = new TreeMap<String, String>(MiscUtilities.getWebAutoTextsMap());
	/**
	 * Where auto-text goes; it stays null until some header or footer field gains focus.
	 */
	private JTextField lastHeaderFooterField;

	// Performance
	private final JCheckBox inclErrorCheck = new JCheckBox(LocalizedStrings.getString("IDS_MATESTER_INCL_ERROR"));

	// SQL
	private final JCheckBox colorCodeCheck = new JCheckBox(LocalizedStrings.getString("IDS_MATESTER_COLOR_CODE_SQL"));
	private final JTextField dynamicStartField = new JTextField(15);
	private final JTextField dynamicEndField = new JTextField(15);
	private final DefaultTableModel equivalenceModel;
	private final JTable equivalenceTable;
	private final JButton up;
	private final JButton down;
	private final JButton delete;

	public AnalyzersOptionsDialog(Dialog owner, ConfigurationArchitect architect) {
		this.architect = architect;
		// Kept as the same object until OK, so an unedited dialog changes nothing.
		this.properties = architect.getAnalyzerOptions() != null ? architect.getAnalyzerOptions() : new Properties();

		dialog = new ESCapableJDialog(owner, LocalizedStrings.getString("IDS_MATESTER_ADVANCED_OPTIONS"));
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		// SQL equivalences: from, to and the side they apply to.
		equivalenceModel = new DefaultTableModel(new Object[] { noColon("IDS_MATESTER_FROM"),
				noColon("IDS_MATESTER_TO"), noColon("IDS_MATESTER_APPLY_TO") }, 0);
		equivalenceTable = new JTable(equivalenceModel);
		equivalenceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The "apply to" column is edited with a combo of three captions. The chosen caption
		// string is stored in the cell and is later passed to SQLReplacement as the descriptor.
		equivalenceTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<String>(
				new String[] { LocalizedStrings.getString("IDS_MATESTER_BOTH"),
						LocalizedStrings.getString("IDS_MATESTER_SUMMARY_BASE"),
						LocalizedStrings.getString("IDS_MATESTER_SUMMARY_TARGET") })));
		delete = new DeleteButton(25, 25);
		up = new ArrowButton(SwingConstants.NORTH, 25, 25);
		down = new ArrowButton(SwingConstants.SOUTH, 25, 25);
		initButton(delete, "delete");
		initButton(up, "up");
		initButton(down, "down");

		for (Paper paper : Paper.values()) {
			paperCombo.addItem(paper);
		}
		// Default comes last, so loadPdfSettings can pick it by the last index when the code is
		// unknown.
		paperCombo.addItem(LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		// The blank first entry lets any real entry fire an action; the handler ignores index 0
		// and resets to it after inserting.
		autoTextCombo.addItem("");
		for (String caption : autoTexts.keySet()) {
			autoTextCombo.addItem(caption);
		}
		autoTextCombo.addActionListener(this);
		autoTextCombo.setActionCommand("autotext");
		for (int i = 0; i < headerFooterFields.length; i++) {
			final JTextField field = new JTextField(20);
			// Records the field so the auto-text combo knows where to insert, even though choosing
			// from the combo moves focus away.
			field.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					lastHeaderFooterField = field;
				}
			});
			headerFooterFields[i] = field;
		}
		// A single listener for every control whose value decides whether other controls are
		// enabled.
		ActionListener enabler = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled();
			}
		};
		scalingCombo.addActionListener(enabler);
		coverCombo.addActionListener(enabler);
		graphFormatCombo.addActionListener(enabler);
		// Caret events fire on each keystroke, so the header location combo is enabled as soon as
		// the header has text.
		excelHeaderField.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent e) {
				updateEnabled();
			}
		});
		equivalenceTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				updateEnabled();
			}
		});

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(LocalizedStrings.getString("IDS_MATESTER_DATA"), createDataPanel());
		tabs.addTab(LocalizedStrings.getString("IDS_MATESTER_EXCEL"), createExcelPanel());
		// The PDF tab has the most rows, so it scrolls instead of stretching the dialog.
		tabs.addTab(LocalizedStrings.getString("IDS_MATESTER_PDF"), new JScrollPane(createPdfPanel()));
		tabs.addTab(LocalizedStrings.getString("IDS_MATESTER_NOMN_PERFORMANCE"), createPerformancePanel());
		tabs.addTab(LocalizedStrings.getString("IDS_MATESTER_SQL_MDX"), createSqlPanel());

		layOut(dialog, tabs, this);
		// The width is at least 560, and the height is clamped between 450 and 600: a packed
		// height of 700 becomes 600, and 300 becomes 450.
		dialog.setSize(Math.max(dialog.getWidth(), 560), Math.min(Math.max(dialog.getHeight(), 450), 600));
		dialog.setLocationRelativeTo(owner);
	}

	/**
	 * Lays out an options dialog of the wizard: center above a Help, OK, Cancel bar whose buttons send
	 * the commands "help", "ok" and "cancel" to listener; OK is the default button.
	 */
	static void layOut(ESCapableJDialog dialog, JComponent center, ActionListener listener) {
		// Kept in a variable so it can be made the root pane's default button below.
		JButton ok = button("IDS_OK", "ok", listener);
		Box southBox = Box.createHorizontalBox();
		southBox.add(button("IDS_MNUHELP", "help", listener));
		southBox.add(Box.createHorizontalGlue());
		southBox.add(ok);
		southBox.add(Box.createHorizontalStrut(MARGIN));
		southBox.add(button("IDS_UTILS_CANCEL", "cancel", listener));
		southBox.setBorder(new EmptyBorder(MARGIN, 0, 0, 0));

		JPanel content = (JPanel) dialog.getContentPane();
		content.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		content.add(center, BorderLayout.CENTER);
		content.add(southBox, BorderLayout.SOUTH);
		// Enter anywhere in the dialog triggers OK, unless a focused component consumes it.
		dialog.getRootPane().setDefaultButton(ok);
		// Packs to the center's preferred size, so callers must fill the center before calling;
		// callers may resize afterwards.
		dialog.pack();
		dialog.setResizable(true);
	}

	private static JButton button(String key, String command, ActionListener listener) {
		JButton button = new JButton(LocalizedStrings.getString(key));
		// The mnemonic comes from the same localized key as the caption.
		button.setMnemonic(LocalizedStrings.getMnemonic(key));
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Shows the dialog with the current options and waits until it is closed.
	 */
	public void showDialog() {
		// The cast assumes the architect holds DefaultExecutionSettings; any other type fails here
		// with ClassCastException.
		DefaultExecutionSettings settings = (DefaultExecutionSettings) architect.getExecutionSettings();
		// Loading on every show discards control values left behind by an earlier Cancel.
		loadAnalyzerOptions(properties);
		loadExcelSettings(settings.getExcelExportSettings());
		loadPdfSettings(settings.getPdfExportSettings());
		updateEnabled();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	/**
	 * @return the analyzer options as last accepted with OK
	 */
	public Properties getAdvancedOptionsProperties() {
		return properties;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Commits a cell edit still in progress, so OK saves it and up, down and delete move the
		// committed value.
		if (equivalenceTable.getCellEditor() != null) {
			equivalenceTable.getCellEditor().stopCellEditing();
		}
		// -1 when no row is selected; each branch below checks the range it needs.
		int row = equivalenceTable.getSelectedRow();
		if ("ok".equals(command)) {
			DefaultExecutionSettings settings = (DefaultExecutionSettings) architect.getExecutionSettings();
			// The accepted options are replaced only here, so Cancel leaves
			// getAdvancedOptionsProperties unchanged.
			properties = saveAnalyzerOptions();
			settings.setExcelExportSettings(saveExcelSettings(settings.getExcelExportSettings()));
			settings.setPdfExportSettings(savePdfSettings(settings.getPdfExportSettings()));
			architect.fireConfigurationChanged();
			dialog.setVisible(false);
		} else if ("cancel".equals(command)) {
			dialog.setVisible(false);
		} else if ("help".equals(command)) {
			MiscUtilities.displayHelp("advanced_options_dialog_box.htm");
		} else if ("up".equals(command) && row > 0) {
			// The selection is moved along with the row so repeated clicks keep moving it:
			// selecting row 3 and clicking up puts it at row 2, still selected.
			equivalenceModel.moveRow(row, row, row - 1);
			equivalenceTable.setRowSelectionInterval(row - 1, row - 1);
		} else if ("down".equals(command) && row >= 0 && row < equivalenceModel.getRowCount() - 1) {
			equivalenceModel.moveRow(row, row, row + 1);
			equivalenceTable.setRowSelectionInterval(row + 1, row + 1);
		} else if ("delete".equals(command) && row >= 0) {
			// A blank row replaces the deleted one, so the table keeps its length.
			equivalenceModel.removeRow(row);
			equivalenceModel.addRow(blankRow());
			// The selection stays at the same index, which now holds the row that followed the
			// deleted one.
			equivalenceTable.setRowSelectionInterval(row, row);
		} else if ("autotext".equals(command) && autoTextCombo.getSelectedIndex() > 0) {
			// The chosen auto-text code goes in at the caret of the header or footer field last used.
			if (lastHeaderFooterField != null) {
				// Inserts the text at the caret, or replaces the selected text, in the last
				// focused field.
				lastHeaderFooterField.replaceSelection(autoTexts.get(autoTextCombo.getSelectedItem()));
				lastHeaderFooterField.requestFocusInWindow();
			}
			// Resets to the blank entry so the same caption can be chosen again and fire again.
			autoTextCombo.setSelectedIndex(0);
		}
		updateEnabled();
	}

	// ================================= LOAD AND SAVE =================================

	private void loadAnalyzerOptions(Properties options) {
		// Boolean.valueOf is true only for "true", ignoring case. CSV, XLS and color coding
		// default to ticked, while the error option's missing key gives false.
		csvCheck.setSelected(Boolean.valueOf(options.getProperty("isCSVEnabled", "true")).booleanValue());
		xlsCheck.setSelected(Boolean.valueOf(options.getProperty("isXLSEnabled", "true")).booleanValue());
		inclErrorCheck.setSelected(Boolean.valueOf(options.getProperty("inclErrorRptInPeformance")).booleanValue());
		colorCodeCheck.setSelected(Boolean.valueOf(options.getProperty("isColorCodeSQL", "true")).booleanValue());
		dynamicStartField.setText(options.getProperty("dynamicSQLStart", ""));
		dynamicEndField.setText(options.getProperty("dynamicSQLEnd", ""));

		// The model is emptied first because the reused dialog would otherwise append to the
		// previous rows.
		equivalenceModel.setRowCount(0);
		// Read with get rather than getProperty because the value is a List object, not a string;
		// entries of other types are skipped.
		Object list = options.get("equivalentSQLStrings");
		if (list instanceof List) {
			for (Object entry : (List<?>) list) {
				if (entry instanceof SQLReplacement) {
					SQLReplacement replacement = (SQLReplacement) entry;
					equivalenceModel.addRow(new Object[] { replacement.getFrom(), replacement.getTo(),
							replacement.getApplyToDescriptor() });
				}
			}
		}
		// The table is padded with blank rows up to the length read through RegistryUtils, 20 if
		// unset. A longer stored list is kept whole.
		int tableLength = RegistryUtils.getOrSetIntValue(1, MiscUtilities.REG_SETTINGS,
				MiscUtilities.SQL_REPLACEMENT_TABLE_LENGTH, 20);
		while (equivalenceModel.getRowCount() < tableLength) {
			equivalenceModel.addRow(blankRow());
		}
	}

	private Properties saveAnalyzerOptions() {
		// Starting from a copy keeps any keys this dialog does not edit and leaves the accepted
		// object untouched until it is replaced.
		Properties options = copy(properties);
		options.setProperty("isCSVEnabled", String.valueOf(csvCheck.isSelected()));
		options.setProperty("isXLSEnabled", String.valueOf(xlsCheck.isSelected()));
		options.setProperty("inclErrorRptInPeformance", String.valueOf(inclErrorCheck.isSelected()));
		options.setProperty("isColorCodeSQL", String.valueOf(colorCodeCheck.isSelected()));
		options.setProperty("dynamicSQLStart", dynamicStartField.getText());
		options.setProperty("dynamicSQLEnd", dynamicEndField.getText());
		// Rows without a "from" text are left out.
		ArrayList<SQLReplacement> equivalences = new ArrayList<SQLReplacement>();
		for (int i = 0; i < equivalenceModel.getRowCount(); i++) {
			// Cells always hold strings, either from blankRow, from loaded replacements or from
			// the editors, so the casts hold for text the table produced.
			String from = (String) equivalenceModel.getValueAt(i, 0);
			String to = (String) equivalenceModel.getValueAt(i, 1);
			// Rows with an empty "from" are dropped, which is how blank padding rows vanish; a
			// missing "to" becomes an empty string.
			if (from != null && from.length() > 0) {
				equivalences.add(new SQLReplacement(from, to == null ? "" : to,
						(String) equivalenceModel.getValueAt(i, 2)));
			}
		}
		options.put("equivalentSQLStrings", equivalences);
		return options;
	}

	private void loadExcelSettings(ExcelExportSettings excel) {
		// With off code "0", a stored "0" selects Disable, any other non-empty value selects
		// Enable, and a missing or empty value selects Use default.
		setCode(exportTitleCombo, excel.getOption("ExportReportTitle"), "0");
		setCode(exportPageByCombo, excel.getOption("ExportPageByInfo"), "0");
		setBoolean(addFilterCombo, excel.isAddFilter());
		Integer remove = excel.getRemoveMetricsColumn();
		// Null selects the last, automatic item; any other value is used directly as the index.
		removeColumnCombo.setSelectedIndex(remove == null ? removeColumnCombo.getItemCount() - 1 : remove.intValue());
		setCode(expandPagesCombo, excel.getOption("ExpandAllPages"), "0");
		Integer version = excel.getExcelVersion();
		// A version of 1 selects index 0 and 2 selects index 1; null or any value outside 1 to 2
		// selects Use default.
		versionCombo.setSelectedIndex(version == null || version.intValue() < 1 || version.intValue() > 2 ? 2
				: version.intValue() - 1);
		setBoolean(metricsAsTextCombo, excel.isExportMetricValuesAsText());
		setBoolean(headersAsTextCombo, excel.isExportHeadersAsText());
		setBoolean(separateSheetsCombo, excel.isSeparateSheets());
		setBoolean(liveChartsCombo, excel.isUseLiveChartGraphs());
		setCode(embedImagesCombo, excel.getOption("ExcelEmbedImages"), "0");
		setBoolean(officeRefreshCombo, excel.isOfficeRefresh());
		excelHeaderField.setText(nullToEmpty(excel.getOption("ExcelReportHeader")));
		String location = excel.getOption("ExcelReportHeaderLocation");
		// Any location other than "1" or "2", including none, selects the first item.
		headerLocationCombo.setSelectedIndex("1".equals(location) ? 1 : "2".equals(location) ? 2 : 0);
		excelFooterField.setText(nullToEmpty(excel.getOption("ExcelReportFooter")));
	}

	private ExcelExportSettings saveExcelSettings(ExcelExportSettings old) {
		// Seeding from the old options carries over every option this dialog does not show; each
		// shown one is then set or removed.
		DefaultExcelExportSettings excel = new DefaultExcelExportSettings();
		if (old != null) {
			for (Map.Entry<String, String> option : old.getOptions().entrySet()) {
				excel.setOption(option.getKey(), option.getValue());
			}
		}
		// For Excel, Enable writes "-1" and Disable "0", while the PDF combos below write "1" and
		// "0"; Use default removes the key.
		setOption(excel, "ExportReportTitle", getCode(exportTitleCombo, "-1", "0"));
		setOption(excel, "ExportPageByInfo", getCode(exportPageByCombo, "-1", "0"));
		excel.setAddFilter(getBoolean(addFilterCombo));
		int remove = removeColumnCombo.getSelectedIndex();
		// The reverse of loading: the last item stores null, and any other index stores that
		// index.
		excel.setRemoveMetricsColumn(remove == removeColumnCombo.getItemCount() - 1 ? null : Integer.valueOf(remove));
		setOption(excel, "ExpandAllPages", getCode(expandPagesCombo, "-1", "0"));
		int version = versionCombo.getSelectedIndex();
		// The reverse of loading: index 2 clears the version, and indexes 0 and 1 store 1 and 2.
		excel.setExcelVersion(version == 2 ? null : Integer.valueOf(version + 1));
		excel.setExportMetricValuesAsText(getBoolean(metricsAsTextCombo));
		excel.setExportHeadersAsText(getBoolean(headersAsTextCombo));
		excel.setSeparateSheets(getBoolean(separateSheetsCombo));
		excel.setUseLiveChartGraphs(getBoolean(liveChartsCombo));
		setOption(excel, "ExcelEmbedImages", getCode(embedImagesCombo, "-1", "0"));
		excel.setOfficeRefresh(getBoolean(officeRefreshCombo));
		String header = excelHeaderField.getText();
		setOption(excel, "ExcelReportHeader", emptyToNull(header));
		// The location is stored as "0", "1" or "2" only while a header exists, and is removed
		// along with an empty header.
		setOption(excel, "ExcelReportHeaderLocation",
				header.length() > 0 ? String.valueOf(headerLocationCombo.getSelectedIndex()) : null);
		setOption(excel, "ExcelReportFooter", emptyToNull(excelFooterField.getText()));
		return excel;
	}

	private void loadPdfSettings(PdfExportSettings pdf) {
		String scaling = pdf.getOption("Scaling");
		// Missing Scaling selects Use default, "0" selects adjust font, and any other value
		// selects fit to pages.
		scalingCombo.setSelectedIndex(scaling == null ? 0 : "0".equals(scaling) ? 1 : 2);
		scalePercentField.setText(valueOr(pdf.getOption("ScalePercentage"), "100"));
		pagesWideField.setText(valueOr(pdf.getOption("ScalePagesWide"), "1"));
		pagesTallField.setText(valueOr(pdf.getOption("ScalePagesTall"), "1"));
		setCode(gridAndGraphCombo, pdf.getOption("GridandGraph"), "0");
		String orientation = pdf.getOption("Orientation");
		// Missing Orientation selects Use default at index 2, "0" selects portrait, and any other
		// value selects landscape.
		orientationCombo.setSelectedIndex(orientation == null ? 2 : "0".equals(orientation) ? 0 : 1);
		setCode(coverCombo, pdf.getOption("PrintCoverDetails"), "0");
		coverContentsCombo.setSelectedIndex("1".equals(pdf.getOption("CoverPageDetailsContents")) ? 1 : 0);
		String location = pdf.getOption("CoverPageLocation");
		// "1" means before the report and any other value after it; missing selects Use default.
		// The save mapping below inverts this.
		coverLocationCombo.setSelectedIndex(location == null ? 2 : "1".equals(location) ? 0 : 1);
		setCode(expandPageFieldsCombo, pdf.getOption("ExpandPageFields"), "0");
		Paper paper = Paper.getPaperByType(pdf.getOption("PaperType"));
		if (paper != null) {
			paperCombo.setSelectedItem(paper);
		} else {
			// An unknown or missing PaperType selects the trailing default item.
			paperCombo.setSelectedIndex(paperCombo.getItemCount() - 1);
		}
		// Stored sizes use the neutral number form and are shown in the machine's form; a missing
		// value shows as empty.
		marginTopField.setText(toMachine(pdf.getOption("MarginTop")));
		marginLeftField.setText(toMachine(pdf.getOption("MarginLeft")));
		marginRightField.setText(toMachine(pdf.getOption("MarginRight")));
		marginBottomField.setText(toMachine(pdf.getOption("MarginBottom")));
		maxHeaderField.setText(toMachine(pdf.getOption("MaxHeaderSize")));
		maxFooterField.setText(toMachine(pdf.getOption("MaxFooterSize")));
		String graphFormat = pdf.getOption("GraphFormat");
		// "10" selects index 0, any other value index 1, and missing index 2. On save, index 0
		// writes "10" and index 1 writes "11".
		graphFormatCombo.setSelectedIndex(graphFormat == null ? 2 : "10".equals(graphFormat) ? 0 : 1);
		// Draft is ticked only when the stored PrintQuality is "96".
		draftCheck.setSelected("96".equals(pdf.getOption("PrintQuality")));
		setCode(embedFontsCombo, pdf.getOption("EmbedFonts"), "0");
		for (int i = 0; i < HEADER_FOOTER_OPTIONS.length; i++) {
			headerFooterFields[i].setText(nullToEmpty(pdf.getOption(HEADER_FOOTER_OPTIONS[i])));
		}
	}

	private PdfExportSettings savePdfSettings(PdfExportSettings old) {
		DefaultPdfExportSettings pdf = new DefaultPdfExportSettings();
		if (old != null) {
			for (Map.Entry<String, String> option : old.getOptions().entrySet()) {
				pdf.setOption(option.getKey(), option.getValue());
			}
		}
		int scaling = scalingCombo.getSelectedIndex();
		// Index 0 removes Scaling, index 1 writes "0" and index 2 writes "1". Only the fields of
		// the chosen mode are kept, and an emptied percent falls back to "100".
		setOption(pdf, "Scaling", scaling == 0 ? null : scaling == 1 ? "0" : "1");
		setOption(pdf, "ScalePercentage", scaling == 1 ? valueOr(emptyToNull(scalePercentField.getText()), "100") : null);
		setOption(pdf, "ScalePagesWide", scaling == 2 ? valueOr(emptyToNull(pagesWideField.getText()), "1") : null);
		setOption(pdf, "ScalePagesTall", scaling == 2 ? valueOr(emptyToNull(pagesTallField.getText()), "1") : null);
		setOption(pdf, "GridandGraph", getCode(gridAndGraphCombo, "1", "0"));
		int orientation = orientationCombo.getSelectedIndex();
		setOption(pdf, "Orientation", orientation == 2 ? null : String.valueOf(orientation));
		String cover = getCode(coverCombo, "1", "0");
		setOption(pdf, "PrintCoverDetails", cover);
		// The contents and location options are written only while the cover is enabled; otherwise
		// both are removed.
		boolean withCover = "1".equals(cover);
		setOption(pdf, "CoverPageDetailsContents", withCover ? String.valueOf(coverContentsCombo.getSelectedIndex()) : null);
		int location = coverLocationCombo.getSelectedIndex();
		// Location index 0 writes "1" and index 1 writes "0"; index 2, or no cover, removes the
		// key.
		setOption(pdf, "CoverPageLocation", withCover && location != 2 ? (location == 0 ? "1" : "0") : null);
		setOption(pdf, "ExpandPageFields", getCode(expandPageFieldsCombo, "1", "0"));
		Object paper = paperCombo.getSelectedItem();
		setOption(pdf, "PaperType", paper instanceof Paper ? ((Paper) paper).type() : null);
		// Blank margin and size fields yield null from toNeutral, which removes the option.
		setOption(pdf, "MarginTop", toNeutral(marginTopField.getText()));
		setOption(pdf, "MarginLeft", toNeutral(marginLeftField.getText()));
		setOption(pdf, "MarginRight", toNeutral(marginRightField.getText()));
		setOption(pdf, "MarginBottom", toNeutral(marginBottomField.getText()));
		setOption(pdf, "MaxHeaderSize", toNeutral(maxHeaderField.getText()));
		setOption(pdf, "MaxFooterSize", toNeutral(maxFooterField.getText()));
		String graphFormat = getCode(graphFormatCombo, "10", "11");
		setOption(pdf, "GraphFormat", graphFormat);
		// PrintQuality is kept only for graph format "10": "96" when draft is ticked, otherwise
		// "288". Any other format removes it.
		setOption(pdf, "PrintQuality", "10".equals(graphFormat) ? (draftCheck.isSelected() ? "96" : "288") : null);
		setOption(pdf, "EmbedFonts", getCode(embedFontsCombo, "1", "0"));
		for (int i = 0; i < HEADER_FOOTER_OPTIONS.length; i++) {
			// Emptied header and footer fields remove their option instead of storing an empty
			// string.
			setOption(pdf, HEADER_FOOTER_OPTIONS[i], emptyToNull(headerFooterFields[i].getText()));
		}
		return pdf;
	}

	private void updateEnabled() {
		int scaling = scalingCombo.getSelectedIndex();
		scalePercentField.setEnabled(scaling == 1);
		pagesWideField.setEnabled(scaling == 2);
		pagesTallField.setEnabled(scaling == 2);
		// Index 0 of a boolean combo is Enable, so cover details become editable only when the
		// cover is printed.
		boolean withCover = coverCombo.getSelectedIndex() == 0;
		coverContentsCombo.setEnabled(withCover);
		coverLocationCombo.setEnabled(withCover);
		draftCheck.setEnabled(graphFormatCombo.getSelectedIndex() == 0);
		headerLocationCombo.setEnabled(excelHeaderField.getText().length() > 0);
		int row = equivalenceTable.getSelectedRow();
		up.setEnabled(row > 0);
		// The same bounds as the up and down handlers, so an arrow is enabled only when its move
		// is valid.
		down.setEnabled(row >= 0 && row < equivalenceModel.getRowCount() - 1);
		delete.setEnabled(row >= 0);
	}

	// ================================= PANELS =================================

	private JComponent createDataPanel() {
		Form form = new Form();
		form.add(csvCheck);
		return form.done();
	}

	private JComponent createExcelPanel() {
		Form form = new Form();
		form.add(xlsCheck);
		form.add(WebStrings.getStringByWebID(5632), exportTitleCombo);
		form.add(WebStrings.getStringByWebID(5633), exportPageByCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_EXPORT_FILTER_DETAILS"), addFilterCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_REMOVE_COLUMN"), removeColumnCombo);
		form.add(WebStrings.getStringByWebID(3349), expandPagesCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_VERSION"), versionCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_EXPORT_METRIC_AS_TEXT"), metricsAsTextCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_EXPORT_HEADERS_AS_TEXT"), headersAsTextCombo);
		form.add(WebStrings.getStringByWebID(3882), separateSheetsCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_LIVE_CHARTS"), liveChartsCombo);
		form.add(WebStrings.getStringByWebID(5118), embedImagesCombo);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL_OFFICE_REFRESH"), officeRefreshCombo);
		form.add(WebStrings.getStringByWebID(1932), excelHeaderField);
		form.add("", headerLocationCombo);
		form.add(WebStrings.getStringByWebID(1933), excelFooterField);
		return form.done();
	}

	private JComponent createPdfPanel() {
		Form form = new Form();
		form.add(SummaryStrings.SCALING_OPTION, scalingCombo);
		form.add("", row(scalePercentField, new JLabel(SummaryStrings.PERCENT_OF_ORI_SIZE)));
		form.add("", row(pagesWideField, new JLabel(SummaryStrings.PAGES_WIDE_BY), pagesTallField,
				new JLabel(SummaryStrings.TALL)));
		form.add(SummaryStrings.PRINT_GRID_AND_GRAPH, gridAndGraphCombo);
		form.add(SummaryStrings.ORIENTATION, orientationCombo);
		form.add(SummaryStrings.PAPER_SIZE, paperCombo);
		form.add(SummaryStrings.PRINT_COVER, coverCombo);
		form.add("", coverContentsCombo);
		form.add(SummaryStrings.COVER_PAGE_LOCATION, coverLocationCombo);
		form.add(SummaryStrings.EXPEND_PAGE_BY, expandPageFieldsCombo);
		form.add(SummaryStrings.MARGIN, row(new JLabel(SummaryStrings.TOP), marginTopField,
				new JLabel(SummaryStrings.LEFT), marginLeftField, new JLabel(SummaryStrings.RIGHT), marginRightField,
				new JLabel(SummaryStrings.BOTTOM), marginBottomField));
		form.add(SummaryStrings.MAX_HEADER_SIZE, row(maxHeaderField));
		form.add(SummaryStrings.MAX_FOOTERE_SIZE, row(maxFooterField));
		form.add(SummaryStrings.USE_BIT_MAP, graphFormatCombo);
		form.add("", draftCheck);
		form.add(SummaryStrings.EMBED_FONT, embedFontsCombo);
		// A null control gives a label-only line, used here as a heading over the three fields
		// that follow.
		form.add(WebStrings.getStringByWebID(1932), null);
		form.add(WebStrings.getStringByWebID(1934), headerFooterFields[0]);
		form.add(WebStrings.getStringByWebID(1935), headerFooterFields[1]);
		form.add(WebStrings.getStringByWebID(1936), headerFooterFields[2]);
		form.add(WebStrings.getStringByWebID(1933), null);
		form.add(WebStrings.getStringByWebID(1934), headerFooterFields[3]);
		form.add(WebStrings.getStringByWebID(1935), headerFooterFields[4]);
		form.add(WebStrings.getStringByWebID(1936), headerFooterFields[5]);
		form.add(WebStrings.getStringByWebID(5162), headerFooterFields[6]);
		form.add(LocalizedStrings.getString("IDS_MATESTER_AUTO_TEXT"), autoTextCombo);
		return form.done();
	}

	private JComponent createPerformancePanel() {
		Form form = new Form();
		form.add(inclErrorCheck);
		return form.done();
	}

	private JComponent createSqlPanel() {
		Form form = new Form();
		form.add(colorCodeCheck);
		form.add(LocalizedStrings.getString("IDS_MATESTER_DYNAMIC_SQL_START"), dynamicStartField);
		form.add(LocalizedStrings.getString("IDS_MATESTER_DYNAMIC_SQL_END"), dynamicEndField);
		form.add(LocalizedStrings.getString("IDS_MATESTER_EQUIVALENT_SQL"), null);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(delete);
		buttonPanel.add(up);
		buttonPanel.add(down);
		Dimension buttonPanelDimension = new Dimension(40, 100);
		buttonPanel.setPreferredSize(buttonPanelDimension);
		buttonPanel.setMaximumSize(buttonPanelDimension);
		JPanel eastPanel = new JPanel(new GridBagLayout());
		eastPanel.add(buttonPanel);
		JScrollPane tableScroll = new JScrollPane(equivalenceTable);
		tableScroll.setPreferredSize(new Dimension(400, 150));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form.done(), BorderLayout.NORTH);
		panel.add(tableScroll, BorderLayout.CENTER);
		panel.add(eastPanel, BorderLayout.EAST);
		panel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		return panel;
	}

	/**
	 * Two-column layout: a label and its control per line.
	 */
	private static class Form {
		final JPanel panel = new JPanel(new GridBagLayout());
		private int line;

		/**
		 * Spans both columns, for check boxes that carry their own text.
		 */
		void add(JComponent wholeLine) {
			GridBagConstraints c = constraints(0);
			c.gridwidth = 2;
			panel.add(wholeLine, c);
			line++;
		}

		/**
		 * The label always occupies column 0, and the row advances even when the control is null.
		 */
		void add(String label, JComponent control) {
			panel.add(new JLabel(label), constraints(0));
			if (control != null) {
				panel.add(control, constraints(1));
			}
			line++;
		}

		/**
		 * Placement depends on the current line, so components must be added in display order.
		 */
		private GridBagConstraints constraints(int column) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = column;
			c.gridy = line;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, MARGIN, 2, MARGIN);
			return c;
		}

		/**
		 * Must be called last. The weighted glue takes up all spare space, so the rows stay packed
		 * at the top left instead of spreading out.
		 */
		JComponent done() {
			GridBagConstraints c = constraints(0);
			c.weightx = 1;
			c.weighty = 1;
			c.gridwidth = 2;
			panel.add(Box.createGlue(), c);
			panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
			return panel;
		}
	}

	// ================================= HELPERS =================================

	private void initButton(JButton button, String command) {
		button.setActionCommand(command);
		button.addActionListener(this);
	}

	/**
	 * Adds a strut after every component, including the last, which leaves a margin at the row's
	 * right end.
	 */
	private static JComponent row(JComponent... components) {
		Box box = Box.createHorizontalBox();
		for (JComponent component : components) {
			box.add(component);
			box.add(Box.createHorizontalStrut(MARGIN));
		}
		return box;
	}

	private static JComboBox<String> booleanCombo() {
		return new JComboBox<String>(MiscUtilities.booleanComboBoxStrings);
	}

	/**
	 * The text is set after the document is installed, so it goes into the NumericDocument.
	 */
	private static JTextField numericField(String text) {
		JTextField field = new JTextField(4);
		field.setDocument(new NumericDocument());
		field.setText(text);
		return field;
	}

	/**
	 * The third cell starts as the "both" caption, matching the first choice of the column's
	 * editor.
	 */
	private static Object[] blankRow() {
		return new Object[] { "", "", LocalizedStrings.getString("IDS_MATESTER_BOTH") };
	}

	/** Enable, Disable, Use default for true, false, null. */
	private static void setBoolean(JComboBox<String> combo, Boolean value) {
		combo.setSelectedIndex(value == null ? 2 : value.booleanValue() ? 0 : 1);
	}

	private static Boolean getBoolean(JComboBox<String> combo) {
		int index = combo.getSelectedIndex();
		// The inverse of setBoolean: index 2 gives null, so the caller clears the setting.
		return index == 2 ? null : Boolean.valueOf(index == 0);
	}

	/** Enable, Disable, Use default for a string option: the "off" code is Disable, any other value Enable. */
	private static void setCode(JComboBox<String> combo, String value, String offCode) {
		combo.setSelectedIndex(value == null || value.length() == 0 ? 2 : offCode.equals(value) ? 1 : 0);
	}

	private static String getCode(JComboBox<String> combo, String onCode, String offCode) {
		int index = combo.getSelectedIndex();
		// With on "-1" and off "0", Enable gives "-1", Disable "0" and Use default null, which
		// setOption turns into a removal.
		return index == 0 ? onCode : index == 1 ? offCode : null;
	}

	private static void setOption(DefaultExcelExportSettings settings, String name, String value) {
		// Null removes the key, so a "Use default" choice leaves no trace in the settings.
		if (value == null) {
			settings.removeOption(name);
		} else {
			settings.setOption(name, value);
		}
	}

	private static void setOption(DefaultPdfExportSettings settings, String name, String value) {
		if (value == null) {
			settings.removeOption(name);
		} else {
			settings.setOption(name, value);
		}
	}

	/** Sizes are kept in neutral (US) number form and shown in the machine's form. */
	private static String toMachine(String neutral) {
		return neutral == null ? "" : nullToEmpty(StringUtils.NeutralToMachineNumber(neutral, false));
	}

	private static String toNeutral(String machine) {
		String text = machine.trim();
		// A blank field gives null, which removes the option; other text is converted to the
		// neutral number form.
		return text.length() == 0 ? null : StringUtils.MachineToNeutralNumber(text, false);
	}

	private static Properties copy(Properties options) {
		Properties result = new Properties();
		if (options != null) {
			// putAll copies the entries but not the values themselves, so the equivalence List
			// stays shared until saveAnalyzerOptions puts a new one.
			result.putAll(options);
		}
		return result;
	}

	private static String noColon(String key) {
		String text = LocalizedStrings.getString(key).trim();
		// The text is trimmed first, so "From: " becomes "From"; text without a trailing colon is
		// returned trimmed.
		return text.endsWith(":") ? text.substring(0, text.length() - 1) : text;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	private static String valueOr(String s, String otherwise) {
		// Only null is replaced, and an empty string passes through, which is why the save paths
		// call emptyToNull first.
		return s == null ? otherwise : s;
	}
}
