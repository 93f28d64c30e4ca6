package braterio.gui.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Javneje dostopen razred za preverjanje vnosa casa v polje.
 */
public final class DocumentTime24 extends PlainDocument {

	private static final long serialVersionUID = 3406281709413622291L;

	/**
	 * Only digits and colons, at most 5 characters: a time typed as H:mm (8:40, 14:05).
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {

		// Checked per insertion only: a paste longer than the limit is refused whole, and the
		// order of digits and colons is not checked.
		if (str.matches("[0-9:]*") && (getLength() + str.length()) <= 5) {
			super.insertString(offset, str, attrSet);
		}
	}

}
