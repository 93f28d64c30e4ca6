/*
 * Lets the user edit one text stored in the in_list_text table and write it back. The constructor
 * reads the current text from the database, fills a scrolling text area and shows the modal
 * window. OK runs an UPDATE with the edited text and closes the window, while the close button and
 * Escape both click the hidden secret_close button and close without saving. An SQLException while
 * reading leaves the constructor before the window is shown.
 */
package braterio.gui.dialog;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.ActionClickButton;
import braterio.gui.document.DocumentTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Dialogove okno pro editaci textu vkladaneho do seznamu.
 * 
 */
public final class DialogInListText extends JDialog implements ActionListener {
	private static final long serialVersionUID = -5054461892156744863L;
	
	JButton secret_close = new JButton();
	
	private JButton ok;
	private JTextArea text;
	
	/**
	 * Vytvori dialogove okno pro editaci textu vkladaneho do seznamu.
	 * 
	 * @param parent rodicovske okno
	 * @throws SQLException v pripade neuspechu pri vyberu z DB
	 */
	public DialogInListText(final JFrame parent) throws SQLException {
		super(parent, Text.text[150][Settings.LANG], true);
		
		/* listener pro zavreni a pro ESCape */
		secret_close.addActionListener(this);
		ok = new JButton("OK");
		ok.addActionListener(this);
		
		/* vlastni udalost zavreni okna */
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				secret_close.doClick();
			}
		});
		
		// The area gets a DocumentTextField built with 2000 as its document, replacing the default
		// one.
		text = new JTextArea(new DocumentTextField(2000));
		
		Statement stmt = MySQL.con.createStatement();
		ResultSet rs_set = stmt.executeQuery("SELECT txt FROM in_list_text");
		// Only the first row returned is read into the area.
		rs_set.next();
		text.setText(rs_set.getString(1));
		rs_set.close();
		rs_set = null;
		stmt.close();
		stmt = null;
		// Moves the caret to 0 so the view opens at the start of the loaded text.
		text.setCaretPosition(0);
		
		JScrollPane scrolled_text = new JScrollPane(text);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(gbl);
		
		// Grid position, not add order, decides placement: OK goes in row 1 under the text area,
		// and only the area gets the weights that let it grow with the window.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbl.setConstraints(ok, gbc);
		this.add(ok);
		
		gbc.gridy = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(scrolled_text, gbc);
		this.add(scrolled_text);
		
		/* event pro ESCape - zavre okno stisknutim "secret_close" */
		final InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap am = this.getRootPane().getActionMap();
		final ActionClickButton abs = new ActionClickButton(secret_close);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), abs);
		am.put(abs, abs);
		
		this.setMinimumSize(new Dimension(460, 400));
		this.setSize(460, 400);
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}
	
	public void actionPerformed(final ActionEvent e) {
		try {
			/* tlacitko pro zavreni okna */
			if (e.getSource() == secret_close) {
				this.dispose();
				/* tlacitko s nastavenim hodnot */
			} else if (e.getSource() == ok) {
				// The UPDATE has no WHERE clause, so it writes the text into every row of
				// in_list_text.
				PreparedStatement stmt = MySQL.con.prepareStatement("UPDATE in_list_text SET txt=?");
				stmt.setString(1, text.getText());
				stmt.executeUpdate();
				stmt.close();
				stmt = null;
				
				// Reached only after executeUpdate succeeds; if it throws, the catch below hands
				// the error to ExceptionHandler and the dialog stays open with the edit intact.
				this.dispose();
			}
			
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}
}
