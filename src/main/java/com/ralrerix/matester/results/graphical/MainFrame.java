/*
 * Builds and drives the main window: a results table above a comparison view in a vertical split
 * pane, with the menu bar, toolbars and status bar supplied by the shared MenuFactory. Menu and
 * toolbar commands arrive in actionPerformed as action-command strings. They are routed to
 * handlers that either act on the comparison view directly or hand work to the TesterController,
 * often on a SwingWorker whose progress TaskRunner displays. Public methods such as setStatus,
 * addResult, updateResult and loadResults let outside code push execution state and results into
 * the window, and each execution state enables its own set of actions. Layout, divider position
 * and last-used folders live in OptionsManager, which initOptions fills from the registry before
 * the UI is built and saveUserPreferences writes back on exit.
 */
package com.ralrerix.matester.results.graphical;

import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.LoadedResultsWrapper;
import com.ralrerix.matester.common.results.execmessages.ResultLoadedFromXMLMarker;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.controller.ExecutionStateEnum;
import com.ralrerix.matester.controller.TesterController;
import com.ralrerix.matester.results.graphical.comparisonview.ComparisonDisplayer;
import com.ralrerix.matester.results.graphical.components.CustomTagDialog;
import com.ralrerix.matester.results.graphical.components.CustomTagInfo;
import com.ralrerix.matester.results.graphical.components.MenuConstants;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.matester.results.graphical.components.ResultHighlightListener;
import com.ralrerix.matester.results.graphical.components.ResultsViewerTable;
import com.ralrerix.matester.results.graphical.components.TestSummaryDialog;
import com.ralrerix.matester.results.graphical.components.TesterResultsTable;
import com.ralrerix.matester.results.graphical.components.TestingStatusBar;
import com.ralrerix.matester.results.graphical.space.Game;
import com.ralrerix.tools.mautils.controls.CustomFileFilter;
import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.OptionParser;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.RegistryOptionParser;
import com.ralrerix.tools.mautils.controls.appoptions.saving.OptionSaver;
import com.ralrerix.tools.mautils.controls.appoptions.saving.RegistryOptionSaver;
import com.ralrerix.tools.mautils.guicontrols.dialogs.AboutDialog;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.help.HelpManager;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.TaskRunner;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.FileUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainFrame extends javax.swing.JFrame implements HelpDisplayer, ActionListener, MenuConstants, ChangeListener, ResultHighlightListener
{

	private static final long serialVersionUID = 5230634959180937459L;

	//Members:
	private TesterController mController;
    
    /**
     * Bar under the table that shows result totals (count, complete, error, pending) or a running
     * or paused message with progress.
     */
    private TestingStatusBar mSummaryStatusBar;

    /**
     * Lower half of the split pane. It shows the result highlighted in the table and owns
     * difference navigation, zoom, radius and the base and target notes.
     */
    private ComparisonDisplayer mComparisonDisplayer;

    /* Results Table members */
	private TesterResultsTable mTable;
	
	/* Members */
	private javax.swing.JSplitPane mDesktop;
	/**
	 * Plain gray panel shown in place of mDesktop while nothing is loaded. setWelcomeMode and the
	 * two perspective setters swap it and the split pane as the CENTER child of mMainPanel.
	 */
	private java.awt.Component mWelcomeDesktop;
	/**
	 * Panel holding the results toolbar and the comparison view; enableResults and disableResults
	 * enable or disable it as a whole.
	 */
	private javax.swing.JPanel mResults;
	private javax.swing.JPanel mMainPanel;

	/**
	 * Singleton obtained right after MenuFactory.initialize. Every enable or disable of a menu or
	 * toolbar action goes through it, so it must exist before createMainPanel runs, which also
	 * takes the status bar and results toolbar from it.
	 */
	private MenuFactory mMenus;
	
	/**
	 * Built with the same CustomTagInfo instance that createTable hands to the results table.
	 */
	private CustomTagDialog customTagDialog;
	private CustomTagInfo customTagInfo;
	
	static {
		// Runs once when the class is loaded, before any frame exists. It looks up a request
		// timeout in minutes under the Debug registry key, passing 2 as the default value, and
		// applies it to the cluster admin in milliseconds.
		String REGISTRY_KEY = MiscUtilities.CURRENT_REGISTRY + "\\Debug";
		String  REQUEST_TIMEOUT_REG_VALUE = "RequestTimeout";
		int REQUEST_TIMEOUT = 2; // in minutes
		REQUEST_TIMEOUT = RegistryUtils.getOrSetIntValue(1, REGISTRY_KEY, REQUEST_TIMEOUT_REG_VALUE, REQUEST_TIMEOUT);
		
		// Minutes are converted to milliseconds, so the default 2 becomes 2*60*1000 = 120000. The
		// int product only overflows for values above about 35791 minutes.
		WebObjectsFactory.getInstance().getClusterAdmin().setRequestTimeOutMillis(REQUEST_TIMEOUT*60*1000);
    }
	
	
    /**
     * Order matters. initOptions must run first so OptionsManager has an instance, and
     * loadUserPreferences needs mDesktop and mTable, which init creates. F1 help is set up last,
     * once the window exists.
     */
    public MainFrame(TesterController controller)
    {
    	this.mController = controller;
        initOptions();
        init();
        loadUserPreferences();
    	HelpManager.initF1Help();
    }

    /**
     * Builds the option map from the GUI defaults and overlays the values stored in the registry.
     * It then registers the map with a registry-backed saver, so later saveOptions calls write
     * back to the same registry paths.
     */
    private void initOptions() {
        Map<String, String> registryPaths = MiscUtilities.getRegistryPathsMap();
        Map<String,DefaultOption> optionsMap = MiscUtilities.getDefaultGUIOptions();
        // Initialize the OptionsManager by retrieving the options' values from the registry
        OptionParser oParser = new RegistryOptionParser(registryPaths, 2);
        OptionSaver saver = new RegistryOptionSaver(MiscUtilities.getRegistryPathsMap(),false, 2);
        try
        {
            // Parse failures are swallowed, so OptionsManager is still initialized with whatever
            // the map holds and startup continues.
            oParser.parse(optionsMap);
        } catch (InvalidValueOptionException e)
        {
            //nothing
        } catch (IOException e)
        {
            //nothing
        }
        OptionsManager.init(optionsMap, saver);
    }

    /**
     * Restores the state written by saveUserPreferences. TableVsComparison is a percentage of the
     * split pane height, so 30 on a 600-pixel pane puts the divider at 30*600/100 = 180 pixels.
     */
    private void loadUserPreferences()
    {
        // Set the divider locations
    	mDesktop.setDividerLocation(OptionsManager.getInstance().getIntOptionValue("TableVsComparison")*mDesktop.getHeight()/100);
    
        // Applies the saved Layout option to the comparison view; the table then restores its own
        // column settings.
        setPreferredWindowTile();

        ((ResultsViewerTable)mTable).loadTableOptions();
    }

    /**
     * Called from the exit worker just before System.exit. It writes the split percentage and the
     * table options into OptionsManager, then saves every option through the saver registered in
     * initOptions. A failure in either step is ignored, so exit still goes ahead.
     */
    public void saveUserPreferences()
    {
    	OptionsManager options = OptionsManager.getInstance();
    	try
    	{
            // Save divider locations
    	    int length = mDesktop.getDividerLocation();
    		// Converts the divider back to a percentage with integer division. A divider at 185 on
    		// a 600-pixel pane stores 18500/600 = 30, with the fraction dropped.
    		options.setOptionValue("TableVsComparison",length*100/mDesktop.getHeight());
    
            ((ResultsViewerTable)mTable).saveTableOptions();
    	}
    	catch(InvalidValueOptionException ivoe)
    	{
    	}
    
    	// Saving sits in its own try, so a rejected value above does not stop the remaining
    	// options from being written.
    	try
    	{
    		// save config file.
    		options.saveOptions();
    	}
    	catch (IOException e)
    	{
    	}
    
    }

	/**
	 * Maps the Layout option to a view mode: 1 tiles horizontally, 2 tiles vertically and 3
	 * overlaps. Any other value leaves the current mode alone. Each of these handlers writes
	 * Layout back, which stores the same value again.
	 */
	private void setPreferredWindowTile() {
        switch(OptionsManager.getInstance().getIntOptionValue("Layout"))
        {
        case 1:
            processTileHorizontal();
            break;
        case 2:
            processTileVertical();
            break;
        case 3:
            processOverlap();
            break;
        }
    }

    /**
	 *  Initialize a frame
	 */	
	private void init()
	{
        // MenuFactory must be initialized first, because the menu bar, toolbars and status bar
        // used below all come from it. A failure here is logged, shown in a dialog, and ends the
        // process with status 1.
        try
        {
            MenuFactory.initialize(this, this);
            mMenus = MenuFactory.getInstance();
        }
        catch (IntegrityManagerException ime)
        {
            MAJLogger.getLogger("MAIntMgr").error(ime.getMessage(), ime);
		    JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR",JOptionPane.ERROR_MESSAGE);
		    System.exit(1);
        }

		// Loads custom tag definitions from the preference file. On any error a fresh
		// CustomTagInfo is used instead, so the dialog and the table always get an instance.
		try{
			customTagInfo = new CustomTagInfo(MiscUtilities.PREFERENCE_FILE_NAME);
		}catch(Exception e){
			MAJLogger.getLogger("MAIntMgr").debug(ExceptionUtils.getStackTrace(e));
			customTagInfo = new CustomTagInfo();
		}
		customTagDialog = new CustomTagDialog(this,customTagInfo);
		
		IconUtilities.setIconForFrame(this, "matester");

		setTitle("RalreRix Integrity Manager");
		setJMenuBar(mMenus.getMenuBar());

		getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(mMenus.getMainToolBar(),java.awt.BorderLayout.NORTH);
		getContentPane().add(createMainPanel(), java.awt.BorderLayout.CENTER);

		// Closing the window is routed through doExit. It can ask for confirmation while an
		// execution is running, abort it, and save preferences before the process ends.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				doExit();
			}
		});
		
		// pack sizes the frame from the preferred sizes of its parts; the main panel asks for the
		// table's width plus 10 by 600 pixels. The result is then compared with the usable screen
		// area.
		pack();
		
        java.awt.Rectangle lScreenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        
        // The minimum size is the packed size capped by the maximum window bounds in each
        // dimension. The frame can't be shrunk below its packed layout, but never demands more
        // than the screen offers.
        GUIUtilities.setMinimumSize(this, (int)java.lang.Math.min(getWidth(), lScreenSize.getWidth()), (int)java.lang.Math.min(getHeight(), lScreenSize.getHeight()));

        // If the packed frame is wider or taller than the usable screen, it is maximized instead
        // of centered.
        if(lScreenSize.getWidth() < getWidth() || lScreenSize.getHeight() < getHeight())
		{
			this.setExtendedState(this.MAXIMIZED_BOTH);
		}
		else
		{
			GUIUtilities.centerOnScreen(this);
		}
        // Starts in welcome mode: the split pane is replaced by the gray placeholder and every
        // result action is disabled.
        setWelcomeMode();
	}
    
	/**
	 * Creates the vertical split, with the table on top and the comparison view below, and stores
	 * the split, the main panel and the placeholder in the fields the mode setters swap.
	 */
	private java.awt.Component createMainPanel()
	{
		javax.swing.JPanel mainPanel = new javax.swing.JPanel(new BorderLayout());

		javax.swing.JSplitPane desktop = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
		com.ralrerix.tools.mautils.utilities.GUIUtilities.removeSplitPaneDividerColor(desktop);
		// createTable runs first. It also creates mSummaryStatusBar, which setWelcomeMode later
		// resets.
		desktop.add(createTable());

		desktop.add(createComparisonDisplayer());
		desktop.setBorder(null);
		// A resize weight of 0.3 gives the table 30% of any extra height when the window grows.
		// The initial 150-pixel divider is replaced by loadUserPreferences.
		desktop.setResizeWeight(0.3);
		desktop.setDividerLocation(150);
		desktop.setContinuousLayout(true);

		mainPanel.add(desktop, BorderLayout.CENTER);
		mainPanel.add(mMenus.getStatusBar(), BorderLayout.SOUTH);
		
		// Reads mTable's preferred width, so createTable must already have run above.
		mainPanel.setPreferredSize(new Dimension(mTable.getPreferredSize().width+10, 600));
		
		mDesktop = desktop;
		mMainPanel = mainPanel;
		mWelcomeDesktop = new JPanel();
		mWelcomeDesktop.setBackground(java.awt.Color.GRAY);
		
		return mainPanel;
	}
	
	/**
	 * Wraps the results table in a scroll pane with the summary status bar beneath it, all inside
	 * a titled border.
	 */
	private java.awt.Component createTable()
    {
	    javax.swing.JPanel tableContainer = new javax.swing.JPanel(new BorderLayout());
		
	    mTable = new ResultsViewerTable(this, this);
	    
	    mTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent me) 
            {
				// Only double clicks act here. The clicked column, not the row, chooses which
				// comparison tab opens.
				if(me.getClickCount() == 2)
                {
					int column = mTable.columnAtPoint(me.getPoint());
					showComparisonTabFor(column);
				}
			}
	    });
        
	    mTable.setCustomTagInfo(customTagInfo);
	    
	    javax.swing.JScrollPane tableScroll = new javax.swing.JScrollPane(mTable);
       
	    tableContainer.add(tableScroll, java.awt.BorderLayout.CENTER);
	    tableContainer.add(createSummaryStatusBar(), java.awt.BorderLayout.SOUTH);
        tableContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(LocalizedStrings.getString("IDS_MATESTER_RESULTS_SUMMARY")));
        
	    return tableContainer;
	}
	
    private java.awt.Component createSummaryStatusBar()
    {
        mSummaryStatusBar = new TestingStatusBar();
        
        return mSummaryStatusBar;
    }
    
	/**
	 * Builds the comparison area. mResults is the panel that enableResults and disableResults
	 * toggle, covering both the results toolbar and the view.
	 */
	private javax.swing.JPanel createComparisonDisplayer()
	{
		javax.swing.JPanel compPanel = new javax.swing.JPanel(new BorderLayout());

        mComparisonDisplayer = new ComparisonDisplayer(this, this);
        
        compPanel.add(mMenus.getResultsToolBar(), java.awt.BorderLayout.NORTH);
		compPanel.add(mComparisonDisplayer, java.awt.BorderLayout.CENTER);
	
		mResults = compPanel;
		return compPanel;
	}
	
	/**
	 * Dispatches every menu and toolbar command by comparing its action command, ignoring case,
	 * with fixed string keys; a command that matches none is ignored. The zoom buttons only move
	 * the zoom slider held by MenuFactory in steps of 10, and the radius buttons move the radius
	 * slider in steps of 1.
	 */
	public void actionPerformed(ActionEvent e)
	{
        final int SLIDER_ZOOM_DIF = 10;
        final int SLIDER_RADIUS_DIF = 1;
        
		String sCommand = e.getActionCommand();
		
		//File Menu
		if(sCommand.equalsIgnoreCase("IDS_MATESTER_CREATE_TEST"))
		{
			processCreateTest();
		}
		else if(sCommand.equalsIgnoreCase("IDS_MATESTER_LOAD_TEST"))
		{
			processLoadTest();
		}
		else if(sCommand.equalsIgnoreCase("IDS_MATESTER_OPEN_TEST_RESULTS"))
		{
			processLoadResults();
		}
		else if(sCommand.equalsIgnoreCase("IDS_MATESTER_VIEW_HTML_OUTPUT"))
		{
			displayTestSummaryHTML();
		}
		else if(sCommand.equalsIgnoreCase("IDS_CMDMGR_MENU_EXIT"))
		{
			doExit();
		}
		else if(sCommand.equalsIgnoreCase("IDS_MATESTER_TEST_SUMMARY"))
		{
			displayTestSummary();
		}

		//Window Menu
		else if(sCommand.equalsIgnoreCase("IDS_MATESTER_OVERLAP"))
		{
			processOverlap();
		}
		else if(sCommand.equalsIgnoreCase("IDS_CMDMGR_MENU_TILE_HORIZONTAL"))
		{
			processTileHorizontal();
		}
		else if(sCommand.equalsIgnoreCase("IDS_CMDMGR_MENU_TILE_VERTICAL"))
		{
			processTileVertical();
		}
		else if(sCommand.equalsIgnoreCase("IDS_MATESTER_SWAP"))
		{
			processSwap();
		}
		
		//The help menu
		else if(sCommand.equalsIgnoreCase("IDS_HELP"))
		{
			doHelp();
		}
		else if(sCommand.equalsIgnoreCase("IDS_CMDMGR_CONTENTS_AND_INDEX"))
		{
			processHelpContents();
		}
		else if(sCommand.equalsIgnoreCase("IDS_CMDMGR_MENU_ABOUT"))
		{
			processAbout();
		}
        
        //PAUSE & RESUME BUTONS
        else if(sCommand.equalsIgnoreCase("IDS_CMDMGR_MAEXEC_PAUSE"))
        {
            mMenus.setCanPause(false); //this way if you click on pause, the button is disabled immediately
        	// The pause itself runs on a worker with a progress dialog; see pauseExecution.
        	pauseExecution();
        }
        else if(sCommand.equalsIgnoreCase("IDS_MATESTER_RESUME"))
        {
            resumeExecution();
        }
        
        //DIFFERENCE BUTTONS
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_PREVIOUS"))
        {
            // Displayed index 1 is the data tab, the same index showComparisonTabFor uses for the
            // Data column. On any other tab, previous and next walk graph differences.
            if(mComparisonDisplayer.getDisplayedIndex() == 1){
	            mComparisonDisplayer.previousDataDifference();
	        }
            else
            	mComparisonDisplayer.previousGraphDifference();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_NEXT"))
        {
        	if(mComparisonDisplayer.getDisplayedIndex() == 1)
	            mComparisonDisplayer.nextDataDifference();
	        else
        		mComparisonDisplayer.nextGraphDifference();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_ZOOMIN"))
        {
        	// For example, a zoom value of 100 becomes 110; the slider decides what happens at its
        	// limits.
        	mMenus.setZoomSliderValue(mMenus.getZoomSliderValue()+SLIDER_ZOOM_DIF);
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_ZOOMOUT"))
        {
        	mMenus.setZoomSliderValue(mMenus.getZoomSliderValue()-SLIDER_ZOOM_DIF);
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_FIT_TO_CONTENTS"))
        {
            mComparisonDisplayer.fitToContents();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_FIT_TO_WINDOW"))
        {
            mComparisonDisplayer.fitToWindow();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_INCREASE_RADIUS"))
        {
        	mMenus.setRadiusSliderValue(mMenus.getRadiusSliderValue()+SLIDER_RADIUS_DIF);
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_DECREASE_RADIUS"))
        {
            mMenus.setRadiusSliderValue(mMenus.getRadiusSliderValue()-SLIDER_RADIUS_DIF);
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_INDIVIDUAL_DIFFERENCE"))
        {
            mComparisonDisplayer.showDifference();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_HIDE_DIFFERENCE"))
        {
            mComparisonDisplayer.hideDifference();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_SHOW_ALL_DIFFERENCES"))
        {
            mComparisonDisplayer.showAllDifferences();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_GOTO"))
        {
            // The difference number is passed as typed in the toolbar text field; the comparison
            // view interprets it.
            mComparisonDisplayer.goToDifference(mMenus.getDiffNumText());
        }
        
        //CUSTOM TAGS BUTONS
        else if(sCommand.equalsIgnoreCase("IDS_MATESTER_MN_CUSTOM_TAGS")){
        	customTagDialog.showDialog();
        }
        
        
        //RERUN BUTTONS
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_RERUN_TEST"))
        {
        	processRerunTest();
        }
        else if (sCommand.equalsIgnoreCase("IDS_MATESTER_RERUN_ITEM"))
        {
        	// Reruns every result currently selected in the table.
        	processRerun(mTable.getSelectedItem());
        }
        
        // Process Note buttons
        else if (sCommand.equalsIgnoreCase("editBaseNote"))
        {
            // Edit first reloads the stored note. The edit card opens only when a note comes back,
            // so with no manipulator the view stays as it is.
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getBaseInfoProvider();

            if(processRefreshNote(_selectedItem, ip) != null)
                mComparisonDisplayer.showNoteBaseCard("CARD_EDIT");
        }
        else if (sCommand.equalsIgnoreCase("refreshBaseNote"))
        {
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getBaseInfoProvider();

            // The note display is refreshed only after a successful reload, which returns a
            // non-null note.
            if(processRefreshNote(_selectedItem, ip) != null)
                mComparisonDisplayer.refreshNoteDisplay();
        }
        else if(sCommand.equalsIgnoreCase("submitBaseNote"))
        {
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getBaseInfoProvider();

            // Submit appends to the current note instead of replacing it. The new note is the
            // existing text, then a newline if that text was non-empty, then the login when the
            // provider is project-based, then a timestamp and the typed entry. Old note "ok"
            // becomes "ok", newline, "<login> <date> <time>:   <entry>".
            String _oldNote = processRefreshNote(_selectedItem, ip);
            StringBuffer _newNote = new StringBuffer();
            _newNote.append((_oldNote==null)?"":_oldNote);
            if(_oldNote!=null && "".compareTo(_oldNote)!=0)
                _newNote.append('\n');
            if(ip instanceof ProjectInformationProvider)
                _newNote.append(((ProjectInformationProvider)ip).getLogin());

            Date _date = new Date();
            // Short date and default-style time in the JVM's locale, joined by one space.
            String _timeStamp = DateFormat.getDateInstance(DateFormat.SHORT).format(_date);
            _timeStamp += " "+DateFormat.getTimeInstance().format(_date);
            _newNote.append(" "+_timeStamp+":   ");

            _newNote.append(mComparisonDisplayer.getBaseEntryText());
            // The entry field is cleared only after the update succeeds, so the typed text
            // survives when there is no manipulator.
            if(processUpdateNote(_selectedItem, ip, _newNote.toString()))
                mComparisonDisplayer.cleanBaseEntryText();
        }
        else if(sCommand.equalsIgnoreCase("okBaseNote"))
        {
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getBaseInfoProvider();
            // OK saves the whole edit-box text as the note, replacing the old one, and then
            // returns to the submit card.
            if(processUpdateNote(_selectedItem, ip, mComparisonDisplayer.getBaseEditText()))
                mComparisonDisplayer.showNoteBaseCard("CARD_SUBMIT");
        }
        else if(sCommand.equalsIgnoreCase("cancelBaseNote"))
        {
            // Cancel throws the edit away by switching cards without saving anything.
            mComparisonDisplayer.showNoteBaseCard("CARD_SUBMIT");
        }
        else if (sCommand.equalsIgnoreCase("editTargetNote"))
        {
            // The target-note commands mirror the base-note ones above, but use the target
            // configuration's information provider and the target cards and fields.
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getTargetInfoProvider();

            if(processRefreshNote(_selectedItem, ip) != null)
                mComparisonDisplayer.showNoteTargetCard("CARD_EDIT");
        }
        else if (sCommand.equalsIgnoreCase("refreshTargetNote"))
        {
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getTargetInfoProvider();

            if(processRefreshNote(_selectedItem, ip) != null)
                mComparisonDisplayer.refreshNoteDisplay();
        }
        else if(sCommand.equalsIgnoreCase("submitTargetNote"))
        {
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getTargetInfoProvider();

            String _oldNote = processRefreshNote(_selectedItem, ip);
            StringBuffer _newNote = new StringBuffer();
            _newNote.append((_oldNote==null)?"":_oldNote);
            if(_oldNote!=null && "".compareTo(_oldNote)!=0)
                _newNote.append('\n');
            if(ip instanceof ProjectInformationProvider)
                _newNote.append(((ProjectInformationProvider)ip).getLogin());

            Date _date = new Date();
            String _timeStamp = DateFormat.getDateInstance(DateFormat.SHORT).format(_date);
            _timeStamp += " "+DateFormat.getTimeInstance().format(_date);
            _newNote.append(" "+_timeStamp+":   ");

            _newNote.append(mComparisonDisplayer.getTargetEntryText());
            if(processUpdateNote(_selectedItem, ip, _newNote.toString()))
                mComparisonDisplayer.cleanTargetEntryText();
        }
        else if(sCommand.equalsIgnoreCase("okTargetNote"))
        {
            ComparisonResult _selectedItem = mComparisonDisplayer.getDisplayedResult();
            InformationProvider ip = mController.getConfig().getTargetInfoProvider();
            if(processUpdateNote(_selectedItem, ip, mComparisonDisplayer.getTargetEditText()))
                mComparisonDisplayer.showNoteTargetCard("CARD_SUBMIT");
        }
        else if(sCommand.equalsIgnoreCase("cancelTargetNote"))
        {
            mComparisonDisplayer.showNoteTargetCard("CARD_SUBMIT");
        }

	}

    /**
     * Returns the current note for a result from the system described by ip, or null when there is
     * no manipulator. On a ConnectionException it offers Retry or Cancel. Retry calls itself again
     * with the same arguments, so each new failure shows the dialog again; Cancel turns the
     * failure into an IllegalStateException for the caller.
     */
    private String processRefreshNote(ComparisonResult selectedItem, InformationProvider ip) 
    {
        try
        {
            if(mController.getManipulator() == null)
                return null;
            return mController.getManipulator().refreshNote(selectedItem, ip);
        } catch (IllegalStateException e)
        {
            MAJLogger.getLogger("MAIntMgr").debug(ExceptionUtils.getStackTrace(e));
            // An IllegalStateException is logged and rethrown unchanged to the action handler's
            // caller.
            throw e;
        }
        catch (ConnectionException e) 
        {
            Object[] _options = {LocalizedStrings.getString("IDS_MATESTER_RETRY"), 
                                 LocalizedStrings.getString("IDS_CANCEL")};
            
            // Retry is options[0], and choosing the first option returns 0, which equals
            // OK_OPTION. Cancel returns 1, and closing the dialog returns CLOSED_OPTION (-1); both
            // take the abort branch.
            if(JOptionPane.showOptionDialog(this, StringUtilities.splitString(e.getLocalizedMessage(),70),
                    LocalizedStrings.getString("IDS_CMDMGR_ERROR"), 
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
                    null, _options, _options[0]) == JOptionPane.OK_OPTION)
                
                return processRefreshNote(selectedItem, ip); // retry
            else
                throw new IllegalStateException(e.getMessage()); //abort
        }
    }

    /**
     * Same retry pattern as processRefreshNote, but it writes newNote. It returns true on success
     * and false when there is no manipulator; callers use the result to decide whether to clear
     * entry fields or switch cards.
     */
    private boolean processUpdateNote(ComparisonResult selectedItem, InformationProvider ip, String newNote) 
    {
        try
        {
            if(mController.getManipulator() == null){
                return false;
            }
            mController.getManipulator().updateNote(selectedItem, ip, newNote);
            return true;
        } catch (IllegalStateException e)
        {
            MAJLogger.getLogger("MAIntMgr").debug(ExceptionUtils.getStackTrace(e));
            throw e;
        } catch (ConnectionException e)
        {
            Object[] _options = {LocalizedStrings.getString("IDS_MATESTER_RETRY"), 
                                 LocalizedStrings.getString("IDS_CANCEL")};
            
            if(JOptionPane.showOptionDialog(this, StringUtilities.splitString(e.getLocalizedMessage(),70),
                    LocalizedStrings.getString("IDS_CMDMGR_ERROR"), 
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
                    null, _options, _options[0]) == JOptionPane.OK_OPTION)
                
                return processUpdateNote(selectedItem, ip, newNote); // retry
            else
                throw new IllegalStateException(e.getMessage()); //abort
        }
    }

	/**
	 * Maps a column header to a comparison tab by matching localized names: SQL/MDX gives tab 0,
	 * Data 1, Graph 2, Excel 3 and PDF 4. Any other column, such as a name or status column, gives
	 * tab 5.
	 */
	private void showComparisonTabFor(int column) {
		if(mTable.getColumnName(column).equals(LocalizedStrings.getString("IDS_MATESTER_GRAPH")))
		{
		    mComparisonDisplayer.showTab(2);
		}
		else if(mTable.getColumnName(column).equals(LocalizedStrings.getString("IDS_MATESTER_DATA")))
		{
		    mComparisonDisplayer.showTab(1);
		}
		else if(mTable.getColumnName(column).equals(LocalizedStrings.getString("IDS_MATESTER_SQL_MDX")))
		{
		    mComparisonDisplayer.showTab(0);
		}
		else if(mTable.getColumnName(column).equals(LocalizedStrings.getString("IDS_MATESTER_EXCEL")))
		{
		    mComparisonDisplayer.showTab(3);
		}
		else if(mTable.getColumnName(column).equals(LocalizedStrings.getString("IDS_MATESTER_PDF")))
		{
		    mComparisonDisplayer.showTab(4);
		}
		else
		{
		    mComparisonDisplayer.showTab(5);
		}
	}
	

	/**
	 * Reruns the whole test only when canRerunTest holds. Any failure is printed to standard error
	 * rather than shown to the user.
	 */
	private void processRerunTest() 
    {
		try
		{
            if(canRerunTest())
            {
            	mController.rerunTest();
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
	}

	/**
	 * Confirms first if an execution is running, then lets the user pick an XML results file and
	 * loads it on a SwingWorker whose percentage TaskRunner displays. LastResultsDir is stored
	 * right after the worker starts, not after the load finishes.
	 */
	private void processLoadResults()
    {
        final javax.swing.JFileChooser fileChooser = new com.ralrerix.tools.mautils.guicontrols.dialogs.FileChooser(OptionsManager.getInstance().getOptionValue("LastResultsDir"));

        // Cancelling or closing the confirm dialog aborts. The OK button of OK_CANCEL_OPTION
        // returns 0, the same value as YES_OPTION, so OK passes the check.
        if(mController.isBusy() && JOptionPane.showConfirmDialog(this,StringUtilities.splitString(LocalizedStrings.getString("IDS_MATESTER_EXECUTION_IN_PROCESS"),70), "RalreRix Integrity Manager", JOptionPane.OK_CANCEL_OPTION) != javax.swing.JOptionPane.YES_OPTION)
        {
            return;
        }
        
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new CustomFileFilter("XML Files", ".xml"));
        
        // Suggests the default results file name in the chooser.
        fileChooser.setSelectedFile(new java.io.File("ResultsSummary.xml"));

        if(fileChooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
            return;
        
	    // A named local class, so the observer inside can call the worker's protected setProgress
	    // through ResultsLoader.this.
	    class ResultsLoader extends SwingWorker<Void,Void>{

			private Observer observer;

			protected Void doInBackground() throws Exception
			{
				try
				{
					// The controller reports loading through ResultLoadedFromXMLMarker objects.
					// Progress is current*100/max in whole percent, so 37 of 200 gives 3700/200 =
					// 18.
					observer = new Observer(){
	
						public void update(Observable o, Object arg) {
							if(arg instanceof ResultLoadedFromXMLMarker){
								final ResultLoadedFromXMLMarker marker = (ResultLoadedFromXMLMarker)arg;
								ResultsLoader.this.setProgress((marker.getCurrent()*100)/marker.getMax());
							}
						}};
		            
				    mController.loadResults(fileChooser.getSelectedFile(),observer);
	            } 
	            catch (IOException e) 
	            {
					// The error is logged and shown from a separate thread while the worker itself
					// returns normally.
					Thread errorShower = new Thread(){
						public void run(){
							MAJLogger.getLogger("MAIntMgr").debug(e.getLocalizedMessage());
							javax.swing.JOptionPane.showMessageDialog(MainFrame.this,StringUtilities.splitString(e.getLocalizedMessage(),70), LocalizedStrings.getString("IDS_CMDMGR_ERROR"),JOptionPane.ERROR_MESSAGE);
						}
					};
					errorShower.start();
	            }
				return null;
			}
			
		}
	    
	    ResultsLoader task = new ResultsLoader();
		boolean isIndeterminate = false;
		boolean isCancelable = false;
		int lSecondsBeforePopup = 0;
		// Determinate mode lets the dialog show the percentages set by the observer. The dialog
		// pops up with no delay and has no cancel option.
		TaskRunner.addSwingWorkerToTaskRunner(this, task, 
											 isIndeterminate, 
											 isCancelable,
											 LocalizedStrings.getString("IDS_FEEDBACK_DIALOG_WAIT"),
											 LocalizedStrings.getString("IDS_CMDMGR_LOADING"), 
											 IconUtilities.getIcon("administration"), 
											 lSecondsBeforePopup);
		task.execute();
    
        OptionsManager.getInstance().setOptionValue("LastResultsDir",fileChooser.getSelectedFile().getParent());
    }

	/**
	 * Opens ResultsSummary.html from the configured output directory in the browser. A null from
	 * fileCanBeRead counts as unreadable, and a browser launch failure is rewrapped with the file
	 * path; both paths end in the same error dialog.
	 */
	private void displayTestSummaryHTML()
    {
        try
        {
            String htmlFile = mController.getConfig().getExecutionSettings().getOutputDirectory()+ System.getProperty("file.separator") +"ResultsSummary.html";
            
            if(FileUtilities.fileCanBeRead(htmlFile) == null)
            {
                throw new IOException(LocalizedStrings.localizeMessage("IDS_CMDMGR_UNIVERSAL_CMDLINE_INVALID_OUTPUT_FILE", new String[] {htmlFile}));
            }

            try
            {
            	MiscUtilities.openURLInBrowser(htmlFile);
            }
            catch(IOException e)
            {
                throw new IOException(LocalizedStrings.getString("IDS_MATESTER_UNABLE_TO_LAUNCH_BROWSER")+" "+htmlFile);
            }
        }
        catch (IOException io)
        {
            MAJLogger.getLogger("MAIntMgr").debug(io.getLocalizedMessage());
            JOptionPane.showMessageDialog(this, StringUtilities.splitString(io.getLocalizedMessage(),70),
                                          "RalreRix Integrity Manager", JOptionPane.ERROR_MESSAGE);
        }
	}

	/**
	 * Asks for confirmation before starting a new test while the controller is busy; the
	 * controller then handles test creation.
	 */
	private void processCreateTest()
    {
        if(mController.isBusy()) 
        {
            int result = JOptionPane.showConfirmDialog(this,StringUtilities.splitString(LocalizedStrings.getString("IDS_MATESTER_EXECUTION_IN_PROCESS"),70), 
                                                       "RalreRix Integrity Manager", JOptionPane.OK_CANCEL_OPTION);

            if (result != javax.swing.JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        mController.createTest();
    }

    /**
     * Same flow as processLoadResults, but for .mtc test configuration files. The dialog is
     * indeterminate because loadTest is given no observer to report progress through.
     */
    private void processLoadTest() 
    {
        final javax.swing.JFileChooser fileChooser = new com.ralrerix.tools.mautils.guicontrols.dialogs.FileChooser(OptionsManager.getInstance().getOptionValue("LastTestDir"));

        if(mController.isBusy())
        {
        	
            int result = JOptionPane.showConfirmDialog(this,StringUtilities.splitString(LocalizedStrings.getString("IDS_MATESTER_EXECUTION_IN_PROCESS"),70), "RalreRix Integrity Manager", JOptionPane.OK_CANCEL_OPTION);
            
        	if (result != JOptionPane.YES_OPTION)
                return;
        }
        
        
        
        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new CustomFileFilter("RalreRix Test Configuration (MTC) Files", ".mtc"));

        if(fileChooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
            return;
        
        SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
        	protected Void doInBackground() throws Exception
        	{
				try
				{
				    mController.loadTest(fileChooser.getSelectedFile());
	            } 
	            catch (IOException e) 
	            {
					Thread errorDisplayer = new Thread(){
						public void run()
						{
							MAJLogger.getLogger("MAIntMgr").debug(e.getLocalizedMessage());
							JOptionPane.showMessageDialog(MainFrame.this,StringUtilities.splitString(e.getLocalizedMessage(),70), LocalizedStrings.getString("IDS_CMDMGR_ERROR"),JOptionPane.ERROR_MESSAGE);
						}
					};
					errorDisplayer.start();
	            }
				return null;
        	}
        };
		boolean isIndeterminate = true;
		boolean isCancelable = false;
		int lSecondsBeforePopup = 0;
		TaskRunner.addSwingWorkerToTaskRunner(this, worker, 
											 isIndeterminate, 
											 isCancelable,
											 LocalizedStrings.getString("IDS_FEEDBACK_DIALOG_WAIT"),
											 LocalizedStrings.getString("IDS_CMDMGR_LOADING"), 
											 IconUtilities.getIcon("administration"), 
											 lSecondsBeforePopup);
		worker.execute();
        // Remembers the chosen folder as the next starting point for the chooser.
        OptionsManager.getInstance().setOptionValue("LastTestDir",fileChooser.getSelectedFile().getParent());

    }
    
    /**
     * Calls pause off the event dispatch thread, behind an indeterminate dialog labelled as
     * finishing the current reports. The Pause button was already disabled in actionPerformed
     * before this runs.
     */
    private void pauseExecution()
    {
        SwingWorker<Void,Void> lWorker = new SwingWorker<Void,Void>(){
        	
        	protected Void doInBackground() throws Exception
        	{
        	    mController.getManipulator().pause();
        	    return null;
        	}
        };
    
        boolean isIndeterminate = true;
		boolean isCancelable = false;
		int lSecondsBeforePopup = 0;
		TaskRunner.addSwingWorkerToTaskRunner(this, lWorker, 
											 isIndeterminate, 
											 isCancelable,
											 "RalreRix Integrity Manager",
                                             LocalizedStrings.getString("IDS_MATESTER_FINISHING_CURRENT_REPORTS"), 
											 IconUtilities.getIcon("pause"), 
											 lSecondsBeforePopup);
		
		lWorker.execute();
    }
    
    /**
     * Resumes on a plain thread with no progress dialog, keeping the event dispatch thread free.
     */
    private void resumeExecution()
    {
        Thread oWork = new Thread(){
            public void run(){
                mController.getManipulator().resume();
            }
        };
        oWork.start();
    }
	
	private void processAbout()
	{
        // Launch the hidden game instead of the about dialog when the menus report the mouse is in
        if(mMenus.isMouseIn()){
        	// The game loop runs on a new thread, off the event dispatch thread.
        	Thread t = new Thread(){
        		public void run(){
        			Game g = new Game(MainFrame.this);
        			g.gameLoop();
        		}
        	};
        	t.start();
        	return;
        }
		// Otherwise the about dialog opens with the application title.
		AboutDialog oAbout = new AboutDialog(this, 5);
		oAbout.setTitle("RalreRix Integrity Manager");
		oAbout.setVisible(true);
	}

	/**
	 *  Show help contents 
	 */
	private void processHelpContents()
	{
        com.ralrerix.matester.common.MiscUtilities.displayHelp("the_main_integrity_manager_window.htm");
	}

    /**
     * Part of HelpDisplayer; opens the same help page as the Help Contents menu entry.
     */
    public void doHelp()
    {
        com.ralrerix.matester.common.MiscUtilities.displayHelp("the_main_integrity_manager_window.htm");
    }

    /**
	 *  Do Exit
	 */
	private void doExit()
	{
	    // Asks for confirmation only when a manipulator exists and the controller is busy;
	    // cancelling keeps the application open.
	    if(mController.getManipulator() != null && mController.isBusy()){
	        int result = JOptionPane.showConfirmDialog(this,StringUtilities.splitString(LocalizedStrings.getString("IDS_MATESTER_EXECUTION_IN_PROCESS"),70), "RalreRix Integrity Manager", javax.swing.JOptionPane.OK_CANCEL_OPTION);
	        if (result != javax.swing.JOptionPane.YES_OPTION){
	            return;
	    }   }
	    // The worker aborts any running execution, saves preferences and ends the JVM. An
	    // IllegalStateException from abort is ignored, so exit still happens. The progress dialog
	    // waits one second before popping up, so a quick exit shows nothing.
	    SwingWorker<Void,Void> lWorker = new SwingWorker<Void,Void>(){

			protected Void doInBackground() throws Exception
			{
				try{
				    if(mController.getManipulator() != null && mController.isBusy())
				        mController.getManipulator().abort();
				}catch (IllegalStateException i){
				}
				
			      // Preferences are saved after the abort and before exit, since nothing runs
			      // after System.exit.
			      saveUserPreferences();
		          System.exit(0);
			      
				return null;
			}
	    };
        
        boolean isIndeterminate = true;
		boolean isCancelable = false;
		int lSecondsBeforePopup = 1;
		TaskRunner.addSwingWorkerToTaskRunner(this, lWorker, 
											 isIndeterminate, 
											 isCancelable,
											 "RalreRix Integrity Manager", 
                                             LocalizedStrings.getString("IDS_MATESTER_CLOSING_CURRENT_CONNECTIONS"), 
											 IconUtilities.getIcon("disconnect"), 
											 lSecondsBeforePopup);
		lWorker.execute();
	    
	    
	}

	/**
	 * Shows the summary dialog for the controller's current configuration.
	 */
	private void displayTestSummary()
	{
		TesterConfiguration currentConfig = mController.getConfig();
		
		TestSummaryDialog dialog = new TestSummaryDialog(currentConfig, this);
		dialog.setVisible(true);
	}

    /**
     * The tiled modes turn swapping off, because only overlap mode can enable it. Every layout
     * choice is written to the Layout option, so setPreferredWindowTile restores it at the next
     * start.
     */
    private void processTileVertical() 
    {
        mComparisonDisplayer.setViewMode(2);
        mMenus.setCanSwap(false);
        OptionsManager.getInstance().setOptionValue("Layout", 2);
    }

    private void processTileHorizontal() 
    {
        mComparisonDisplayer.setViewMode(1);
        mMenus.setCanSwap(false);
        OptionsManager.getInstance().setOptionValue("Layout",1);
    }  

    private void processSwap() 
    {
        mComparisonDisplayer.swap();
    }

    /**
     * Overlap enables Swap only while the comparison view is enabled, then stores layout 3.
     */
    private void processOverlap() 
    {
        mComparisonDisplayer.setViewMode(3);
        if(mComparisonDisplayer.isEnabled())
            mMenus.setCanSwap(true);
        OptionsManager.getInstance().setOptionValue("Layout",3);
    }

    /**
     * Updates the result's table row. If the same object, compared by reference, is open in the
     * comparison view, the view is redrawn too.
     */
    public void updateResult(ComparisonResult result){
        mTable.updateResult(result);
        
        if(mComparisonDisplayer.getDisplayedResult() == result){
            refreshDisplayedResult(result);
        }
    }

    /**
     * Replaces the table contents with the loaded results and shows their totals: result count,
     * complete, error and pending.
     */
    public void loadResults(LoadedResultsWrapper results){
		mTable.load(results.getResults());
    	
        mSummaryStatusBar.setReadyState(results.getResults().size(), results.getCounter().getComplete(), results.getCounter().getError(), results.getCounter().getPending()); 
        
	}

    public void addResult(ComparisonResult result){
		mTable.addResult(result);
	}

	/**
	 * Maps an execution-state ID to a UI mode and status-bar text. IDs 0 and 1 mean preparing (1
	 * also shows the preparing message), 2 running, 3 output generation, 4 and 7 idle (4 also
	 * resets the bar), and 6 paused. Any other ID, including 5, throws IllegalArgumentException.
	 */
	public void setStatus(ExecutionStateEnum status) {
		final String PREPARING_TO_RUN = LocalizedStrings.getString("IDS_MATESTER_PREPARING_TO_RUN");
        final String CREATING_XML = LocalizedStrings.getString("IDS_MATESTER_GENERATING_XML");
		switch(status.getID()){
			case 0:
				setPreparingMode();
				break;
			case 1:
                mSummaryStatusBar.setRunningState(PREPARING_TO_RUN);
				setPreparingMode();
				break;
			case 2:
				setRunningMode();
				break;
			case 3:
                mSummaryStatusBar.setRunningState(CREATING_XML);
				setGeneratingHTMLMode();
				break;
			case 4:
                mSummaryStatusBar.setReadyState();
				setIdleMode();
				break;
			case 6:
                mSummaryStatusBar.setPausedState();
				setPausedMode();
				break;
			case 7:
				setIdleMode();
				break;
			default:
				throw new IllegalArgumentException("unknown status");
		}
	}

    /**
     * Shows which object is being processed, with current-of-max progress.
     */
    public void showProcessingTestable(String testable, int current, int max)
    {
        String processingStr = LocalizedStrings.localizeMessage("IDS_MATESTER_PROCESSING_OBJECT", new String[] {testable});
        mSummaryStatusBar.setRunningState(processingStr, current, max);
    }
    
    public void showRunningReport(int current, int iTotal, int completed, int errors, int pending)
    {
        final String RUNNING_REPORTS = LocalizedStrings.getString("IDS_MATESTER_RUNNING_REPORTS");
        
        mSummaryStatusBar.setRunningState(RUNNING_REPORTS,current, iTotal, completed, errors, pending);
        // Once the last report has run and none are pending, for example 50 of 50 with 0 pending,
        // Pause is disabled because nothing is left to pause.
        if(pending == 0 && current == iTotal)
            mMenus.setCanPause(false);
    }
	
	/**
	 * Replaces the welcome panel with the split pane, clears the comparison view and fixes it to
	 * mode 4 with the window-layout actions off. Removing a component that is not a child does
	 * nothing, and validate lays out the swapped children.
	 */
	public void setOnlyOneSystemPerspective() {
	    mMenus.setCanUseWindowOptions(false);

        mMainPanel.remove(mWelcomeDesktop);
        mMainPanel.add(mDesktop, BorderLayout.CENTER);
        
        mComparisonDisplayer.cleanUP();
        
        mComparisonDisplayer.setViewMode(4);
        
        mMainPanel.validate();
		
        repaint();
	}

    
	/**
	 * Like the single-system perspective, but keeps the window-layout actions on and restores the
	 * saved Layout instead of mode 4.
	 */
	public void setMultipleSystemPerspective() 
    {
        mMenus.setCanUseWindowOptions(true);

        mMainPanel.remove(mWelcomeDesktop);
		mMainPanel.add(mDesktop, BorderLayout.CENTER);

        mComparisonDisplayer.cleanUP();
        
        setPreferredWindowTile();
        
        mMainPanel.validate();
	
        repaint();
	}
	
	/**
	 * Disables every result-related action, clears the table and zeroes the summary, then swaps
	 * the split pane out for the gray placeholder and disables the results panel.
	 */
	public void setWelcomeMode() {
        mMenus.setCanSeeTestSummary(false);
		mMenus.setCanViewHTML(false);
	    mMenus.setCanPause(false);
	    mMenus.setCanResume(false);
		mMenus.setCanRerunItem(false);
		mMenus.setCanRedoTest(false);
		mMenus.setCanFitContentsWindow(false);
        mTable.clear();
        
        mSummaryStatusBar.setReadyState(0,0,0);
        
        mMainPanel.remove(mDesktop);
        mMainPanel.add(mWelcomeDesktop, BorderLayout.CENTER);
        mMainPanel.validate();
		
        repaint();
        disableResults();
	}
	
	/**
	 * The test summary is available, but results stay disabled while the run is being prepared.
	 */
	public void setPreparingMode() {
        mMenus.setCanSeeTestSummary(true);
		mMenus.setCanViewHTML(false);
	    mMenus.setCanPause(false);
	    mMenus.setCanResume(false);
		mMenus.setCanRerunItem(false);
		mMenus.setCanRedoTest(false);
		
        disableResults();
	}
	
	/**
	 * Pause becomes available, and rerunning the whole test depends on canRerunTest. Rerunning a
	 * single item stays off during a run.
	 */
	public void setRunningMode(){
        mMenus.setCanSeeTestSummary(true);
		mMenus.setCanViewHTML(false);
	    mMenus.setCanResume(false);
	    mMenus.setCanPause(true);
		mMenus.setCanRerunItem(false);
		mMenus.setCanRedoTest(canRerunTest());
        
        enableResults();
	}
	
    /**
     * Every run control is off while output is generated, but the results stay viewable.
     */
    public void setGeneratingHTMLMode()
    {
        mMenus.setCanSeeTestSummary(true);
        mMenus.setCanViewHTML(false);
        mMenus.setCanPause(false);
        mMenus.setCanResume(false);
        mMenus.setCanRerunItem(false);
        mMenus.setCanRedoTest(false);
        
        enableResults();
    }
	
	/**
	 * Only Resume is offered among the run controls; results stay viewable and whole-test rerun
	 * depends on canRerunTest.
	 */
	public void setPausedMode(){
        mMenus.setCanSeeTestSummary(true);
		mMenus.setCanViewHTML(false);
	    mMenus.setCanPause(false);
	    mMenus.setCanResume(true);
		mMenus.setCanRerunItem(false);
		mMenus.setCanRedoTest(canRerunTest());
        enableResults();
	}
	
	/**
	 * The only mode in which the HTML output can be opened. Rerunning a single item here depends
	 * only on a table row being selected.
	 */
	public void setIdleMode()
    {
        mMenus.setCanSeeTestSummary(true);
        mMenus.setCanViewHTML(true);
        mMenus.setCanResume(false);
        mMenus.setCanPause(false);
        mMenus.setCanRedoTest(canRerunTest());
        mMenus.setCanRerunItem(mTable.getSelectedRow() != -1);

        enableResults();
	}
	

	/**
	 * True only when the configuration is a ConfigurationArchitect with at least one testable. A
	 * null configuration fails the first check, and any exception counts as false.
	 */
	private boolean canRerunTest() 
	{
	    try
        {
            return mController.getConfig()!= null && mController.getConfig() instanceof ConfigurationArchitect && mController.getConfig().getTestables() != null && mController.getConfig().getTestables().size() != 0;
        } 
        catch (Exception e) 
        {
            return false;
        }
    }

    /**
     * Enables the results panel, and refreshes its toolbar, only when it goes from disabled to
     * enabled. The compare tabs follow the table selection on every call.
     */
    private void enableResults()
	{
        if(!mComparisonDisplayer.isEnabled())
        {
            GUIUtilities.enableDialog(mResults);
            mComparisonDisplayer.updateResultsToolbar();
        }
        
        mComparisonDisplayer.enableCompareTabs(mTable.getSelectedRow()!=-1);
	}

	private void disableResults()
	{
        if(mComparisonDisplayer.isEnabled())
            GUIUtilities.disableDialog(mResults);
	}
	
	/**
	 * Switches to running mode before asking the controller to rerun the selected results, so the
	 * controls are locked at once.
	 */
	private void processRerun(Vector<ComparisonResult> selectedItem) 
	{
		setRunningMode();
		mController.rerun(selectedItem);
	}

	/**
	 * Slider changes act only once getValueIsAdjusting is false, that is when the user lets go of
	 * the thumb, so a drag does not rescale repeatedly. The graph-scale slider makes the view
	 * rescale, and the radius slider passes its value on; a change from any other source just
	 * refreshes the results toolbar.
	 */
	public void stateChanged(ChangeEvent e) 
	{
        if(e.getSource() instanceof JSlider)
        {
        	JSlider slider = (JSlider)e.getSource();
        	if(slider.getName()== "graphScale"){
        		if(!((JSlider)e.getSource()).getValueIsAdjusting()){
        			mComparisonDisplayer.scale();
        		}
        	}
        	else if(slider.getName() == "radius"){
        		if (!((JSlider)e.getSource()).getValueIsAdjusting()){
        			mComparisonDisplayer.changeRadius(slider.getValue());
        		}
        	}
        }
        else
            mComparisonDisplayer.updateResultsToolbar();
	}
    
    /**
     * Rerunning a single item needs both a selected row and an idle controller. The view is
     * redrawn only when the highlighted result is a different object from the one shown.
     */
    public void resultHighlighted(ComparisonResult highlighted)
    {
        mMenus.setCanRerunItem(mTable.getSelectedRow() != -1 && !mController.isBusy());
        
        mComparisonDisplayer.enableCompareTabs(mTable.getSelectedRow()!=-1);
        
        if(highlighted != mComparisonDisplayer.getDisplayedResult()){
            refreshDisplayedResult(highlighted);
        }
    }

    /**
     * Also called from updateResult. It recomputes rerun availability each time, since the busy
     * state may have changed since the last highlight.
     */
    public void refreshDisplayedResult(ComparisonResult highlighted) {
        mMenus.setCanRerunItem(mTable.getSelectedRow() != -1 && !mController.isBusy());
        mComparisonDisplayer.displayResult(highlighted);
    }
	
	/**
	 * Recomputes the custom-tag columns for every row in the table.
	 */
	public void refreshCustomTagForAllResultsInTable(){
		mTable.updateCustomTagColumnsForAllResults();
	}

	public TesterController getMController() {
		return mController;
	}
	
    
}
