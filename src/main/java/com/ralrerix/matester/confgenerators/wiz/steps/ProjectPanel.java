/*
 * A wizard step that collects a server name, port, authentication mode, login and password, then
 * lets the user pick a project and a load-balancing option. Editing any connection input calls
 * clearProjectPopulation, which marks the project list as stale and empties it. When the project
 * combo next gains focus, a SwingWorker fetches the name-to-ID map, fills the combo on the event
 * thread and calls refresh. refresh enables the project combo only when the connection inputs are
 * filled, and enables Next and Finish only when a project is selected. Opening the server
 * drop-down discovers servers on the local network.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.NumericDocument;
import com.ralrerix.matester.common.components.NonResizableContentPanelTemplate;
import com.ralrerix.matester.common.enums.EnumTesterAuthenticationMode;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.tools.mautils.guicontrols.ToolTipCellRenderer;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.TaskRunner;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardButtonConfig;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.serverconfig.ServerConfigException;
import com.ralrerix.web.objects.admin.serverconfig.ServerControlSource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ProjectPanel extends NonResizableContentPanelTemplate implements HelpDisplayer
{

	private static final long serialVersionUID = -7622565102230156204L;

	/** The default server port */
	private static final String DEFAULT_PORT = "34952";

	/** The input field for the server name */
	private JComboBox serverNameCombo;

	/** The input field for the server port */
	private JTextField serverPortField;

	/** The input field for the login */
	private JTextField loginField;

	/** The input field for the password */
	private JTextField passwordField;

	/** The selection box for the project */
	private JComboBox projectBox;
	
    /**
     * Holds the four EnumTesterAuthenticationMode values added in init; choosing WIN_AUTH makes
     * login and password read-only and lets refresh skip the login requirement.
     */
    private JComboBox authBox;
    
    /**
     * Read and written only through the load-balancing accessors; toggling it does not reset the
     * project list.
     */
    private JCheckBox useLoadBalancing;
    
    /**
     * Set when connection inputs change or by setProject, and cleared when a fetch starts, so
     * repeated focus on the project combo starts at most one fetch per change of inputs.
     */
    private boolean populateProjectsFlag = true;

	/** The button configuration */
	private final WizardButtonConfig buttonConfig;

	/** The help displayer */
	private final HelpDisplayer helpDisplayer;
	
	/**
	 * Set by populateServers just before it reopens the popup, so the popupMenuWillBecomeVisible
	 * event caused by that reopen is swallowed once instead of starting another discovery.
	 */
	private boolean isPopingServer = false;
	
	/**
	 * Maps each project name to its ID string; written by the background worker and by
	 * getProjectDSSID, and read on the event thread when selecting by ID.
	 */
	Map<String, String> projectMap;
	
	/**
	 * Constructs the panel.
	 * 
	 * @param oConfig
	 *            the button configuration
	 * @param oHelpDisplayer
	 *            the help displayer
	 */
	public ProjectPanel(final String subtitle, final WizardButtonConfig oConfig, final HelpDisplayer oHelpDisplayer)
	{
		super(subtitle, true);
		helpDisplayer = oHelpDisplayer;
		buttonConfig = oConfig;
		// init must run before the listeners below are added, since they use the components it
		// creates.
		init();

		// Passes focus given to the panel on to the server name combo, so typing starts in the
		// first field.
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(final FocusEvent event)
			{
				serverNameCombo.requestFocusInWindow();
			}
		});
		
		// Calls refresh again on resize so the width cap that refresh applies to the project combo
		// follows the new panel width.
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent event)
			{
				refresh();
			}
		});
	}

	/**
	 * @return the maximum size allowed horizontal
	 *         return -1 if failed getting size
	 */
	private int getMaxWidthAllowed(JComponent parentComp, JComponent sonComp)
	{
		// Gives the width left for sonComp: the parent's width, minus a 15-pixel margin, minus the
		// child's horizontal offset inside the parent. For example, a parent 600 wide with the
		// child starting 180 pixels in gives 600 - 15 - 180 = 405.
		try
		{
			if (parentComp == null || sonComp == null) return -1;
			
			return parentComp.getWidth() - 15 
					- (sonComp.getLocationOnScreen().x - parentComp.getLocationOnScreen().x);
		} catch (Exception e)
		{
			// getLocationOnScreen throws when a component is not showing; returning -1 makes
			// refresh skip its resize.
			return -1;
		}
	}

	/**
	 * Overload that selects by project name only.
	 */
	private void populateProjects(String defaultProjectSelection)
	{populateProjects(defaultProjectSelection, null);}
	private void populateProjects(String defaultProjectSelection, String defaultProjectSelectionDSSId)
	{
		// Clearing the flag before the worker starts means a second focus event during the fetch
		// does nothing until an input change sets the flag again.
		if (populateProjectsFlag)
		{
			populateProjectsFlag = false;
			// Empties the combo at once, so an old project list is not shown against new
			// connection settings while the fetch runs.
			projectBox.removeAllItems();
			SwingWorker<Void, Void> lWorker = new SwingWorker<Void, Void>()
			{

				protected Void doInBackground() throws Exception
				{
					try
					{
						// This blocking call runs on the worker thread, using the field values as
						// they are at the moment the worker runs.
						projectMap = MiscUtilities.getAvailableProjects(getServerName(), getPort(), getLogin(), getPassword(), Locale.getDefault());
						// Records whether the call returned null, so the empty-list message below
						// can tell a null result from an empty map.
						final boolean isNull = projectMap == null;
						if (projectMap == null)
						{
							// An empty map replaces null, so the code below can iterate without a
							// null check.
							projectMap = new HashMap();
						}
						final Set<String> names = projectMap.keySet();
						// Combo changes are posted to the event thread because doInBackground runs
						// on a worker thread.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								for (String name : names)
								{
									projectBox.addItem(name);
								}
						
								// Select by DSS ID when one is given, otherwise by project name
								if (StringUtils.isNotEmpty(defaultProjectSelectionDSSId))
								{
									for (String name : names)
									{
										String ids = projectMap.get(name);
										// Assumes every map value is non-null; a null ID in the map would
										// throw here, on the event thread.
										if (ids.equals(defaultProjectSelectionDSSId))
										{
											projectBox.setSelectedItem(name);
											break;
										}
									}
								}
								else if (StringUtils.isNotEmpty(defaultProjectSelection)) projectBox.setSelectedItem(defaultProjectSelection);
								// An empty result shows IDS_MATESTER_NO_PRIV when the call
								// returned null and IDS_MATESTER_NO_PROJECTS_RETURNED otherwise.
								projectBox.repaint();
								if (names.size() == 0)
								{
									// The dialog runs on its own thread so the modal call does not block
									// the event thread.
									Thread t = new Thread()
									{
										public void run()
										{
											// The message is wrapped at 70 characters and logged
											// at debug level before it is shown.
											String message = StringUtilities.splitString(
													LocalizedStrings.getString(isNull ? "IDS_MATESTER_NO_PRIV" : "IDS_MATESTER_NO_PROJECTS_RETURNED"), 70);
											MAJLogger.getLogger("MAIntMgr").debug(message);
											JOptionPane
													.showMessageDialog(ProjectPanel.this, message, LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_PROJECTS"),
															JOptionPane.ERROR_MESSAGE);
										}
									};
									t.start();
								}
								// Recomputes the Next/Finish state now that a selection may exist,
								// and applies the width cap to the newly filled combo.
								refresh();
							}
						});
					} catch (WebObjectsException e)
					{
						// A connection failure is logged and shown in an error dialog on its own
						// thread; focus then returns to the server name so the user can correct
						// the connection.
						MAJLogger.getLogger("MAIntMgr").debug(e.getMessage());
						Thread t = new Thread()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(ProjectPanel.this, StringUtilities.splitString(e.getMessage(), 70),
										LocalizedStrings.getString("IDS_MATESTER_NOMN_CONNECTION"), JOptionPane.ERROR_MESSAGE);
								serverNameCombo.requestFocusInWindow();
							}
						};
						t.start();
					}
					// Any other exception leaves doInBackground and is held by the SwingWorker
					// rather than shown here.
					return null;
				}

			};

			// The progress popup is registered only when the panel is inside a window: indefinite
			// progress, no cancel button and no delay before it appears.
			if (SwingUtilities.getWindowAncestor(this) != null)
			{
				boolean lIndefiniteProgress = true;
				boolean lCancelEnabled = false;
				int lSecondsBeforePopup = 0;
				TaskRunner.addSwingWorkerToTaskRunner(this, lWorker, lIndefiniteProgress, lCancelEnabled,
						LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"), LocalizedStrings.getString("IDS_MATESTER_POPULATING_PROJECTS"),
						IconUtilities.getIcon("project"), lSecondsBeforePopup);
			}

			// The worker is started here in both branches.
			lWorker.execute();
		}
	}

	/**
	 * Initializes the panel for display.
	 */
	private void init()
	{
		JLabel lServerNameLabel = GUIUtilities.initLabel("IDS_MATESTER_SERVERNAME");
		JLabel lServerPortLabel = GUIUtilities.initLabel("IDS_MATESTER_SERVERPORT");
		JLabel lAuthLabel = GUIUtilities.initLabel("IDS_MATESTER_AUTHENTICATION_MODE");
		JLabel lLogin = GUIUtilities.initLabel("IDS_CMDMGR_LOGIN_ID");
		JLabel lPassword = GUIUtilities.initLabel("IDS_CMDMGR_PASSWORD");
		JLabel lProject = GUIUtilities.initLabel("IDS_MATESTER_PROJECT");

		serverNameCombo = new JComboBox();
		serverPortField = new JTextField();
		// The port field uses a NumericDocument, and getPort parses its text with
		// Integer.parseInt.
		serverPortField.setDocument(new NumericDocument());
		authBox = new JComboBox();
		loginField = new JTextField();
		passwordField = new JPasswordField();
		passwordField.enableInputMethods(true);
		projectBox = new JComboBox();
		useLoadBalancing = GUIUtilities.initCheckBox("IDS_MATESTER_USE_LOAD_BALANCING");
		ToolTipCellRenderer lProjectRenderer = new ToolTipCellRenderer(projectBox.getRenderer());
		ToolTipCellRenderer lAuthBoxRenderer = new ToolTipCellRenderer(authBox.getRenderer());

		// Every connection input gets one of these two listeners, so any key release or selection
		// change throws away the current project list.
		KeyListener keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent event)
			{
				clearProjectPopulation();
			}
		};
		
		ItemListener itemListner = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				clearProjectPopulation();
			}
		};

		lServerNameLabel.setLabelFor(serverNameCombo);
		lServerPortLabel.setLabelFor(serverPortField);
		lAuthLabel.setLabelFor(authBox);
		lLogin.setLabelFor(loginField);
		lPassword.setLabelFor(passwordField);
		lProject.setLabelFor(projectBox);

		registerForDescription(serverNameCombo, LocalizedStrings.getString("IDS_MATESTER_SERVERNAME_FIELD_DESC"));
		registerForDescription(serverPortField, LocalizedStrings.getString("IDS_MATESTER_SERVERPORT_FIELD_DESC"));
		registerForDescription(authBox, LocalizedStrings.getString("IDS_MATESTER_AUTHENTICATION_FIELD_DESC"));
		registerForDescription(loginField, LocalizedStrings.getString("IDS_MATESTER_LOGIN_FIELD_DESC"));
		registerForDescription(passwordField, LocalizedStrings.getString("IDS_MATESTER_PWD_FIELD_DESC"));
		registerForDescription(projectBox, LocalizedStrings.getString("IDS_MATESTER_PROJECT_FIELD_DESC"));
		registerForDescription(useLoadBalancing, LocalizedStrings.getString("IDS_MATESTER_USE_LOAD_BALANCING_FIELD_DESC"));

		// Editable so a server name can be typed as well as picked from the discovered servers.
		serverNameCombo.setEditable(true);
		serverNameCombo.addKeyListener(keyListener);
		serverNameCombo.addItemListener(itemListner);
		serverNameCombo.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent event){}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent event){}

			public void popupMenuWillBecomeVisible(PopupMenuEvent event)
			{
				// Each opening of the drop-down runs discovery again, except the reopen that
				// populateServers schedules itself.
				if (!isPopingServer) populateServers();
				else isPopingServer = false;
			}

		});
		serverPortField.addKeyListener(keyListener);
		// setText fires no key event, so setting the default port does not clear the project list.
		serverPortField.setText(DEFAULT_PORT);
		loginField.addKeyListener(keyListener);
		passwordField.addKeyListener(keyListener);
    	authBox.addItem(EnumTesterAuthenticationMode.WIN_AUTH);
    	authBox.addItem(EnumTesterAuthenticationMode.DB_AUTH);
    	authBox.addItem(EnumTesterAuthenticationMode.STD_AUTH);
    	authBox.addItem(EnumTesterAuthenticationMode.LDAP_AUTH);

        // STD_AUTH is selected before the listener below is attached, so this first selection does
        // not run it and login and password start editable.
        authBox.setSelectedItem(EnumTesterAuthenticationMode.STD_AUTH);
		lAuthBoxRenderer.setIcon(IconUtilities.getIcon("result9"));
		authBox.setRenderer(lAuthBoxRenderer);
		
		authBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				// Under Windows authentication the login and password become read-only, and
				// refresh stops requiring a login.
				if (authBox.getSelectedItem() == EnumTesterAuthenticationMode.WIN_AUTH)
				{
					loginField.setEditable(false);
					passwordField.setEditable(false);
				}
				else
				{
					loginField.setEditable(true);
					passwordField.setEditable(true);
				}
				clearProjectPopulation();
			}
		});

		lProjectRenderer.setIcon(IconUtilities.getIcon("project"));
		
		projectBox.setRenderer(lProjectRenderer);
		projectBox.addFocusListener(new FocusAdapter()
		{
			public void focusGained(final FocusEvent event)
			{
				// Focus starts the fetch and passes the current selection, so that name is
				// selected again when the new list contains it.
				populateProjects(getProject());
			}
		});
		// Starts disabled; refresh enables it once a server and port are filled and a login is
		// given, or the mode is WIN_AUTH.
		projectBox.setEnabled(false);
		
		// Two parallel columns, labels on the left with an 80-pixel strut after each and inputs on
		// the right; both columns use the same 10-pixel struts and glue so each label lines up
		// with its input.
		Box lLeftContent = Box.createVerticalBox();
		lLeftContent.add(joinCompStrutInBox(lServerNameLabel, 80));
		lLeftContent.add(Box.createVerticalStrut(10));
		lLeftContent.add(Box.createVerticalGlue());
		lLeftContent.add(joinCompStrutInBox(lServerPortLabel, 80));
		lLeftContent.add(Box.createVerticalStrut(10));
		lLeftContent.add(Box.createVerticalGlue());
		lLeftContent.add(joinCompStrutInBox(lAuthLabel, 80));
		lLeftContent.add(Box.createVerticalStrut(10));
		lLeftContent.add(Box.createVerticalGlue());
		lLeftContent.add(joinCompStrutInBox(lLogin, 80));
		lLeftContent.add(Box.createVerticalStrut(10));
		lLeftContent.add(Box.createVerticalGlue());
		lLeftContent.add(joinCompStrutInBox(lPassword, 80));
		lLeftContent.add(Box.createVerticalStrut(10));
		lLeftContent.add(Box.createVerticalGlue());
		lLeftContent.add(joinCompStrutInBox(lProject, 80));
		lLeftContent.add(Box.createVerticalGlue());

		Box lRightContent = Box.createVerticalBox();
		lRightContent.add(joinCompStrutInBox(serverNameCombo, 0));
		lRightContent.add(Box.createVerticalStrut(10));
		lRightContent.add(Box.createVerticalGlue());
		lRightContent.add(joinCompStrutInBox(serverPortField, 0));
		lRightContent.add(Box.createVerticalStrut(10));
		lRightContent.add(Box.createVerticalGlue());
		lRightContent.add(joinCompStrutInBox(authBox, 0));
		lRightContent.add(Box.createVerticalStrut(10));
		lRightContent.add(Box.createVerticalGlue());
		lRightContent.add(joinCompStrutInBox(loginField, 0));
		lRightContent.add(Box.createVerticalStrut(10));
		lRightContent.add(Box.createVerticalGlue());
		lRightContent.add(joinCompStrutInBox(passwordField, 0));
		lRightContent.add(Box.createVerticalStrut(10));
		lRightContent.add(Box.createVerticalGlue());
		lRightContent.add(joinCompStrutInBox(projectBox, 0));
		lRightContent.add(Box.createVerticalGlue());

		Box lIntegratedContent = Box.createHorizontalBox();
		lIntegratedContent.add(lLeftContent);
		lIntegratedContent.add(lRightContent);

		Box lMainContent = Box.createVerticalBox();
		lMainContent.add(lIntegratedContent);
		lMainContent.add(Box.createVerticalGlue());
		lMainContent.add(joinCompStrutInBox(useLoadBalancing, 0));
		
		// These run after joinCompStrutInBox fixed every combo to TXT_PREF_DIMENSION. The project
		// combo may now grow wide, and refresh caps it later. The auth combo is capped at 220
		// pixels. Clearing the preferred sizes lets both combos compute their own.
		projectBox.setMaximumSize(new Dimension (Integer.MAX_VALUE, 20));
		projectBox.setPreferredSize(null);
		authBox.setMaximumSize(new Dimension(220, 20));
		authBox.setPreferredSize(null);
		
		// Puts 15 pixels above and below the form, 40 on the left and 200 on the right.
		lMainContent.setBorder(BorderFactory.createEmptyBorder(15, 40, 15, 200));
		setContent(lMainContent);
	}

	private Box joinCompStrutInBox(JComponent oComponent, int iStrutSize)
	{
		// Wraps one component in a horizontal box, followed by an optional strut and glue that
		// push it to the left. Text fields and combos get TXT_PREF_DIMENSION as their preferred,
		// minimum and maximum size alike. A null component yields a box holding only the strut and
		// glue.
		Box oBox = Box.createHorizontalBox();
		if (oComponent != null)
		{
			if (oComponent instanceof JTextField || oComponent instanceof JComboBox)
			{
				oComponent.setPreferredSize(GUIUtilities.TXT_PREF_DIMENSION);
				oComponent.setMinimumSize(GUIUtilities.TXT_PREF_DIMENSION);
				oComponent.setMaximumSize(GUIUtilities.TXT_PREF_DIMENSION);
			}
			oBox.add(oComponent);
		}
		if (iStrutSize > 0)
			oBox.add(Box.createHorizontalStrut(iStrutSize));
		oBox.add(Box.createHorizontalGlue());
		return oBox;
	}

	private void clearProjectPopulation()
	{
		// Marks the list stale so the next focus on the project combo fetches again, then empties
		// the list and clears the selection. With no selected index, refresh then disables Next
		// and Finish.
		populateProjectsFlag = true;
		projectBox.removeAllItems();
		projectBox.setSelectedIndex(-1);
		refresh();
	}

	private void populateServers()
	{
		// Runs on the event thread under a wait cursor; the discovered servers replace all items
		// in the combo.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		serverNameCombo.removeAllItems();
		try
		{
			Enumeration e = ServerControlSource.getInstance().getLocalNetworkServers(1).elements();
			while (e.hasMoreElements())
			{
				serverNameCombo.addItem(e.nextElement());
			}
			// The popup is re-shown below; skip the repopulation that event triggers
			isPopingServer = true;
			
			// Hiding and showing again later lets the popup resize to the new items after the
			// current popup event has finished.
			SwingUtilities.invokeLater(new Runnable()
			{
			       public void run()
			       {
			    	   serverNameCombo.hidePopup();
			    	   serverNameCombo.showPopup();
			       }
			   });
		} catch (ServerConfigException e)
		{
			// Server discovery failed; the list simply stays empty
		}
		// Restores the cursor after both a successful discovery and a ServerConfigException.
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * refresh() adjust UI Layout <br>
	 *    Adjust UI element default location <br>
	 *    Enable finish button on valid inputs <br>
	 */
	public void refresh()
	{
		boolean isPopupShown = false;
		// An open popup is hidden before the repaint and resize, then reopened on a later event.
		if (projectBox.isPopupVisible())
		{
			projectBox.hidePopup();
			isPopupShown = true;
		}
		projectBox.paintAll(projectBox.getGraphics());
		// Requires the WizardButtonConfig given to the constructor to be a
		// TesterWizardButtonConfig, otherwise this cast throws.
		TesterWizardButtonConfig lButtonConfig = (TesterWizardButtonConfig)buttonConfig;
		AbstractButton nextBtn = lButtonConfig.getNextButton();
		
		// The project combo is enabled only when server and port are non-empty and either a login
		// is given or the mode is WIN_AUTH. For example, server "srv", port 34952 and an empty
		// login under STD_AUTH leave it disabled.
		if ( getServerName().equals( "" ) || serverPortField.getText().equals( "" )
				|| (getLogin().equals( "" ) && !getAuthMode().equals( EnumTesterAuthenticationMode.WIN_AUTH )) )
			projectBox.setEnabled( false );
		else
			projectBox.setEnabled( true );
		
		// Next and Finish both depend only on whether a project is selected.
		boolean isEnabled = projectBox.getSelectedIndex() != -1;
		nextBtn.setEnabled( isEnabled );
		lButtonConfig.getFinishButton().setEnabled( isEnabled );
		
		// Caps the project combo to the space left in the panel. For example, a cap of 405 with a
		// combo 500 wide sets its maximum, preferred and current width to 405 at height 20. A
		// result of -1 skips this step.
		int xMaxY = getMaxWidthAllowed(this, projectBox);
		if (xMaxY > 0 && projectBox.getSize().width > xMaxY)
		{
			projectBox.setMaximumSize(new Dimension(xMaxY, 20));
			projectBox.setPreferredSize(new Dimension(xMaxY, 20));
			projectBox.setSize(xMaxY, 20);
			projectBox.paintAll(projectBox.getGraphics());
		}

		if (isPopupShown)
		{
			 SwingUtilities.invokeLater(new Runnable() {
			     public void run() {
			    	 projectBox.showPopup();
			     }
			 });
		}
	}

	/**
	 * Gets the server name specified by the user.
	 * 
	 * @return the server name
	 */
	public String getServerName()
	{
		// A null selection reads as an empty string, so the checks in refresh compare against ""
		// and not null.
		return serverNameCombo.getSelectedItem() == null ? "" : serverNameCombo.getSelectedItem().toString().trim();
	}

	/**
	 * Gets the server port specified by the user.
	 * 
	 * @return the server port
	 */
	public int getPort()
	{
		// Any text Integer.parseInt rejects, including an empty field, throws
		// NumberFormatException.
		return Integer.parseInt(serverPortField.getText());
	}

	/**
	 * Gets the login specified by the user.
	 * 
	 * @return the login
	 */
	public String getLogin()
	{
		return loginField.getText().trim();
	}

	/**
	 * Gets the password specified by the user.
	 * 
	 * @return the password
	 */
	public String getPassword()
	{
		// Trimmed in the same way as the login, so leading and trailing spaces are dropped.
		return passwordField.getText().trim();
	}

	/**
	 * Gets the project name selected by the user.
	 * 
	 * @return the project, <code>null</code> if the return value of
	 *         <code>JComboBox.getSelectedIndex()</code> is -1.
	 */
	public String getProject()
	{
		if (projectBox.getSelectedIndex() == -1)
		{
			return null;
		}
		return projectBox.getSelectedItem().toString();
	}

	public String getProjectDSSID() throws ConnectionException
	{
		if (projectBox.getSelectedIndex() == -1)
		{
			return null;
		}
		
		// If the map was never loaded, it is fetched here on the calling thread with the current
		// field values, and a WebObjectsException is wrapped in ConnectionException. A selected
		// name that is not in the map yields null.
		if (projectMap == null)
		{
			try
			{
				projectMap = MiscUtilities.getAvailableProjects(getServerName(), getPort(), getLogin(), getPassword(), Locale.getDefault());
			} catch (WebObjectsException e)
			{
				throw new ConnectionException(e.getMessage(), e);
			}
		}
		String lResult = projectMap.get(projectBox.getSelectedItem().toString());
		return lResult;
	}

	
	/**
	 * Gets the authentication mode selected by the user.
	 * 
	 * @return the authentication mode
	 */
	public EnumTesterAuthenticationMode getAuthMode()
	{
		// authBox holds only the enum values added in init.
		return (EnumTesterAuthenticationMode)authBox.getSelectedItem();
	}

	/**
	 * Gets the load-balancing for cluster specified by the user.
	 * 
	 * @return true if load-balancing for cluster is enabled
	 */
	public boolean isUseLoadBalancingForCluster()
	{
		return useLoadBalancing.isSelected();
	}

	/**
	 * Sets the load-balancing for cluster selection.
	 * 
	 * @param isUseLoadBalancing
	 *            load-balancing for cluster
	 */
	public void setUseLoadBalancingForCluster(boolean isUseLoadBalancing)
	{
		useLoadBalancing.setSelected(isUseLoadBalancing);
	}

	/**
	 * Sets the server name to display.
	 * 
	 * @param sServerName
	 *            the server name
	 */
	public void setServerName(final String sServerName)
	{
		// A null name shows as an empty string.
		serverNameCombo.setSelectedItem(sServerName == null ? "" : sServerName);
	}

	/**
	 * Sets the port to display.
	 * 
	 * @param iPort
	 *            the server port
	 */
	public void setPort(final int iPort)
	{
		// Shows the number as text; since no key event fires, the project list is not reset.
		serverPortField.setText(iPort + "");
	}

	/**
	 * Sets the login to display.
	 * 
	 * @param sLogin
	 *            the session login
	 */ 
	public void setLogin(final String sLogin)
	{
		loginField.setText(sLogin == null ? "" : sLogin);
		// Unlike the other setters, this calls refresh so the project combo's enabled state
		// follows the new login.
		refresh();
	}

	/**
	 * Sets the password to display.
	 * 
	 * @param sPwd
	 *            the session password
	 */
	public void setPassword(final String sPwd)
	{
		passwordField.setText(sPwd == null ? "" : sPwd);
	}

	/**
	 * Sets the project name to display.
	 * 
	 * @param sProject
	 *            the project name
	 */
	public void setProject(final String sProject)
	{
		// A non-null name becomes the only item and is selected, and the flag is set so the full
		// list is fetched the next time the combo gains focus. A null name keeps the current items
		// and clears the selection.
		if (sProject != null)
		{	
			populateProjectsFlag = true;
			
			projectBox.removeAllItems();
			projectBox.addItem(sProject);
		}
		projectBox.setSelectedItem(sProject);
	}

	/**
	 * Sets authentication mode.
	 * 
	 * @param oAuthMode
	 *            the authentication mode
	 */
	public void setAuthMode(final EnumTesterAuthenticationMode oAuthMode)
	{
		// Changing the mode fires authBox's item listener, which updates the fields' editability
		// and clears the project list.
		authBox.setSelectedItem(oAuthMode);
	}
	
	/**
	 * Invoked when the help button is pressed. Invokes the <code>doHelp()</code>
	 * method of the <code>HelpDisplayer</code> which was passed to this panel.
	 */
	public void doHelp()
	{
		// Passes the request on to the displayer given to the constructor.
		helpDisplayer.doHelp();
	}

}
