/*
 * Builds the application's menu bar, main tool bar, results tool bar and status bar once and keeps
 * them in a single shared instance. initialize must run exactly once, with non-null action and
 * change listeners, before getInstance will return anything. The constructor builds each bar in
 * turn. The difference field and show/hide drop-down report to the action listener, and both
 * sliders report to the change listener. Afterwards, callers read and write the sliders, labels
 * and difference field through accessors. The setCan methods switch groups of commands on or off
 * by their string keys through the inherited setCommandEnabledByKey.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.NumericDocument;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionListener;
import com.ralrerix.tools.mautils.guicontrols.MenuOpts;
import com.ralrerix.tools.mautils.guicontrols.button.MultipleStateToggleButton;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class MenuFactory extends MenuOpts implements MenuConstants{
    /**
     * Starting value of the zoom slider, inside its 50 to 500 range.
     */
    public static final int DEFAULT_ZOOM = 100;	
    /**
     * Assigned only by initialize and never cleared in this class, so it stays null until then and
     * fixed afterwards.
     */
    private static MenuFactory INSTANCE = null;
    private JMenuBar menuBar;
    private Component mainToolBar;
    private JToolBar resultsToolBar;
    private Component statusBar;
    private JSlider zoomSlider;
    private JSlider radiusSlider;
    private JLabel diffNumLabel = new JLabel();
    private JLabel statusLabel = new JLabel();
    private JLabel statusLabel2 = new JLabel();
    /**
     * True while the pointer is over the status bar's date label. The mouse adapter in
     * createApplicationStatusBar toggles it, and isMouseIn reports it.
     */
    private boolean mouseIn = false;
    private JTextField diffNumText = new JTextField();
    private DropDownButton showHideButton;
    /**
     * createResultsToolBar assigns zoomSlider, radiusSlider and showHideButton, so the slider,
     * show/hide and setCan methods that use them rely on this constructor having finished.
     */
    private MenuFactory(ActionListener oListener,ChangeListener cl){
        super(oListener);
        menuBar = createMenuBar();
        mainToolBar = createMainToolBar();
        resultsToolBar = createResultsToolBar(oListener,cl);
        statusBar = createApplicationStatusBar();
    }
    /**
     * A second call throws IntegrityManagerException even with valid listeners. A first call with
     * either listener null throws IllegalArgumentException and leaves INSTANCE null, so initialize
     * can be retried.
     */
    public static void initialize(ActionListener oListener,ChangeListener cl) throws IntegrityManagerException{
    	if (INSTANCE == null){
    		if ((oListener == null) || (cl == null)){
    			throw new IllegalArgumentException();
    		} else {
    			INSTANCE = new MenuFactory(oListener,cl);
    		}
    	} else {
    		throw new IntegrityManagerException("Factory has been initialized.");
    	}
    }
    /**
     * Throws instead of returning null when initialize has not yet succeeded.
     */
    public static MenuFactory getInstance() throws IntegrityManagerException{
    	if (INSTANCE != null){
    		return INSTANCE;
    	} else {
    		throw new IntegrityManagerException("Factory has not been initialized.");
    	}
    }
    /**
     * Evaluated once when the class loads: 1.0 normally, and 1.15 when os.name starts with AIX,
     * SunOS or HP. createToolbarItem multiplies button size by it.
     */
    public static double offset = ((!(System.getProperty("os.name").startsWith("AIX"))) && (!(System.getProperty("os.name").startsWith("SunOS"))) && (!(System.getProperty("os.name").startsWith("HP"))))? 1.0:1.15;
    /**
     * Items are added left to right: tiling and swap buttons, the fit toggle, difference
     * navigation around the number field, the show/hide drop-down, then the zoom and radius
     * groups, each slider between its two step buttons.
     */
    private JToolBar createResultsToolBar(ActionListener al,ChangeListener cl){
        JToolBar oToolBar = new JToolBar(LocalizedStrings.getString("IDS_MATESTER_RESULTS_TOOLBOX"));
        oToolBar.add(createToolbarItem("IDS_CMDMGR_MENU_TILE_HORIZONTAL","IDS_MATESTER_HORIZONTAL_TOOLTIP","horizontal"));
        oToolBar.add(createToolbarItem("IDS_CMDMGR_MENU_TILE_VERTICAL","IDS_MATESTER_VERTICAL_TOOLTIP","vertical"));
        oToolBar.add(createToolbarItem("IDS_MATESTER_OVERLAP","IDS_MATESTER_OVERLAP_TOOLTIP","overlaptile"));
        oToolBar.addSeparator();
        oToolBar.add(createToolbarItem("IDS_MATESTER_SWAP","IDS_MATESTER_SWAP","swap"));
        oToolBar.addSeparator();
        
        oToolBar.add(createFitColumnsToggle());
        
        oToolBar.addSeparator();
        oToolBar.add(createToolbarItem("IDS_MATESTER_PREVIOUS","IDS_MATESTER_PREVIOUS_DIFFERENCE","Back16"));
        // Caps the field at 30 pixels wide while keeping its own maximum height, so the tool bar
        // cannot stretch it.
        diffNumText.setMaximumSize(new Dimension(30,diffNumText.getMaximumSize().height));
        // Pressing Enter in the field sends an action event with command IDS_MATESTER_GOTO to the
        // listener passed in.
        diffNumText.setActionCommand("IDS_MATESTER_GOTO");
        diffNumText.addActionListener(al);
        diffNumText.setDocument(new NumericDocument());
        diffNumText.setHorizontalAlignment(JTextField.RIGHT);
        oToolBar.add(diffNumText);
        oToolBar.add(diffNumLabel);
        oToolBar.add(createToolbarItem("IDS_MATESTER_NEXT","IDS_MATESTER_NEXT_DIFFERENCE","Forward16"));
        oToolBar.addSeparator();

        // The three arrays below are parallel: index 0 is show all, 1 is hide and 2 is individual.
        // They must keep the same length and order for DropDownButton.
        String[] showHideActionCommands = new String[] { "IDS_MATESTER_SHOW_ALL_DIFFERENCES", "IDS_MATESTER_HIDE_DIFFERENCE",
            "IDS_MATESTER_INDIVIDUAL_DIFFERENCE" };
        Icon[] showHideIcons = new Icon[] { IconUtilities.getIcon("show_all"), IconUtilities.getIcon("show_none"),
                IconUtilities.getIcon("show_individual") };
        String[] showHideTexts = new String[] { LocalizedStrings.getString("IDS_MATESTER_SHOW_ALL_DIFFERENCES"),
            LocalizedStrings.getString("IDS_MATESTER_HIDE_DIFFERENCE"), LocalizedStrings.getString("IDS_MATESTER_INDIVIDUAL_DIFFERENCE") };

        String showDiff = " " + LocalizedStrings.getString("IDS_MATESTER_SHOW_DIFFERENCE");
        // Each tooltip is the state's text, a space, then the localized show-difference string.
        String[] tooltips = new String[] { showHideTexts[0] + showDiff, showHideTexts[1] + showDiff, showHideTexts[2] + showDiff };

        showHideButton = new DropDownButton(showHideActionCommands, showHideIcons, showHideTexts, tooltips, al);
        oToolBar.add(showHideButton);
        
        oToolBar.addSeparator();

        oToolBar.add(createToolbarItem("IDS_MATESTER_ZOOMOUT","IDS_MATESTER_ZOOMOUT","zoomout"));
        // Zoom runs from 50 to 500 starting at DEFAULT_ZOOM, with minor ticks every 5 and major
        // every 25. Its name "graphScale" differs from the radius slider's "radius", which lets
        // the shared change listener tell the two apart.
        oToolBar.add(zoomSlider = createGraphSlider("graphScale",cl,50,500,DEFAULT_ZOOM,5, 25));
        // Removes every colon from the localized label before using it as a tooltip; a colon has
        // no special meaning in the regular expression.
        zoomSlider.setToolTipText(LocalizedStrings.getString("IDS_MATESTER_GRAPH_ZOOM").replaceAll(":", ""));
        oToolBar.add(createToolbarItem("IDS_MATESTER_ZOOMIN","IDS_MATESTER_ZOOMIN","zoomin"));
        oToolBar.addSeparator();
        oToolBar.add(createToolbarItem("IDS_MATESTER_DECREASE_RADIUS","IDS_MATESTER_DECREASE_RADIUS","granularity_high"));
        // Radius runs from 3 to 15 starting at 5, with ticks every 1 and every 5.
        oToolBar.add(radiusSlider = createGraphSlider("radius",cl,3,15,5,1,5));
        radiusSlider.setToolTipText(LocalizedStrings.getString("IDS_MATESTER_GRANULARITY").replaceAll(":", ""));
        oToolBar.add(createToolbarItem("IDS_MATESTER_INCREASE_RADIUS","IDS_MATESTER_INCREASE_RADIUS","granularity_low"));
        // JToolBar fires an "orientation" property change when it is docked or floated vertically.
        // The new value is a SwingConstants orientation, which JSlider accepts directly, so both
        // sliders turn with the bar.
        oToolBar.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                String propName = evt.getPropertyName();
                if("orientation".equals(propName)){
                    Integer newValue = (Integer)evt.getNewValue();
                    zoomSlider.setOrientation(newValue.intValue());
                    radiusSlider.setOrientation(newValue.intValue());
                }
            }
        });
        oToolBar.setFloatable(true);
        oToolBar.setRollover(true);
        return oToolBar;
    }
    
    /**
     * Two-state toggle kept in step with the TableFitContents option. A true option shows the
     * IDS_MATESTER_FIT_TO_WINDOW state, and false shows IDS_MATESTER_FIT_TO_CONTENTS.
     */
    private JButton createFitColumnsToggle() {
        String[] actionCommands = new String[] { "IDS_MATESTER_FIT_TO_WINDOW", "IDS_MATESTER_FIT_TO_CONTENTS" };
        Icon[] icons = new Icon[] { IconUtilities.getIcon("fittowindow"), IconUtilities.getIcon("fittocontents") };
        String[] tooltips = new String[] { LocalizedStrings.getString("IDS_MATESTER_FIT_TO_WINDOW"),
            LocalizedStrings.getString("IDS_MATESTER_FIT_TO_CONTENTS") };

        final MultipleStateToggleButton fitToggle = new MultipleStateToggleButton(actionCommands, icons, tooltips, new String[2]);
        // Setting preferred, maximum and minimum to the same 25 by 25 size keeps the layout from
        // resizing the button.
        Dimension dimension = new Dimension(25, 25);
        fitToggle.setPreferredSize(dimension);
        fitToggle.setMaximumSize(dimension);
        fitToggle.setMinimumSize(dimension);

        // Uses the inherited m_oActionListener field rather than a parameter of this method.
        fitToggle.addActionListener(m_oActionListener);
        fitToggle.setRequestFocusEnabled(false);
        // Registered under SWAP_FIT_COMMAND so setCanFitContentsWindow can enable or disable it by
        // that key.
        registerBarElement("SWAP_FIT_COMMAND", fitToggle);
        // Use a listener to keep this button in sync.
        OptionsManager.getInstance().addOptionListener("TableFitContents", new OptionListener() {
            public void optionChanged(String sOption) {
            	boolean bValue = OptionsManager.getInstance().getBooleanOptionValue("TableFitContents");
                if (bValue) {
                    fitToggle.setState("IDS_MATESTER_FIT_TO_WINDOW");
                } else {
                    fitToggle.setState("IDS_MATESTER_FIT_TO_CONTENTS");
                }
            }
        });

        // Check current state, and update.
        boolean bValue = OptionsManager.getInstance().getBooleanOptionValue("TableFitContents");
        // The listener reacts only to later changes, so the current option value is applied once
        // here at build time.
        if (bValue) {
            fitToggle.setState("IDS_MATESTER_FIT_TO_WINDOW");
        } else {
            fitToggle.setState("IDS_MATESTER_FIT_TO_CONTENTS");
        }

        return (JButton) fitToggle;
    }    
    /**
     * The slider starts horizontal, and the tool bar's orientation listener may turn it later.
     * JSlider rejects min greater than max or a value outside min to max with
     * IllegalArgumentException. The maximum size caps it at 150 by 100 pixels.
     */
    private JSlider createGraphSlider(String name,ChangeListener cl, int min, int max, int value, int minorTick, int majorTick){
        JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
        slider.setMinorTickSpacing(minorTick);
        slider.setMajorTickSpacing(majorTick);
        slider.setMaximumSize(new Dimension(150,100));
        slider.addChangeListener(cl);
        slider.setName(name);
        return slider;
    }
    private Component createMainToolBar(){
        // The title is a fixed, unlocalized string, unlike the results tool bar's title. JToolBar
        // shows it when the bar is floated.
        JToolBar oToolBar = new JToolBar("Graphic Toolbar");
        oToolBar.add(createToolbarItem("IDS_MATESTER_CREATE_TEST","IDS_MATESTER_CREATE_TEST","config"));
        oToolBar.add(createToolbarItem("IDS_MATESTER_LOAD_TEST","IDS_MATESTER_LOAD_TEST","administration"));
        oToolBar.add(createToolbarItem("IDS_MATESTER_OPEN_TEST_RESULTS","IDS_MATESTER_OPEN_TEST_RESULTS","open"));
        oToolBar.addSeparator();
        oToolBar.add(createToolbarItem("IDS_MATESTER_VIEW_HTML_OUTPUT","IDS_MATESTER_VIEW_HTML_OUTPUT","html"));
        oToolBar.addSeparator();
        oToolBar.add(createToolbarItem("IDS_MATESTER_RERUN_TEST","IDS_MATESTER_RERUN_TEST","rerun"));
        oToolBar.add(createToolbarItem("IDS_MATESTER_RERUN_ITEM","IDS_MATESTER_RERUN_ITEM","refreshitem"));
        oToolBar.add(createToolbarItem("IDS_MATESTER_RESUME","IDS_MATESTER_RESUME","resume"));
        oToolBar.add(createToolbarItem("IDS_CMDMGR_MAEXEC_PAUSE","IDS_CMDMGR_MAEXEC_PAUSE","pause"));
        oToolBar.setFloatable(true);
        oToolBar.setRollover(true);
        return oToolBar;
    }
    /**
     * Makes every tool bar button created here square: both sides come from the preferred width
     * times offset, and height is ignored. For example, a width of 24 on AIX gives 24 times 1.15,
     * which is 27.6, truncated to 27 by 27.
     */
    protected JButton createToolbarItem(String sMenuConstant, String sToolTip, String sIconConstant) {
    	JButton oButton = super.createToolbarItem(sMenuConstant, sToolTip, sIconConstant);
    	Dimension offsetDimension = new Dimension((int)(oButton.getPreferredSize().getWidth() * offset),(int)(oButton.getPreferredSize().getWidth() * offset));
    	oButton.setPreferredSize(offsetDimension);
    	oButton.setMaximumSize(offsetDimension);
    	oButton.setMinimumSize(offsetDimension);
    	return oButton;
    }
    /**
     * Builds File, View, Run and Help in that order, each with a localized title and mnemonic.
     */
    private JMenuBar createMenuBar(){
        JMenuBar oMenuBar = new JMenuBar();
        JMenu oFileMenu = new JMenu(LocalizedStrings.getString("IDS_CMDMGR_MENU_FILE"));
        JMenu oViewMenu = new JMenu(LocalizedStrings.getString("IDS_MNUVIEW"));
        JMenu oRunMenu = new JMenu(LocalizedStrings.getString("IDS_MATESTER_RUN"));
        JMenu oHelpMenu = new JMenu(LocalizedStrings.getString("IDS_HELP"));
        
        // Add the menu title mnemonic
        oFileMenu.setMnemonic(LocalizedStrings.getMnemonic("IDS_CMDMGR_MENU_FILE"));
        // Add the menu items in the File menu
        oFileMenu.add(createMenuItem("IDS_MATESTER_CREATE_TEST", "config", KEYSTROKE_NEW_TEST));
        oFileMenu.add(createMenuItem("IDS_MATESTER_LOAD_TEST", "administration",KEYSTROKE_LOAD_TEST));
        oFileMenu.addSeparator();
        oFileMenu.add(createMenuItem("IDS_MATESTER_OPEN_TEST_RESULTS", "open",KEYSTROKE_OPEN));
        oFileMenu.addSeparator();
        // Exit has no keystroke and uses the "empty" icon key.
        oFileMenu.add(createMenuItem("IDS_CMDMGR_MENU_EXIT", "empty",null));
        // Heavyweight popups let the menu draw above any heavyweight AWT components in the window;
        // the same applies to each menu below.
        oFileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        
        // Add the menu title mnemonic
        oViewMenu.setMnemonic(LocalizedStrings.getMnemonic("IDS_MNUVIEW"));
        // Add the menu items in the View menu
        oViewMenu.add(createMenuItem("IDS_MATESTER_VIEW_HTML_OUTPUT", "html",KEYSTROKE_VIEWHTML));
        oViewMenu.addSeparator();
        oViewMenu.add(createMenuItem("IDS_MATESTER_TEST_SUMMARY", "options",null));
        oViewMenu.add(createMenuItem("IDS_MATESTER_MN_CUSTOM_TAGS", "swap",null));
        oViewMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        // Add the menu title mnemonic
        oRunMenu.setMnemonic(LocalizedStrings.getMnemonic("IDS_MATESTER_RUN"));
        // Add the menu items in the Run menu
        oRunMenu.add(createMenuItem("IDS_MATESTER_RERUN_TEST", "rerun",KEYSTROKE_RERUN_TEST));
        oRunMenu.add(createMenuItem("IDS_MATESTER_RERUN_ITEM", "refreshitem",KEYSTROKE_RERUN_ITEM));
        oRunMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        // Add the menu title mnemonic
        oHelpMenu.setMnemonic(LocalizedStrings.getMnemonic("IDS_HELP"));
        // Add the menu items in the Help menu
        oHelpMenu.add(createMenuItem("IDS_HELP", "help",null));
        oHelpMenu.add(createMenuItem("IDS_CMDMGR_CONTENTS_AND_INDEX", "contents",null));
        oHelpMenu.addSeparator();
        oHelpMenu.add(createMenuItem("IDS_CMDMGR_MENU_ABOUT", "empty",null));
        oHelpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        
        oMenuBar.add(oFileMenu);
        oMenuBar.add(oViewMenu);
        oMenuBar.add(oRunMenu);
        oMenuBar.add(oHelpMenu);
        return oMenuBar;
    }
    /**
     * Lays out the main status label, a separator, the second status label, then glue that pushes
     * the date and time group to the right edge. Each part is separated by separators and fixed
     * struts.
     */
    private Component createApplicationStatusBar(){
        Box lStatusBar = Box.createHorizontalBox();
        // Date and time labels use medium and short formats in the data source locale from
        // Languages.
        JLabel dateLbl = GUIUtilities.getTimeDateLabel(DateFormat.getDateInstance(DateFormat.MEDIUM, Languages.getDataSourceLocale()));
        JLabel timeLbl = GUIUtilities.getTimeDateLabel(DateFormat.getTimeInstance(DateFormat.SHORT, Languages.getDataSourceLocale()));
        dateLbl.addMouseListener(new MouseAdapter(){
        	public void mouseEntered(MouseEvent e){
        		mouseIn = true;
        	}
        	public void mouseExited(MouseEvent e){
        		mouseIn = false;
        	}
        });
        //Status label
        lStatusBar.add(statusLabel);
        
        //A separator
        JToolBar.Separator s = new JToolBar.Separator();
        s.setOrientation(SwingConstants.VERTICAL);
        lStatusBar.add(s);
        
        // Status label 2
        lStatusBar.add(statusLabel2);
        
        // The glue takes all spare width, so the left labels stay left and the date and time stay
        // right.
        lStatusBar.add(Box.createGlue());

        //A separator
        s = new JToolBar.Separator();
        s.setOrientation(SwingConstants.VERTICAL);
        lStatusBar.add(s);
        
        // Spacing
        lStatusBar.add(Box.createHorizontalStrut(10));
        
        // Date
        lStatusBar.add(dateLbl);
        
        // Spacing
        lStatusBar.add(Box.createHorizontalStrut(20));
        
        //A separator
        s = new JToolBar.Separator();
        s.setOrientation(SwingConstants.VERTICAL);
        lStatusBar.add(s);
        
        // Spacing
        lStatusBar.add(Box.createHorizontalStrut(10));
        // Time
        lStatusBar.add(timeLbl);
        
        // Spacing
        lStatusBar.add(Box.createHorizontalStrut(5));

        // The lowered bevel border frames the whole box as one sunken strip.
        lStatusBar.setBorder(BorderFactory.createLoweredBevelBorder());

        return lStatusBar;
    }
    public Component getMainToolBar() {
        return mainToolBar;
    }
    public JMenuBar getMenuBar() {
        return menuBar;
    }
    public JToolBar getResultsToolBar() {
        return resultsToolBar;
    }
    public Component getStatusBar() {
        return statusBar;
    }
    public int getZoomSliderValue() {
        return zoomSlider.getValue();
    }
    public void setZoomSliderValue(int newValue) {
        zoomSlider.setValue(newValue);
    }
    public int getRadiusSliderValue(){
        return radiusSlider.getValue();
    }
    public void setRadiusSliderValue(int newValue){
        radiusSlider.setValue(newValue);
    }
    /**
     * Sets the label beside the difference field, not the editable field itself.
     */
    public void setDifferenceNumber(String DifferenceLabel){
        diffNumLabel.setText(DifferenceLabel);
    }
    public String getStatusLabel(){
        return statusLabel.getText();
    }
    public void setStatusLabel(String labelText){
        statusLabel.setText(labelText);
    }
    public void setStatusLabel2(String labelText){
        statusLabel2.setText(labelText);
    }
    public boolean isMouseIn(){
        return mouseIn;
    }
    public int getDiffNumText(){
        // Parses the field text as a decimal integer; empty or non-numeric text throws
        // NumberFormatException to the caller.
        Integer i = new Integer(diffNumText.getText());
        return i.intValue();
    }
    public void setDiffNumText(int i){
        // Writes the number's decimal text, for example 7 becomes "7".
        diffNumText.setText(new Integer(i).toString());
    }
    public void setDiffNumText(String t){
        diffNumText.setText(t);
    }

    public void updateShowHideButton(String currentStatus) {
        showHideButton.updateStatus(currentStatus);
    }
    /**
     * The three tiling commands are always enabled or disabled together.
     */
    public void setCanUseWindowOptions(boolean iEnabled){
        setCommandEnabledByKey("IDS_CMDMGR_MENU_TILE_HORIZONTAL",iEnabled);
        setCommandEnabledByKey("IDS_CMDMGR_MENU_TILE_VERTICAL",iEnabled);
        setCommandEnabledByKey("IDS_MATESTER_OVERLAP",iEnabled);
    }
    public void setCanSwap(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_SWAP",bEnabled);
    }
    /**
     * Create, load and open commands share one switch, so they change together on both the menu
     * and the tool bar keys they name.
     */
    public void setCanTestManipulationOptions(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_CREATE_TEST",bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_LOAD_TEST",bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_OPEN_TEST_RESULTS",bEnabled);
    }
    public void setCanRedoTest(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_RERUN_TEST",bEnabled);
    }
    public void setCanRerunItem(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_RERUN_ITEM",bEnabled);
    }
    public void setCanSeeTestSummary(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_TEST_SUMMARY",bEnabled);
    }
    public void setCanViewHTML(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_VIEW_HTML_OUTPUT",bEnabled);
    }
    public void setCanPause(boolean bEnabled){
        setCommandEnabledByKey("IDS_CMDMGR_MAEXEC_PAUSE",bEnabled);
    }
    public void setCanResume(boolean bEnabled){
        setCommandEnabledByKey("IDS_MATESTER_RESUME",bEnabled);
    }
    /**
     * Besides the next and previous commands, this also switches the number field and its label,
     * so the go-to field cannot be used while navigation is off.
     */
    public void setCanNavigateDifferences(boolean bEnabled){//also enables text box to goto differences
        setCommandEnabledByKey("IDS_MATESTER_NEXT",bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_PREVIOUS",bEnabled);
        diffNumLabel.setEnabled(bEnabled);
        diffNumText.setEnabled(bEnabled);
    }
    /**
     * Uses the key that createFitColumnsToggle registered for the fit toggle.
     */
    public void setCanFitContentsWindow(boolean bEnabled){
        setCommandEnabledByKey("SWAP_FIT_COMMAND",bEnabled);
    }
    /**
     * The slider is switched directly because it has no command key; the two step buttons go
     * through their keys.
     */
    public void setCanScaleGraph(boolean bEnabled){//also enables the zoom slider
        zoomSlider.setEnabled(bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_ZOOMIN",bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_ZOOMOUT",bEnabled);
    }
    /**
     * Works like setCanScaleGraph, applied to the radius slider and its two step buttons.
     */
    public void setCanChangeGranularity(boolean bEnabled){
        radiusSlider.setEnabled(bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_INCREASE_RADIUS",bEnabled);
        setCommandEnabledByKey("IDS_MATESTER_DECREASE_RADIUS",bEnabled);
    }
    /**
     * Switches the whole drop-down button, covering all three of its states at once.
     */
    public void setCanShowHideDifference(boolean bEnabled){
        showHideButton.setEnabled(bEnabled);
    }
}
