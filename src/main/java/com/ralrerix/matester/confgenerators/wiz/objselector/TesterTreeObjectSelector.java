package com.ralrerix.matester.confgenerators.wiz.objselector;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.DocumentTestable;
import com.ralrerix.matester.common.config.ReportTestable;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportFolderTestable;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the base project's folders and testable objects. Folders are read from the project
 * the first time they are expanded; the selected nodes are the objects to test.
 */
public class TesterTreeObjectSelector extends JTree {

	private static final long serialVersionUID = -6243378117360912650L;

	private final DefaultTreeModel model;

	private DefaultProjectInformationProvider provider;

	public TesterTreeObjectSelector() {
		// With allowsChildren asked, an unloaded FolderNode still shows an expand handle, and
		// objects built with allowsChildren false show as leaves.
		super(new DefaultTreeModel(null, true));
		model = (DefaultTreeModel) getModel();
		setRootVisible(true);
		setShowsRootHandles(true);
		// Discontiguous selection lets objects from different folders be picked together.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setCellRenderer(new TestableRenderer());
		addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				Object node = event.getPath().getLastPathComponent();
				// Expansion events arrive on the event thread, so the folder is read and filled
				// before it opens.
				if (node instanceof FolderNode && !((FolderNode) node).loaded) {
					try {
						load((FolderNode) node);
					} catch (ConnectionException e) {
						// loaded stays false on failure, so the next expansion tries the read
						// again.
						showError(e);
					}
				}
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
	}

	/**
	 * Connects to the project and shows its root folder with the first level loaded. A failed
	 * connection is reported and leaves the tree empty.
	 */
	public void update(DefaultProjectInformationProvider projectInfo) {
		provider = projectInfo;
		// The old tree is dropped before connecting, so a failed connection leaves the tree empty
		// rather than showing the previous project.
		clearSelection();
		model.setRoot(null);
		try {
			provider.connect();
			FolderNode root = new FolderNode(provider.getRootTestable());
			// Loaded before becoming root: load skips the change event for a node outside the
			// model, and setRoot announces the whole tree.
			load(root);
			model.setRoot(root);
			// The root is already loaded, so expanding it does not read the project again.
			expandRow(0);
		} catch (ConnectionException e) {
			showError(e);
		} catch (IllegalStateException e) {
			// The password dialog was cancelled: nothing to show.
			MAJLogger.getLogger("MAIntMgr").debug(MiscUtilities.exceptionToString(e));
		}
	}

	/**
	 * @return the testables of the selected nodes
	 */
	public Set<Testable> getSelectedTestables() {
		// A set, so objects equal by ID and type are returned once.
		Set<Testable> result = new HashSet<Testable>();
		TreePath[] paths = getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				result.add(testableOf(path.getLastPathComponent()));
			}
		}
		return result;
	}

	/**
	 * @return the selected tree nodes
	 */
	public Collection<Object> getSelectedNodes() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			// The empty list cannot be added to.
			return Collections.emptyList();
		}
		List<Object> nodes = new ArrayList<Object>();
		for (TreePath path : paths) {
			nodes.add(path.getLastPathComponent());
		}
		return nodes;
	}

	/**
	 * Selects the given testables, loading the folders on their way. Testables that are no longer
	 * in the project are skipped. May be called off the event thread.
	 */
	public void selectTestables(List<Testable> testables) {
		// Runs on the caller's thread and may read from the project; only the selection change
		// goes to the event thread.
		final List<TreePath> paths = findPaths(testables);
		onEventThread(new Runnable() {
			public void run() {
				setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
			}
		});
	}

	/**
	 * Opens the folders down to the given testables and scrolls to them. May be called off the
	 * event thread.
	 */
	public void expandTestables(List<Testable> testables) {
		final List<TreePath> paths = findPaths(testables);
		onEventThread(new Runnable() {
			public void run() {
				for (TreePath path : paths) {
					// Opens the parent, not the node, so a selected folder is shown but stays
					// closed.
					if (path.getParentPath() != null) {
						expandPath(path.getParentPath());
					}
				}
				for (TreePath path : paths) {
					scrollPathToVisible(path);
				}
			}
		});
	}

	/**
	 * Walks the population path of each testable from the root, loading folders as needed.
	 */
	private List<TreePath> findPaths(List<Testable> testables) {
		List<TreePath> paths = new ArrayList<TreePath>();
		Object root = model.getRoot();
		// Empty until update has connected and set a root.
		if (provider == null || !(root instanceof FolderNode)) {
			return paths;
		}
		for (Testable testable : testables) {
			try {
				// Each id is looked up among the children of the node before it, starting at the
				// root, so the list starts below the root.
				List<Object> ids = provider.getPopulationPath(testable);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) root;
				for (Object id : ids) {
					if (node instanceof FolderNode && !((FolderNode) node).loaded) {
						load((FolderNode) node);
					}
					// String.valueOf lets ids of any type be matched against GUID text.
					node = findChild(node, String.valueOf(id));
					if (node == null) {
						// Not found: the object is skipped, not selected under a wrong parent.
						break;
					}
				}
				// An empty path leaves node at the root, which is never added.
				if (node != null && node != root) {
					paths.add(new TreePath(node.getPath()));
				}
			} catch (ConnectionException e) {
				// An object that cannot be found any more is not selected.
				MAJLogger.getLogger("MAIntMgr").debug(MiscUtilities.exceptionToString(e));
			}
		}
		return paths;
	}

	private static DefaultMutableTreeNode findChild(DefaultMutableTreeNode node, String id) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (id.equals(testableOf(child).getGUID())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Reads the contents of a folder from the project (on the calling thread) and puts them in
	 * the tree (on the event thread).
	 */
	private void load(final FolderNode node) throws ConnectionException {
		DefaultReportFolderTestable folder = (DefaultReportFolderTestable) node.getUserObject();
		// Runs on the calling thread: the event thread for expansion, possibly another thread from
		// findPaths.
		provider.populate(folder);
		// A snapshot, because the folder's list is live and a later populate may clear it.
		final List<Testable> contents = new ArrayList<Testable>();
		for (Object child : folder.getContents()) {
			contents.add((Testable) child);
		}
		onEventThread(new Runnable() {
			public void run() {
				// A folder read twice, once by expansion and once by findPaths, is filled only by
				// the first.
				if (node.loaded) {
					return;
				}
				node.removeAllChildren();
				for (Testable child : contents) {
					if (child instanceof DefaultReportFolderTestable) {
						// Sub-folders become FolderNodes, read when first needed; all other
						// objects are leaves.
						node.add(new FolderNode(child));
					} else {
						node.add(new DefaultMutableTreeNode(child, false));
					}
				}
				node.loaded = true;
				// Only a node already in the model gets an event; a root still being built is
				// announced by setRoot.
				if (node.getParent() != null || node == model.getRoot()) {
					model.nodeStructureChanged(node);
				}
			}
		});
	}

	private static Testable testableOf(Object node) {
		return (Testable) ((DefaultMutableTreeNode) node).getUserObject();
	}

	private void showError(final Exception e) {
		MAJLogger.getLogger("MAIntMgr").debug(MiscUtilities.exceptionToString(e));
		onEventThread(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(TesterTreeObjectSelector.this,
						StringUtilities.splitString(String.valueOf(e.getLocalizedMessage()), 70),
						LocalizedStrings.getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			// Waits, so on return the tree already holds the change.
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the runnable may not have run.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// Failures inside the runnable are logged, not passed back to the caller.
			MAJLogger.getLogger("MAIntMgr").error(MiscUtilities.exceptionToString((Exception) e.getCause()));
		}
	}

	/**
	 * A folder; its children are read from the project the first time it is needed.
	 */
	private static class FolderNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;

		/**
		 * Set only on the event thread, inside load.
		 */
		private boolean loaded;

		FolderNode(Testable folder) {
			super(folder, true);
		}
	}

	/**
	 * Shows each object with its name and the icon of its type (report subtype, document,
	 * search); folders keep the look-and-feel folder icons.
	 */
	private class TestableRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if (!(value instanceof DefaultMutableTreeNode)
					|| !(((DefaultMutableTreeNode) value).getUserObject() instanceof Testable)) {
				return this;
			}
			Testable testable = testableOf(value);
			setText(testable.getName());
			String key;
			// The root uses its own fixed key rather than its type.
			if (value == model.getRoot()) {
				key = "10";
			} else if (value instanceof FolderNode) {
				// Folders keep the icons set by the default renderer.
				return this;
			} else if (testable instanceof ReportTestable) {
				key = "" + ((ReportTestable) testable).getReportType();
			} else if (testable instanceof DocumentTestable) {
				// A selected document uses the document type key instead of its subtype.
				key = selected ? "55" : "" + ((DocumentTestable) testable).getSubType();
			} else {
				key = "" + testable.getType();
			}
			// The selected icon is keyed with "s" in front; without one the plain key is used, and
			// without either the default icon stays.
			String iconName = MiscUtilities.iconStrings.get(selected ? "s" + key : key);
			if (iconName == null) {
				iconName = MiscUtilities.iconStrings.get(key);
			}
			if (iconName != null) {
				setIcon(IconUtilities.getIcon(iconName));
			}
			return this;
		}
	}

}
