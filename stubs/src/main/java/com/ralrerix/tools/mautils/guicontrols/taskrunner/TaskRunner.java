/* Stand-in for the vendor utility library's TaskRunner: a non-modal progress window that follows a SwingWorker until it is done. */
package com.ralrerix.tools.mautils.guicontrols.taskrunner;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class TaskRunner {

	private TaskRunner() {
	}

	/**
	 * Shows a progress window for worker after secondsBeforePopup if it still runs then, and closes it
	 * when the worker is done. Call before worker.execute(). Determinate mode follows the worker's
	 * "progress" (0-100); Cancel (when cancelable) cancels the worker. The window is not modal.
	 */
	public static void addSwingWorkerToTaskRunner(final Component parent, final SwingWorker<?, ?> worker,
			final boolean indeterminate, final boolean cancelable, final String title, final String message,
			final Icon icon, final int secondsBeforePopup) {
		Runnable setup = new Runnable() {
			public void run() {
				Window owner = parent instanceof Window ? (Window) parent
						: parent == null ? null : SwingUtilities.getWindowAncestor(parent);
				final JDialog window = new JDialog(owner, title);
				window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				final JProgressBar bar = new JProgressBar(0, 100);
				bar.setIndeterminate(indeterminate);
				bar.setValue(worker.getProgress());
				JLabel label = new JLabel(message, icon, JLabel.LEFT);
				label.setIconTextGap(10);
				JButton cancel = new JButton(LocalizedStrings.getString("IDS_UTILS_CANCEL"));
				cancel.setEnabled(cancelable);
				cancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						worker.cancel(true);
					}
				});
				JPanel content = new JPanel(new BorderLayout(0, 10));
				content.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
				content.add(label, BorderLayout.NORTH);
				content.add(bar, BorderLayout.CENTER);
				JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
				buttons.add(cancel);
				content.add(buttons, BorderLayout.SOUTH);
				window.setContentPane(content);
				window.pack();
				if (window.getWidth() < 320) {
					window.setSize(320, window.getHeight());
				}
				window.setLocationRelativeTo(owner);

				final Timer popup = new Timer(Math.max(0, secondsBeforePopup) * 1000, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!worker.isDone()) {
							window.setVisible(true);
						}
					}
				});
				popup.setRepeats(false);
				worker.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if ("progress".equals(evt.getPropertyName())) {
							bar.setValue((Integer) evt.getNewValue());
						} else if ("state".equals(evt.getPropertyName())
								&& evt.getNewValue() == SwingWorker.StateValue.DONE) {
							popup.stop();
							window.dispose();
						}
					}
				});
				if (worker.isDone()) {
					window.dispose();
				} else {
					popup.start();
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			setup.run();
		} else {
			SwingUtilities.invokeLater(setup);
		}
	}
}
