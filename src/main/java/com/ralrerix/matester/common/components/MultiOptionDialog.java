/*
 * Builds a modal dialog that pairs description components with input components in two columns and
 * returns the input values once the user confirms. showMultiOptionDialog constructs the dialog and
 * blocks in setVisible until it is disposed, then reads the inputs through getData. OK, or Enter
 * in a text or combo input, sets the shared isAnswerValidated flag before disposing, while Cancel
 * clears it. getData returns null unless the flag is set.
 */
package com.ralrerix.matester.common.components;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public class MultiOptionDialog extends ESCapableJDialog implements ActionListener {

  private static final long serialVersionUID = -5666645464887198617L;
  private JButton okButton;

  private JButton cancelButton;

  /**
   * Because the dialog is modal, setVisible returns only after dispose hides it. getData therefore
   * sees the final flag. The result holds one value per input, or null after Cancel or when inputs
   * is null.
   */
  public static Object[] showMultiOptionDialog(JFrame parentComponent, JLabel message,
      String title, Component[] descs, Component[] inputs, Component focusComponent) {
    MultiOptionDialog _m = new MultiOptionDialog(parentComponent, message, title, descs, inputs,
        focusComponent);
    _m.setResizable(false);
    _m.setVisible(true);
    Object[] _result = _m.getData();
    _m.dispose();

    return _result;
  }

  /**
   * False at start and after Cancel; true after OK or Enter in a text or combo input.
   */
  private boolean isAnswerValidated = false;

  private Component[] inputs;

  protected MultiOptionDialog(JFrame parentComponent, JLabel message, String title,
      Component[] descs, Component[] inputs, Component defaultFoucsComponent) {
    super(parentComponent);
    setModal(true);
    // The title-bar close button does not end the dialog. OK, Cancel and Enter in an input each
    // call dispose.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle(title);
    this.inputs = inputs;
    getContentPane().add(message, BorderLayout.NORTH);
    message.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(initGUI(descs, inputs), BorderLayout.CENTER);

    okButton = GUIUtilities.initButton("IDS_OK");
    okButton.addActionListener(this);
    cancelButton = GUIUtilities.initButton("IDS_UTILS_CANCEL");
    cancelButton.addActionListener(this);

    Box _buttonBox = Box.createHorizontalBox();
    _buttonBox.add(Box.createHorizontalGlue());
    _buttonBox.add(okButton);
    _buttonBox.add(Box.createHorizontalStrut(10));
    _buttonBox.add(cancelButton);
    _buttonBox.setBorder(new EmptyBorder(5, 5, 5, 5));

    getContentPane().add(_buttonBox, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(parentComponent);

    if (defaultFoucsComponent != null)
      defaultFoucsComponent.requestFocus();
    else
      okButton.requestFocus();
  }

  protected Component initGUI(Component[] iDescs, Component[] iInputs) {
    Box _hBox = Box.createHorizontalBox();
    Box _descBox = Box.createVerticalBox();
    Box _inputBox = Box.createVerticalBox();

    // Only the first min(descs, inputs) pairs are laid out, so 3 descriptions and 2 inputs give 2
    // rows. Each row gets 3-pixel struts above and below in both columns, keeping the columns in
    // step when the paired components have equal heights.
    for (int i = 0; i < Math.min(iDescs.length, iInputs.length); i++) {
      _descBox.add(Box.createVerticalStrut(3));
      _descBox.add(GUIUtilities.joinCompInBox(iDescs[i], null));
      _descBox.add(Box.createVerticalStrut(3));
      _inputBox.add(Box.createVerticalStrut(3));
      _inputBox.add(GUIUtilities.joinCompInBox(iInputs[i], null));
      if (iInputs[i] instanceof TextComponent || iInputs[i] instanceof JTextComponent
          || iInputs[i] instanceof JComboBox) {
        // Enter in a text or combo input confirms the dialog
        iInputs[i].addKeyListener(new KeyListener() {
          public void keyPressed(KeyEvent e) {
          }

          public void keyReleased(KeyEvent e) {
            // Enter is handled on key release and confirms the dialog exactly as OK does.
            if (e.getKeyChar() == '\n') {
              isAnswerValidated = true;
              dispose();
            }
          }

          public void keyTyped(KeyEvent e) {
          }
        });
      }
      _inputBox.add(Box.createVerticalStrut(3));
    }

    _hBox.add(_descBox);
    _hBox.add(Box.createHorizontalStrut(5));
    _hBox.add(_inputBox);
    _hBox.setBorder(new EmptyBorder(0, 5, 0, 5));

    return _hBox;
  }

  /**
   * Values come back in input order: the text of AWT or Swing text components, the selected item
   * of combo boxes, and null for any other type. Inputs {text field holding "abc", check box} give
   * {"abc", null}. Every entry in inputs is read, including any beyond the rows laid out.
   */
  protected Object[] getData() {
    if (inputs != null && isAnswerValidated) {
      Object[] _result = new Object[inputs.length];

      for (int i = 0; i < inputs.length; i++) {
        Component c = inputs[i];
        if (c instanceof TextComponent) {
          _result[i] = ((TextComponent) c).getText();
        } else if ((c instanceof JTextComponent)) {
          _result[i] = ((JTextComponent) c).getText();
        } else if (c instanceof JComboBox) {
          _result[i] = ((JComboBox) c).getSelectedItem();
        }

      }

      return _result;
    }
    return null;
  }

  /**
   * Both buttons dispose the dialog, which ends the modal wait in showMultiOptionDialog; only the
   * flag they leave differs.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton) {
      isAnswerValidated = false;
      dispose();
    } else if (e.getSource() == okButton) {
      isAnswerValidated = true;
      dispose();
    }
  }

}
