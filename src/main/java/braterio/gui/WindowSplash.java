/*
 * Undecorated window showing a message in large bold serif text above an indeterminate progress
 * bar, sized 330 by 100 pixels, centred on screen and made visible as soon as it is constructed.
 */
package braterio.gui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public final class WindowSplash extends JWindow {
	private static final long serialVersionUID = 8107046103168645942L;

	public WindowSplash(String text) {
		final JProgressBar pgbProgress = new JProgressBar();
		pgbProgress.setIndeterminate(true);
		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		JLabel label = new JLabel(text);
		label.setFont(new Font("Serif", Font.BOLD, 35));

		GridBagLayout gl = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();

		setLayout(gl);
		gc.gridy = 0;
		gc.gridx = 0;
		gl.setConstraints(label, gc);
		add(label);
		// The same constraints object is reused; setConstraints stores a copy, so the label keeps
		// the default settings. Only the bar in row 1 stretches horizontally, with 15-pixel insets
		// on its left, right and top.
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.right = 15;
		gc.insets.left = 15;
		gc.insets.top = 15;
		gc.gridy = 1;
		gl.setConstraints(pgbProgress, gc);
		add(pgbProgress);

		setSize(330, 100);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
