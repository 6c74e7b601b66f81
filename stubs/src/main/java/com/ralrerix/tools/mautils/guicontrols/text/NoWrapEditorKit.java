/* Stand-in for the vendor utility library's NoWrapEditorKit: a styled editor kit whose paragraphs are never wrapped. */
package com.ralrerix.tools.mautils.guicontrols.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class NoWrapEditorKit extends StyledEditorKit {

	private static final long serialVersionUID = 1L;

	private final ViewFactory factory = new ViewFactory() {
		public View create(Element elem) {
			String kind = elem.getName();
			if (AbstractDocument.ParagraphElementName.equals(kind)) {
				return new NoWrapParagraphView(elem);
			} else if (AbstractDocument.SectionElementName.equals(kind)) {
				return new BoxView(elem, View.Y_AXIS);
			} else if (StyleConstants.ComponentElementName.equals(kind)) {
				return new ComponentView(elem);
			} else if (StyleConstants.IconElementName.equals(kind)) {
				return new IconView(elem);
			}
			return new LabelView(elem);
		}
	};

	@Override
	public ViewFactory getViewFactory() {
		return factory;
	}

	/** Lays the paragraph out as if it had unlimited width; its minimum width is its full width. */
	private static class NoWrapParagraphView extends ParagraphView {

		NoWrapParagraphView(Element elem) {
			super(elem);
		}

		@Override
		public void layout(int width, int height) {
			super.layout(Short.MAX_VALUE, height);
		}

		@Override
		public float getMinimumSpan(int axis) {
			return super.getPreferredSpan(axis);
		}
	}
}
