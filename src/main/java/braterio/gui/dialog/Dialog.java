package braterio.gui.dialog;

import braterio.Settings;
import braterio.Text;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Trida pro zobrazeni dialogovych oken.
 * 
 */
public final class Dialog {
	/**
	 * Pouze textove okno s mozsnosti ANO/NE.
	 * 
	 * @param parent parentni komponenta
	 * @param message text zpravy
	 * @param title titulek
	 * @param messageType typ zpravy (error, warning atd.)
	 * @return vraci true, pokud bylo stisknuto tlacitko ANO
	 */
	public static boolean yesNo(final Component parent, final String message, final String title, final int messageType) {
		// The first label is the default button and returns index 0, which is the value of both
		// YES_OPTION and OK_OPTION.
		final String[] options = new String[] { Text.text[7][Settings.LANG], Text.text[8][Settings.LANG] };
		
		// Only the first button gives true. The second button or closing the window
		// (CLOSED_OPTION, -1) gives false.
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, messageType, null, options, options[0]) == JOptionPane.OK_OPTION;
	}
}
