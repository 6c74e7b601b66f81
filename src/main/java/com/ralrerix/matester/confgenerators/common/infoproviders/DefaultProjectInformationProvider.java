package com.ralrerix.matester.confgenerators.common.infoproviders;

import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.MultiOptionDialog;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumTesterAuthenticationMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationEventHandler;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.common.testables.DefaultDocumentTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportFolderTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultSearchTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultShortcutTestable;
import com.ralrerix.tools.mautils.guicontrols.ToolTipCellRenderer;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.MSTRTester.ComplianceInfoImpl;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebShortcut;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Default implementation of a ProjectInformationProvider.
 * 
 */
public class DefaultProjectInformationProvider extends DummyProjectInformationProvider {
	private static final long serialVersionUID = 5817720355923961666L;

	static public final String TESTER_PRIVILEGE_SERVER_VERSION = "8.1.210.150";

	private String password = "";

	private transient ComplianceInfoImpl complianceInfo = null;

	/**
	 * Refers to the the root folder in the I-Server project. Only the first
	 * level is is populated at any time.
	 */
	private transient DefaultReportFolderTestable root;

	/**
	 * Private My Objects folder for the current user
	 */
	private transient WebFolder personalObjectsFolder;

	/**
	 * The webSession that represents this project information.
	 */
	private transient WebIServerSession webSession;

	/**
	 * Does the information correspond to the stuff on the I-Server?
	 */
	private boolean isDirty = true;

	/**
	 * Whether the compliance information and tester privilege have been checked
	 * for the current connection settings.
	 */
	private boolean licensingHasBeenChecked = false;

	/**
	 * handles events fired when a configuration changes.
	 */
	private final transient ConfigurationEventHandler eventHandler;

	/**
	 * boolean that enables the user to only type in the password once during
	 * population time
	 */
	private boolean isPasswordInitiated = false;

	private Map<Integer, String> mDefaultFolderIDs = new HashMap<Integer, String>();

	/**
	 * @return the default folder IDs, keyed by the folder type passed to
	 *         getFolderID()
	 */
	public Map<Integer, String> getDefaultFolderNames() {
		return mDefaultFolderIDs;
	}

	/**
	 * 
	 * @param eventHandler
	 *            handles events fired when a configuration changes.
	 */
	public DefaultProjectInformationProvider(ConfigurationEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Sets the authentication mode.
	 * 
	 * @param authMode
	 *            the authentication mode
	 * 
	 */
	@Override
	public void setAuthMode(int authMode) {
		if (authMode != this.authMode) {
			setDirty();
			this.authMode = authMode;
			eventHandler.fireInfoProviderChanged(this);
		}
	}

	@Override
	public void setLogin(String login) {
		if (!login.equals(this.login)) {
			setDirty();
			eventHandler.fireInfoProviderChanged(this);
		}
		this.login = login;
	}

	public void setPassword(String password) {
		if (password != null && !password.equals(this.password)) {
			setDirty();
		}
		this.password = password;

		if (password != null) {
			isPasswordInitiated = true;
		} else {
			isPasswordInitiated = false;
		}
	}

	@Override
	public void setPort(int port) {
		if (port != this.port) {
			setDirty();
			eventHandler.fireInfoProviderChanged(this);
		}
		this.port = port;
	}

	@Override
	public void setProjectName(String projectName) {
		if (!projectName.equals(this.projectName)) {
			setDirty();
			eventHandler.fireInfoProviderChanged(this);
		}
		this.projectName = projectName;
	}

	@Override
	public void setServerName(String serverName) {
		if (!serverName.equals(this.serverName)) {
			setDirty();
			eventHandler.fireInfoProviderChanged(this);
		}
		this.serverName = serverName;
	}

	/**
	 * Marks the project as dirty.
	 */
	private void setDirty() {
		isDirty = true;
		licensingHasBeenChecked = false;
	}

	/**
	 * Sets if it's using data source-load balanced cluster or not
	 * 
	 * @param iUseLoadBalancing
	 *            Use data source-load balanced or not
	 */
	@Override
	public void setUseLoadBalancingForCluster(boolean iUseLoadBalancing) {
		if (mIsUseLoadBalancingForCluster != iUseLoadBalancing) {
			mIsUseLoadBalancingForCluster = iUseLoadBalancing;
			eventHandler.fireConfigurationChanged();
		}
	}

	/**
	 * Tries to connect to the project.
	 * 
	 * @throws ConnectionException
	 */
	public void testConnection() throws ConnectionException {
		connect();
		closeConnection();
	}

	/**
	 * Connects to the project. Once the connection is established, the webSession
	 * is kept.
	 * 
	 * @throws ConnectionException
	 */
	public synchronized void connect() throws ConnectionException {
		try {
			// A new session is built only when settings changed, no session exists, or the old one
			// died. Otherwise the cached session and root are reused.
			if (isDirty || webSession == null || !webSession.isAlive()) {
				// Clearing first drops the old root, personal folder and licensing state, so
				// nothing from a previous server leaks into the new session.
				clearConnection();

				webSession = getSession();

				WebFolder rootFolder = webSession.getFactory().getObjectSource().getRoot();
				root = new DefaultReportFolderTestable(rootFolder);

				updateDefaultFolderIDs();

				// Cleared only after the session, root and folder IDs are all set. A failure above
				// leaves the provider dirty, so the next call retries.
				isDirty = false;
			}

		} catch (WebObjectsException woe) {
			// On failure the half-built state is discarded, so webSession is null rather than
			// pointing at an unusable session.
			clearConnection();
			throw new ConnectionException(woe.getLocalizedMessage());
		}
	}

	private WebIServerSession getSession() throws ConnectionException {
		// The dialog appears only when no password has been set. A cancel there throws
		// IllegalStateException out of connect.
		if (!isPasswordInitiated) {
			showInputDialog();
		}

		WebObjectsFactory wof = WebObjectsFactory.getInstance();
		WebIServerSession lWebSession = wof.getIServerSession();
		// Set the port, server and project
		lWebSession.setServerName(getServerName());
		lWebSession.setServerPort(getPort());
		lWebSession.setAuthMode(getAuthenticationMode());

		// set login & password unless the authentication mode is 2
		if (getAuthenticationMode() != 2) {
			lWebSession.setLogin(getLogin());
			lWebSession.setPassword(getPassword());
		}

		// This may rewrite projectName or dssID, so it must run before the project ID is read just
		// below.
		validateProject();
		String _dssID = getProjectDSSID();
		// A known project ID takes precedence. The name is used only when the ID is null or empty.
		if (_dssID != null && !"".equals(_dssID)) {
			lWebSession.setProjectID(_dssID);
		} else {
			lWebSession.setProjectName(getProjectName());
		}
		lWebSession.setApplicationType(26);

		int flag = lWebSession.getSessionFlags();

		flag |= 1;
		flag |= 0x100;
		flag |= 0x10;
		// The extra flag is added only when load balancing for the cluster is off.
		if (!mIsUseLoadBalancingForCluster) {
			flag |= 0x200;
		}

		lWebSession.setSessionFlags(flag);
		lWebSession.setLocale(Locale.getDefault());

		try {
			// Call any object from I-Server to get the session ID
			lWebSession.getSessionID();
			// Get server version and set it
			version = lWebSession.getServerVersion();

			// check tester privileges only if:
			// 1. server version is at least TESTER_PRIVILEGE_SERVER_VERSION
			// 2. compliance info not already retrieved. It's possible to
			// connect to multiple servers and we cannot assume the same compliance
			// information belongs to all
			if (!licensingHasBeenChecked) {
				ComplianceInfoImpl info = new ComplianceInfoImpl(lWebSession.getFactory());
				complianceInfo = info;

				// Plain string comparison, not numeric: "8.10.0" sorts before "8.2.0". Versions
				// must share the same digit widths for this to order correctly.
				if (version.compareTo(TESTER_PRIVILEGE_SERVER_VERSION) >= 0) {
					if (!lWebSession.checkUserPrivilege(139)) {
						throw new ConnectionException(LocalizedStrings.localizeMessage("IDS_MATESTER_NO_PRIV_TO_RUN",
								new String[] { login, projectName }));
					}
				}
				// Only set after the privilege check passes, so a refused user is rechecked on the
				// next attempt.
				licensingHasBeenChecked = true;
			}

		} catch (WebObjectsException woe) {
			throw new ConnectionException(ExceptionUtils.getLocalizedWebErrorMsg(woe));

		} catch (Exception re) {
			throw new ConnectionException(re.getLocalizedMessage());
		}
		return lWebSession;

	}

	/**
	 * Returns the version of the server the tester is connected to.
	 * 
	 * @return the server version string
	 */
	@Override
	public String getServerVersion() {
		if (version == null) {
			// version is only set by a successful getSession call.
			throw new IllegalStateException("not conntected");
		}
		return version;
	}

	/**
	 * Initializes variables used for connection
	 */
	private void clearConnection() {
		personalObjectsFolder = null;
		root = null;
		complianceInfo = null;
		licensingHasBeenChecked = false;
		closeConnection();
	}

	/**
	 * Closes the current session, if any, and disconnects from its server.
	 */
	public void closeConnection() {
		try {
			if (webSession != null) {
				webSession.closeSession();
				// The cluster is disconnected by server name, so this must run before webSession
				// is nulled in finally.
				WebObjectsFactory.getInstance().getClusterAdmin().disconnect(webSession.getServerName());
			}
		} catch (WebObjectsException woe) {
			MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
			intMgrLogger.error(MiscUtilities.exceptionToString(woe));
		} finally {
			// Runs even when closing fails, so a failed close never leaves a stale session behind.
			webSession = null;
		}
	}

	/**
	 * 
	 * @return the compliance information retrieved on connection
	 */
	public ComplianceInfoImpl getComplianceInfo() {
		return complianceInfo;
	}

	/**
	 * Populates a folder of the project information.
	 * 
	 * @param iTestable
	 *            the folder to populate
	 * @throws ConnectionException
	 */
	public void populate(DefaultReportFolderTestable iTestable) throws ConnectionException {
		try {
			connect();
			// convert the instance of ReportFolderTestable to WebFolder.
			WebFolder iFolder = (WebFolder) webSession.getFactory().getObjectSource().getObject(iTestable.getGUID(),
					iTestable.getType(), false);

			// If we are populating something we just want less than all
			SimpleList filtering = iFolder.getTypeRestrictions();
			// Limits the listing to the types handled in the switch below, plus search objects.
			filtering.add(8);
			filtering.add(3);
			filtering.add(55);
			filtering.add(39);
			filtering.add(18);
			iFolder.setFlags(0x20000002 | iFolder.getFlags());
			iFolder.populate();
			// Old children are dropped before the new ones are added, so repeated population does
			// not duplicate entries.
			iTestable.cleanContents();

			// If the root is populated, add the My Personal Objects folder
			if (iTestable.equals(root) && getPersonalObjectsFolder() != null) {

				personalObjectsFolder.setFlags(personalObjectsFolder.getFlags() | 2);
				personalObjectsFolder.populate();

				// Add the personal objects folder to the root testable.
				DefaultReportFolderTestable lFolderTestable = new DefaultReportFolderTestable(
						LocalizedStrings.getString("IDS_MATESTER_MY_PERSONAL_OBJECTS"), personalObjectsFolder, 1);
				iTestable.addTestable(lFolderTestable);
			}

			// Empty folder: after the personal folder step, nothing else is added.
			if (iFolder.size() <= 0) {
				return;
			}

			WebDisplayUnits units = iFolder.getChildUnits();

			if (units == null) {
				return;
			}
			for (int i = 0; i < units.size(); i++) {
				WebDisplayUnit lDisplayUnit = units.get(i);

				switch (lDisplayUnit.getDisplayUnitType()) {
				case 3:
					WebObjectInfo lReport = (WebObjectInfo) lDisplayUnit;
					lReport.setFlags(lReport.getFlags() | 2);

					// populate it now, as it is needed later to display a lock
					// icon over the object if it's locked
					try {
						lReport.populate();
					} catch (Exception e) {
						// skip objects that cannot be populated
						continue;
					}

					DefaultReportTestable lReportTestable = new DefaultReportTestable(lReport);

					iTestable.addTestable(lReportTestable);
					break;
				case 8:
					// Reuses iFolder for the child. This is safe only because the parent's units
					// were already fetched above.
					iFolder = (WebFolder) lDisplayUnit;
					iFolder.setFlags(iFolder.getFlags() | 2);
					DefaultReportFolderTestable lFolderTestable = new DefaultReportFolderTestable(iFolder);
					iTestable.addTestable(lFolderTestable);
					break;
				case 18:
					WebShortcut lShortcut = (WebShortcut) lDisplayUnit;
					WebObjectInfo target = lShortcut.getTarget();
					int type = target.getType();
					// Shortcuts are kept only when they point to a folder, search, report or
					// document and the access bit 1 is granted on the target.
					if ((type == 8
							|| type == 39
							|| type == 3
							|| type == 55)
							&& (target.getAccessGranted() & 1) != 0) {
						lShortcut.setFlags(lShortcut.getFlags() | 2);

						// populate it now, as it is needed later to display a lock
						// icon over the object if it's locked
						try {
							lShortcut.populate();
						} catch (Exception e) {
							// skip objects that cannot be populated
							continue;
						}
						DefaultShortcutTestable lShorcutTestable = new DefaultShortcutTestable(lShortcut);
						iTestable.addTestable(lShorcutTestable);
					}
					break;
				case 39:
					WebObjectInfo lSearch = (WebObjectInfo) lDisplayUnit;
					lSearch.setFlags(lSearch.getFlags() | 2);
					try {
						lSearch.populate();
					} catch (Exception e) {
						continue;
					}
					DefaultSearchTestable lSearchTestable = new DefaultSearchTestable(lSearch);
					iTestable.addTestable(lSearchTestable);
					break;
				case 55:
					WebObjectInfo lDocument = (WebObjectInfo) lDisplayUnit;
					lDocument.setFlags(lDocument.getFlags() | 2);
					try {
						lDocument.populate();
					} catch (Exception e) {
						continue;
					}

					int subType = lDocument.getSubType();
					// filter out link documents
					if (subType == 14080) {
						continue;
					}
					DefaultDocumentTestable lDocumentTestable = new DefaultDocumentTestable(lDocument);
					iTestable.addTestable(lDocumentTestable);
					break;
				default:
					break;
				}
			}
		} catch (WebObjectsException e) {
			// Keeps the cause attached so the embedded server error stays available.
			throw new ConnectionException(ExceptionUtils.getEmbeddedMessage(e), e);
		}
	}

	@Override
	public String getLogin() {
		return login;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public String getProjectName() {
		return projectName;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	public DefaultReportFolderTestable getRootTestable() {
		return root;
	}

	/**
	 * 
	 * @param testable
	 * @return a list of the ancestors of the given testable
	 * @throws ConnectionException
	 */
	public List<Object> getPopulationPath(Testable testable) throws ConnectionException {
		LinkedList<Object> result = new LinkedList<Object>();
		try {
			connect();
			WebObjectInfo object = webSession.getFactory().getObjectSource().getObject(testable.getGUID(),
					testable.getType(), true);
			// If the personal objects folder for the user is on the path,
			// we stop there instead of walking up to the root.
			// Without a personal objects folder we have:
			// root ----> <every ancestor> --> testable
			// With a personal objects folder we have:
			// personal objects folder ---> <every other node> ---> testable.

			WebFolder personalObjectFolder = getPersonalObjectsFolder();

			// Build the path from testable to Root
			result.addFirst(object.getID());
			// Walks up from the object, prepending each ancestor, so the list reads from the top
			// down. For root/A/B/obj the list becomes [root, A, B, obj].
			while (object.getParent() != null) {
				if (personalObjectFolder != null && object.getID().equals(personalObjectFolder.getID())
						&& object.getParent().getID().equals(personalObjectFolder.getParent().getID())) {

					// Add the grandparent of the personal objects folder and stop
					result.addFirst(object.getParent().getParent());
					break;
				}
				result.addFirst(object.getParent().getID());
				object = object.getParent();
			}
		} catch (WebObjectsException e) {
			throw new ConnectionException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new ConnectionException(e.getMessage());
		}

		// Remove the root because it is already populated.
		result.removeFirst();
		return result;
	}

	private WebFolder getPersonalObjectsFolder() {
		// Looked up lazily and cached. A lookup that fails or returns null is retried on the next
		// call.
		if (personalObjectsFolder == null) {
			try {
				String myPersonalObjectsID = webSession.getFactory().getObjectSource()
						.getFolderID(19);
				if (myPersonalObjectsID != null) {
					WebFolder folder = (WebFolder) webSession.getFactory().getObjectSource().getObject(
							myPersonalObjectsID, 8, true);
					personalObjectsFolder = folder;
				}
			} catch (WebObjectsException e) {
				// Do not keep a stale folder when the lookup fails.
				personalObjectsFolder = null;
			}
		}
		return personalObjectsFolder;
	}

	private void updateDefaultFolderIDs() {
		// Entries are rebuilt on every new connection. If a lookup fails part way, only the IDs
		// read before the failure remain.
		mDefaultFolderIDs.clear();

		try {
			String lFolderID = webSession.getFactory().getObjectSource()
					.getFolderID(19);
			mDefaultFolderIDs.put(new Integer(19), lFolderID);
			lFolderID = webSession.getFactory().getObjectSource().getFolderID(21);
			mDefaultFolderIDs.put(new Integer(21), lFolderID);
			lFolderID = webSession.getFactory().getObjectSource().getFolderID(22);
			mDefaultFolderIDs.put(new Integer(22), lFolderID);
			lFolderID = webSession.getFactory().getObjectSource().getFolderID(20);
			mDefaultFolderIDs.put(new Integer(20), lFolderID);
			lFolderID = webSession.getFactory().getObjectSource().getFolderID(23);
			mDefaultFolderIDs.put(new Integer(23), lFolderID);
		} catch (WebObjectsException e) {
			MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
			intMgrLogger.error(MiscUtilities.exceptionToString(e));
		}
	}

	/**
	 * @return Returns the authMode.
	 */
	@Override
	public int getAuthenticationMode() {
		return authMode;
	}

	/**
	 * Returns the contents of this project as an XML string.
	 * 
	 * @return an XML string
	 */
	@Override
	public String toXML() {
		return ConfigurationXMLHandler.projectInfoToXML(this);
	}

	@Override
	public int hashCode() {
		// Depends only on projectName, so it throws when projectName is null.
		return projectName.hashCode();
	}

	@Override
	public WebIServerSession createNewSession() throws ConnectionException {
		// Builds a separate session each time. The cached webSession, root and dirty flag are left
		// untouched.
		return getSession();
	}

	@Override
	protected void finalize() {
		// Ensures the server session is released if the object is collected without an explicit
		// close.
		closeConnection();
	}

	/**
	 * show user and name input dialog
	 * 
	 * @return the values entered in the dialog
	 * @throws IllegalStateException
	 *             if the user cancels the dialog
	 * @throws ConnectionException
	 *             if the connection with the entered values fails
	 */
	private synchronized Object[] showInputDialog() throws IllegalStateException, ConnectionException {

		String _message = StringUtilities.splitString(LocalizedStrings.getString("IDS_MATESTER_LOGIN_POPUP_MSG"), 70);
		String _title = LocalizedStrings.getString("IDS_TESTODBC_LOGIN");

		Component[] _descs = new Component[6];
		Component[] _inputs = new Component[6];

		
		_descs[0] = new JLabel(LocalizedStrings.getString("IDS_MATESTER_SERVERNAME"));
		_descs[1] = new JLabel(LocalizedStrings.getString("IDS_MATESTER_SERVERPORT"));
		_descs[2] = new JLabel(LocalizedStrings.getString("IDS_MATESTER_PROJECT"));
		_descs[3] = new JLabel(LocalizedStrings.getString("IDS_MATESTER_AUTHENTICATION_MODE"));
		_descs[4] = new JLabel(LocalizedStrings.getString("IDS_TESTODBC_LOGIN_ID"));
		_descs[5] = new JLabel(LocalizedStrings.getString("IDS_CMDMGR_PASSWORD"));

		_inputs[0] = new JLabel(getServerName());
		_inputs[1] = new JLabel(String.valueOf(getPort()));
		_inputs[2] = new JLabel(getProjectName());

		final JTextField loginField = new JTextField(getLogin());
		final JPasswordField passwordField = new JPasswordField();
		
		final JComboBox authBox = new JComboBox();
		authBox.addItem(EnumTesterAuthenticationMode.WIN_AUTH);
		authBox.addItem(EnumTesterAuthenticationMode.DB_AUTH);
		authBox.addItem(EnumTesterAuthenticationMode.STD_AUTH);
		authBox.addItem(EnumTesterAuthenticationMode.LDAP_AUTH);
		authBox.setSelectedItem(EnumTesterAuthenticationMode.getByWebInt(getAuthenticationMode()));
		ToolTipCellRenderer authRenderer = new ToolTipCellRenderer(authBox.getRenderer());
		authRenderer.setIcon(IconUtilities.getIcon("result9"));
		authBox.setRenderer(authRenderer);
		// Windows authentication needs no credentials, so both fields are locked while it is
		// selected.
		authBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (authBox.getSelectedItem() == EnumTesterAuthenticationMode.WIN_AUTH) {
					loginField.setEditable(false);
					passwordField.setEditable(false);
				} else {
					loginField.setEditable(true);
					passwordField.setEditable(true);
				}
			}
		});
		
		_inputs[3] = authBox;
		_inputs[4] = loginField;
		_inputs[5] = passwordField;

		Object[] _result = MultiOptionDialog.showMultiOptionDialog(null, new JLabel(_message), _title, _descs, _inputs,
				passwordField);
		if (_result != null) {
			String _oldLogin = getLogin();
			String _oldPassword = getPassword();
			int _oldAuthMode = getAuthenticationMode();

			if (_result[3] != null && _result[3] instanceof EnumTesterAuthenticationMode) {
				setAuthMode(((EnumTesterAuthenticationMode) _result[3]).getWebEquivalent());
			}

			// An empty login leaves the current login unchanged.
			if (_result[4] != null && !"".equals(_result[4])) {
				setLogin((String) _result[4]);
			}

			if (_result[5] != null) {
				setPassword((String) _result[5]);
			}

			try {
				// testConnection leaves no session open. The real connect builds a new one because
				// the setters above marked the provider dirty.
				testConnection();
			} catch (ConnectionException e) {
				// we don't want to keep user inputs if they are wrong
				setLogin(_oldLogin);
				setPassword(_oldPassword);
				setAuthMode(_oldAuthMode);
				isPasswordInitiated = false;
				throw e;
			}

			return _result;
		} else {
			throw new IllegalStateException("User cancelled user name/password input");
		}
	}

	/**
	 * 
	 * @return the available projects on the server, mapped from name to ID
	 * @throws ConnectionException
	 */
	public Map<String, String> validateProject() throws ConnectionException {
		Map<String, String> lProjectMap = new HashMap<String, String>();

		// if either the servername of projectname is empty then we really
		// can't validate the project
		if (StringUtils.isNotEmpty(serverName) && StringUtils.isNotEmpty(projectName)) {
			try {
				lProjectMap = MiscUtilities.getAvailableProjects(serverName, port, login, password, Locale.getDefault());
			} catch (WebObjectsException e) {
				throw new ConnectionException(ExceptionUtils.getLocalizedWebErrorMsg(e));
			}

			if (!lProjectMap.containsKey(getProjectName())) {
				// If it contains the project ID instead of the project name,
				// get the name
				if (lProjectMap.containsValue(getProjectDSSID())) {
					// Look up the name for the project ID
					Iterator<Map.Entry<String, String>> lIt = lProjectMap.entrySet().iterator();
					while (lIt.hasNext()) {
						Map.Entry<String, String> lNext = lIt.next();
						if (lNext.getValue().equals(getProjectDSSID())) {
							projectName = lNext.getKey();
							break;
						}
					}
				} else {
					String lMsg = WebStrings.getStringByWebID(1451);
					// The three-hash marker is replaced before the two-hash one, otherwise "##"
					// would match inside "###".
					lMsg = lMsg.replaceAll("###", getServerName());
					lMsg = lMsg.replaceAll("##", getProjectName());
					// Clearing both name and ID means the next connect cannot reuse the unknown
					// project.
					setProjectDSSID("");
					setProjectName("");
					throw new ConnectionException(lMsg);
				}
			} else {
				// Keeps the project ID in step with the validated name, so getSession can connect
				// by ID.
				dssID = lProjectMap.get(getProjectName());
			}
		}

		return lProjectMap;
	}
}
