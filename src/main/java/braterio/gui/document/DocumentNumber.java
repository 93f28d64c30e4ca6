package braterio.gui.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Javneje dostopen razred za preverjanje vnosa strevilke v polje.
 *
 */
public final class DocumentNumber extends PlainDocument {

	/**
	 * Privzet serialVersionUID.
	 */
	private static final long serialVersionUID = 5722720938703832147L;

	/**
	 * Maksimalno stevilo znakov.
	 */
	private int max_chars;

	/**
	 * Konstruktor.
	 * 
	 * @param max_chars
	 *            Maksimalno stevilo vnesenih znakov.
	 */
	public DocumentNumber(int max_chars) {

		this.max_chars = max_chars;
	}

	/**
	 * Privatna (staticna) funkcija preveri ce v besedilu obstaja kaksen
	 * nedovoljen znak.
	 * 
	 * @param str
	 *            Beseda oz. niz znakov, ki ga preverjamo.
	 * @return true - Obstaja nedovoljen znak; false - Ne obstaja nedovoljen
	 *         znak.
	 */
	private static boolean containsInvalidCharacter(String str) {

		char[] chars = str.toCharArray();

		for (char ch : chars) {

			// Character.isDigit also accepts digits from other scripts, while signs, spaces and
			// decimal separators are refused, so only non-negative whole numbers can be typed.
			if (!Character.isDigit(ch)) {
				return true;
			}
		}

		// An empty string has no characters and counts as valid.
		return false;
	}

	/**
	 * Nadomesti funkcijo iz nadrazreda PlainDocument.
	 * 
	 * Dogodek se zgodi ob vsakem spreminjanju (dodajanju) nove vrednosti v
	 * tekstovno polje.
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {

		// The whole insert is rejected, never trimmed: with max_chars 4 and 3 characters present,
		// pasting "12" adds nothing. The limit counts existing text plus the new text, wherever
		// the caret is.
		if (!containsInvalidCharacter(str) && (getLength() + str.length()) <= max_chars) {
			super.insertString(offset, str, attrSet);
		}
	}

}
