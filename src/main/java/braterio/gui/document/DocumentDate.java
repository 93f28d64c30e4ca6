package braterio.gui.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Javneje dostopen razred za preverjanje vnosa datuma v polje.
 */
public final class DocumentDate extends PlainDocument {

	private static final long serialVersionUID = -1207406297434417413L;

	/**
	 * Only digits and dots, at most 10 characters: a date typed as d.M.yyyy (19.7.2005).
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {

		// Checked per insertion only: a paste longer than the limit is refused whole, and the
		// order of digits and dots is not checked.
		if (str.matches("[0-9.]*") && (getLength() + str.length()) <= 10) {
			super.insertString(offset, str, attrSet);
		}
	}

}
