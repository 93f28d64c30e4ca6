/*
 * Shows a modal about window with the program icon, title lines, contact fields and the value of
 * Settings.fn, all laid out on one GridBagLayout. The close button and Escape both lead to the
 * hidden secret_close button, whose click reaches actionPerformed and disposes the dialog. The
 * dialog is modal and shown at the end of the constructor, so the constructor does not return
 * until the window is closed.
 */
package braterio.gui.dialog;

import braterio.Settings;
import braterio.Text;
import braterio.gui.ActionClickButton;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Dialogove okno s informacemi o programu.
 * 
 */
public final class DialogAbout extends JDialog implements ActionListener {
	private static final long serialVersionUID = 5842757973111617568L;
	
	/**
	 * Never added to the layout; it only gives window closing and Escape one shared path into
	 * actionPerformed.
	 */
	JButton secret_close = new JButton();
	
	/**
	 * Vytvori dialogove okno s informacemi o programu.
	 * 
	 * @param parent rodicovske okno
	 */
	public DialogAbout(final JFrame parent) {
		super(parent, Text.text[153][Settings.LANG], true);
		
		/* listener pro zavreni a pro ESCape */
		secret_close.addActionListener(this);
		
		/* vlastni udalost zavreni okna */
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// DO_NOTHING_ON_CLOSE above stops the default close, so this listener is the only way the
		// close button disposes the window.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				secret_close.doClick();
			}
		});
		
		JLabel icon = new JLabel(new ImageIcon("img/main.gif"));
		
		JLabel version = new JLabel("Dog Show Manager, verze 1.11");
		version.setFont(new Font("Serif", Font.BOLD, 18));
		
		JLabel subtitle = new JLabel(Text.text[155][Settings.LANG]);
		subtitle.setFont(new Font("Serif", Font.PLAIN, 14));
		
		JLabel author = new JLabel(Text.text[156][Settings.LANG] + ":     Jan Nov\u00e1k");
		
		JTextField www = new JTextField("www.kennel-soft.example/braterio", 20);
		www.setEditable(false);
		
		JTextField mail = new JTextField("braterio@kennel-soft.example", 18);
		mail.setEditable(false);
		
		JLabel copyright = new JLabel("Copyright \u00a9 2005 - 2006    Jan Nov\u00e1k");
		
		// HTML text lets the label break onto two centered lines: the caption, then the value of
		// Settings.fn, which the licence selector sets.
		JLabel file = new JLabel("<html><p align=center>" + Text.text[157][Settings.LANG] + ":<br>" + Settings.fn + "</p></html>");
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(gbl);
		
		// The icon sits in column 0 spanning rows 0 and 1, with a 25-pixel gap on its right; every
		// other component goes in column 1.
		gbc.insets.right = 25;
		gbc.gridheight = 2;
		gbc.gridy = 0;
		gbc.gridx = 0;
		// setConstraints stores a copy of gbc, so later edits to the same gbc only affect
		// components added after this one.
		gbl.setConstraints(icon, gbc);
		this.add(icon);
		
		gbc.insets.right = 0;
		gbc.gridheight = 1;
		gbc.gridx = 1;
		gbl.setConstraints(version, gbc);
		this.add(version);
		gbc.gridy = 1;
		gbl.setConstraints(subtitle, gbc);
		this.add(subtitle);
		
		// insets.top carries over: 30 here spaces the author block from the titles, 5 keeps rows 3
		// to 5 close together, and 30 again sets the file label apart.
		gbc.insets.top = 30;
		gbc.gridy = 2;
		gbl.setConstraints(author, gbc);
		this.add(author);
		gbc.insets.top = 5;
		gbc.gridy = 3;
		gbl.setConstraints(www, gbc);
		this.add(www);
		gbc.gridy = 4;
		gbl.setConstraints(mail, gbc);
		this.add(mail);
		
		gbc.gridy = 5;
		gbl.setConstraints(copyright, gbc);
		this.add(copyright);
		
		gbc.insets.top = 30;
		gbc.gridy = 6;
		gbl.setConstraints(file, gbc);
		this.add(file);
		
		/* event pro ESCape - zavre okno stisknutim "secret_close" */
		final InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap am = this.getRootPane().getActionMap();
		final ActionClickButton abs = new ActionClickButton(secret_close);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), abs);
		am.put(abs, abs);
		
		this.setSize(380, 320);
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
		// Must stay last: the modal dialog blocks here, so anything set after this line would only
		// apply once the window has closed.
		this.setVisible(true);
	}
	
	public void actionPerformed(final ActionEvent e) {
		/* tajne tlacitko s odposlechem Escape */
		if (e.getSource() == secret_close) this.dispose();
	}
}
