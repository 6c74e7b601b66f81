/* Stand-in for the vendor utility library's wizard base class: a modal dialog stepping through registered panels by id. */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class Wizard {

	private final JDialog dialog;
	private final JPanel panelCards = new JPanel(new CardLayout());
	private final JPanel buttonCards = new JPanel(new CardLayout());
	private final Map<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
	private final Map<Object, String> cardNames = new HashMap<Object, String>();
	private final JPanel feedbackPane = new JPanel(new GridBagLayout());
	private final JLabel feedbackLabel = new JLabel();
	private WizardPanelDescriptor current;
	private boolean busy;

	public Wizard(Frame owner) {
		dialog = new JDialog(owner, true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel south = new JPanel(new BorderLayout());
		south.add(new JSeparator(), BorderLayout.NORTH);
		south.add(buttonCards, BorderLayout.CENTER);
		JPanel content = new JPanel(new BorderLayout());
		content.add(panelCards, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		dialog.setContentPane(content);

		// Shown over the dialog (blocking the mouse) while a step validates off the event thread.
		feedbackLabel.setOpaque(true);
		feedbackLabel.setBackground(new Color(255, 255, 225));
		feedbackLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(10, 15, 10, 15)));
		feedbackPane.setOpaque(false);
		feedbackPane.add(feedbackLabel);
		feedbackPane.addMouseListener(new MouseAdapter() {
		});
		feedbackPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dialog.setGlassPane(feedbackPane);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				if (current != null) {
					current.displayingPanel();
				}
			}
		});
	}

	public JDialog getDialog() {
		return dialog;
	}

	/** Registers a step under id; call after the step's constructor (its buttons must exist). */
	public void registerWizardPanel(Object id, WizardPanelDescriptor descriptor) {
		String name = "step" + cardNames.size();
		panels.put(id, descriptor);
		cardNames.put(id, name);
		descriptor.wizard = this;
		panelCards.add(descriptor.getPanelComponent(), name);
		WizardButtonConfig config = descriptor.getButtonConfig();
		JPanel bar = new JPanel(new BorderLayout());
		if (config != null) {
			if (config.getButtonBar() != null) {
				bar.add(config.getButtonBar(), BorderLayout.CENTER);
			}
			JButton next = config.getNextButton();
			if (next != null) {
				next.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						next();
					}
				});
			}
			JButton back = config.getBackButton();
			if (back != null) {
				back.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						back();
					}
				});
			}
		}
		buttonCards.add(bar, name);
	}

	public WizardPanelDescriptor getCurrentPanelDescriptor() {
		return current;
	}

	/** Shows the step registered under id. */
	public void setCurrentPanel(Object id) {
		final WizardPanelDescriptor descriptor = panels.get(id);
		if (descriptor == null) {
			throw new IllegalArgumentException("No wizard panel registered as " + id);
		}
		if (current != null && current != descriptor) {
			current.hidingPanel();
		}
		current = descriptor;
		WizardButtonConfig config = descriptor.getButtonConfig();
		if (config != null && config.getBackButton() != null) {
			config.getBackButton().setEnabled(descriptor.getBackPanelDescriptor() != null);
		}
		descriptor.aboutToDisplayPanel();
		String name = cardNames.get(id);
		((CardLayout) panelCards.getLayout()).show(panelCards, name);
		((CardLayout) buttonCards.getLayout()).show(buttonCards, name);
		dialog.getRootPane().setDefaultButton(config != null ? config.getNextButton() : null);
		dialog.getContentPane().validate();
		dialog.repaint();
		if (dialog.isShowing()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (current == descriptor) {
						descriptor.displayingPanel();
					}
				}
			});
		}
	}

	/** What the Next button does. */
	public void next() {
		validateAndMoveTo(null);
	}

	/** What the Back button does: no validation. */
	public void back() {
		if (busy || current == null) {
			return;
		}
		Object id = current.getBackPanelDescriptor();
		if (id != null) {
			setCurrentPanel(id);
		}
	}

	/**
	 * Validates the current step and, when it agrees, moves to id (null: the step's next panel).
	 * Slow validations run off the event thread behind a wait message.
	 */
	public void validateAndMoveTo(final Object id) {
		if (busy || current == null) {
			return;
		}
		final WizardPanelDescriptor descriptor = current;
		if (!descriptor.requiresValidationFeedback()) {
			if (descriptor.aboutToGoToNextStep()) {
				moveOn(descriptor, id);
			}
			return;
		}
		busy = true;
		feedbackLabel.setText(descriptor.validationFeedBackDescription());
		feedbackLabel.setIcon(descriptor.validationFeedBackIcon());
		feedbackPane.setVisible(true);
		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				return descriptor.aboutToGoToNextStep();
			}

			@Override
			protected void done() {
				busy = false;
				feedbackPane.setVisible(false);
				boolean ok;
				try {
					ok = get();
				} catch (InterruptedException e) {
					ok = false;
				} catch (ExecutionException e) {
					Throwable cause = e.getCause();
					throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
				}
				if (ok) {
					moveOn(descriptor, id);
				}
			}
		}.execute();
	}

	private void moveOn(WizardPanelDescriptor descriptor, Object id) {
		if (current != descriptor) {
			return;
		}
		Object target = id != null ? id : descriptor.getNextPanelDescriptor();
		if (target != null) {
			setCurrentPanel(target);
		}
	}

	/** Shows the modal dialog; returns once it is disposed. */
	public void showModalDialog() {
		if (dialog.getWidth() == 0 || dialog.getHeight() == 0) {
			dialog.pack();
		}
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}
}
