/*
 * Transparent component used as a glass pane; its empty mouse listener makes it receive mouse
 * events instead of the components beneath, and it shows the wait cursor.
 */
package braterio.gui;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

public final class Glass extends JComponent {
	private static final long serialVersionUID = 9049947781087016212L;
	
	public Glass() {
		super();
		setOpaque(false);
		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		addMouseListener(new MouseAdapter() {});
		addKeyListener(new KeyAdapter() {});
	}
}
