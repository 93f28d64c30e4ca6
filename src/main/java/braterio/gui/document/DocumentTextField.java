package braterio.gui.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Javneje dostopen razred za preverjanje vnosa besedila.
 *
 */
public final class DocumentTextField extends PlainDocument {

	/**
	 * Privzet serialVersionUID.
	 */
	private static final long serialVersionUID = -7557848722495530143L;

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
	public DocumentTextField(int max_chars) {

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

			// Only the characters listed here are refused; every other character, including
			// letters from any alphabet, is allowed.
			if (ch == '\\' || ch == '{' || ch == '}' || ch == '%' || ch == '&' || ch == '~' || ch == '$' || ch == '^' || ch == '_' || ch == '#'
					|| ch == '"' || ch == '´' || ch == 'ˇ' || ch == '¨' || ch == '°' || ch == '§' || ch == '|' || ch == '<' || ch == '>') {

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

		// One forbidden character rejects the whole inserted string, so a paste with a single '#'
		// adds nothing. The length rule is the same as the numeric field: existing length plus new
		// length must not exceed max_chars.
		if (!containsInvalidCharacter(str) && (getLength() + str.length()) <= max_chars) {
			super.insertString(offset, str, attrSet);
		}
	}

}
