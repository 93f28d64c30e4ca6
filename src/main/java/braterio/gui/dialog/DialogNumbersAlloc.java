/*
 * A modal dialog lets the user allocate, remove or renumber the catalogue numbers (dognum rows) of
 * the dogs in the show held in Settings.show_selected. drawContent runs two queries to decide
 * which of the three buttons are enabled, and only enabled buttons get this dialog as their
 * listener. Each action asks for confirmation in actionPerformed, then runs its SQL on the shared
 * MySQL.con connection while the glass pane and wait cursor are shown, and the dialog is then
 * disposed. The window close button and the Escape key both click the hidden secret_close button,
 * so every close path goes through actionPerformed.
 */
package braterio.gui.dialog;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.ActionClickButton;
import braterio.gui.Glass;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class DialogNumbersAlloc extends JDialog implements ActionListener {
	private static final long serialVersionUID = -6915831459635354533L;
	/**
	 * Never added to the layout; doClick on it lets the window close button and the Escape binding
	 * share the dispose branch of actionPerformed.
	 */
	JButton secret_close=new JButton();
	private JButton alloc;
	private JButton dealloc;
	private JButton realloc;

	public DialogNumbersAlloc(JFrame frame) throws SQLException {
		super(frame,Text.text[9][Settings.LANG],true);
		this.secret_close.addActionListener(this);
		// The frame does not close on its own, so closing always passes through secret_close.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				secret_close.doClick();
			}
		});

		this.setGlassPane(new Glass());

		// Content must be built before pack so the dialog sizes to the buttons; an SQLException
		// here ends the constructor before the dialog is shown.
		this.drawContent();

		InputMap inputMap=this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap=this.getRootPane().getActionMap();

		ActionClickButton close=new ActionClickButton(this.secret_close);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),close);

		// The action object is used as its own key, linking the Escape entry in the input map to
		// this action.
		actionMap.put(close,close);

		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(frame);
		// The dialog is modal, so this call blocks until dispose and the constructor returns only
		// after the dialog has closed.
		this.setVisible(true);
	}
	private void drawContent() throws SQLException {
		this.alloc=new JButton(Text.text[10][Settings.LANG]);
		this.alloc.setFont(new Font(null,Font.BOLD,this.alloc.getFont().getSize()));
		this.dealloc=new JButton(Text.text[11][Settings.LANG]);
		this.dealloc.setFont(new Font(null,Font.BOLD,this.dealloc.getFont().getSize()));
		this.realloc=new JButton(Text.text[170][Settings.LANG]);
		this.realloc.setFont(new Font(null,Font.BOLD,this.realloc.getFont().getSize()));

		// Checks whether any dog of the show already has a number: if so only dealloc is wired,
		// otherwise only alloc, so the two are never active together.
		Statement statement1=MySQL.con.createStatement();
		ResultSet resultset1=statement1.executeQuery(new StringBuilder()
			.append("SELECT COUNT(*)>0 FROM dognum,dog WHERE")
			.append(" dog.id_dog=dognum.id_dog AND")
			.append(" dog.id_show=").append(Settings.show_selected)
		.toString());
		// An aggregate query without GROUP BY returns exactly one row, so next() is not checked.
		resultset1.next();
		if(resultset1.getBoolean(1)) {
			this.alloc.setEnabled(false);
			this.dealloc.addActionListener(this);
		} else {
			this.dealloc.setEnabled(false);
			this.alloc.addActionListener(this);
		}
		resultset1.close();
		statement1.close();

		Statement statement2=MySQL.con.createStatement();
		// True only when the show has at least one dog and every dog of the show has a number
		// inside the num_cat1..num_cat2 range of a showring on the show's days; a dog with no
		// number fails the NOT IN test and makes it false.
		ResultSet resultset2=statement2.executeQuery(new StringBuilder()
			.append("SELECT (").append("SELECT COUNT(*)>0 FROM dog WHERE")
			.append(" id_show=").append(Settings.show_selected).append(')')
				.append(" AND")
			.append(" COUNT(*)=0 FROM dog WHERE")
			.append(" id_show=").append(Settings.show_selected)
				.append(" AND id_dog NOT IN")
			.append(" (SELECT dn.id_dog FROM dognum dn,showring sr,ring r,showday sd WHERE")
			.append(" sr.id_ring=r.id_ring")
				.append(" AND r.id_showday=sd.id_showday")
				.append(" AND sd.id_show=").append(Settings.show_selected)
				.append(" AND dn.num_cat BETWEEN sr.num_cat1 AND sr.num_cat2)")
		.toString());
		resultset2.next();
		boolean allocated=resultset2.getBoolean(1);
		resultset2.close();
		statement2.close();

		if(!allocated) {
			this.realloc.setEnabled(false);
		} else {
			this.realloc.addActionListener(this);
		}

		// Three rows, one per button, with 25 pixels between them.
		JPanel content=new JPanel(new GridLayout(3,1,0,25));
		content.add(this.alloc);
		content.add(this.dealloc);
		content.add(this.realloc);
		content.setBorder(BorderFactory.createEmptyBorder(25,25,25,25));
		this.add(content);
	}
	private void alloc() throws SQLException {
		this.getGlassPane().setVisible(true);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Statement statement=MySQL.con.createStatement();
		ResultSet resultset=statement.executeQuery(new StringBuilder()
			.append("SELECT COUNT(*)>0 FROM groupday g,showday s WHERE")
			.append(" s.id_showday=g.id_showday AND s.id_show=").append(Settings.show_selected)
		.toString());
		resultset.next();
		// Numbers are assigned per group day, so with no groupday rows for the show the allocation
		// is refused.
		if(resultset.getBoolean(1)==false) {
			resultset.close();
			statement.close();
			JOptionPane.showMessageDialog(
				this,Text.text[12][Settings.LANG],
				Text.text[13][Settings.LANG],
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		resultset.close();

		// Only dogs whose breed's FCI group is scheduled on a show day are returned; the ORDER BY
		// sets the numbering: date, group, breed, sex descending, class, then dog name.
		resultset=statement.executeQuery(new StringBuilder()
			.append("SELECT d.id_dog FROM dog d,showday s,groupday g,breed b WHERE d.id_show=")
			.append(Settings.show_selected).append(" AND s.id_show=").append(Settings.show_selected)
				.append(" AND s.id_showday=g.id_showday")
				.append(" AND g.group_fci=b.group_fci")
				.append(" AND d.id_breed=b.id_breed")
			.append(" ORDER BY ")
				.append("s.showdate,")
				.append("g.group_fci,")
				.append("b.breed,")
				.append("d.sex DESC,")
				.append("d.id_class,")
				.append("d.dogname")
		.toString());

		StringBuilder strbldr=new StringBuilder();
		int count=0;
		// count becomes the number, so rows come out as (id,1),(id,2),(id,3) in query order.
		while(resultset.next()) {
			count++;
			strbldr.append("("+resultset.getInt(1)+","+count+"),");
		}
		resultset.close();
		// Drops the comma after the last tuple.
		strbldr.deleteCharAt(strbldr.length()-1);

		// One multi-row INSERT without a column list, so each tuple follows the table's column
		// order: dog id, then number.
		statement.executeUpdate(new StringBuilder()
			.append("INSERT INTO dognum VALUES ")
			.append(strbldr)
		.toString());
		statement.close();

		this.getGlassPane().setVisible(false);
		this.setCursor(Cursor.getDefaultCursor());

		JOptionPane.showMessageDialog(
			this,Text.text[14][Settings.LANG]+' '+count+' '+Text.text[15][Settings.LANG],
			Text.text[19][Settings.LANG],
			JOptionPane.INFORMATION_MESSAGE
		);
	}
	private void dealloc() throws SQLException {
		this.getGlassPane().setVisible(true);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Statement statement=MySQL.con.createStatement();
		// Ring ranges refer to existing numbers, so removal is refused while the show has any
		// ring.
		ResultSet resultset=statement.executeQuery(
			"SELECT COUNT(*)>0 FROM ring r,showday s WHERE"+
				" s.id_showday=r.id_showday AND s.id_show="+Settings.show_selected
		);
		resultset.next();
		boolean exists=resultset.getBoolean(1);
		resultset.close();
		if(exists) {
			statement.close();
			JOptionPane.showMessageDialog(
				this,Text.text[16][Settings.LANG],
				Text.text[13][Settings.LANG],
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}

		// MySQL multi-table DELETE that removes only the numbers of this show's dogs.
		statement.executeUpdate(
			"DELETE FROM dognum USING dognum,dog WHERE"+
				" dognum.id_dog=dog.id_dog AND dog.id_show="+Settings.show_selected
		);
		statement.close();

		this.getGlassPane().setVisible(false);
		this.setCursor(Cursor.getDefaultCursor());
	}
	/**
	 * Renumbers the dogs so that, in ring order, their numbers run on without gaps from 1. Each
	 * showring range is shifted to match. Example: ring A holds 1..10 with 7 dogs, and ring B
	 * holds 11..20. The new ranges are A 1..7 and B 8..17, and the dogs are numbered 1..7 and 8..
	 */
	private void realloc() throws SQLException {
		getGlassPane().setVisible(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Two statements are needed because rs2 is read while rs1 is still open, and running a new
		// query on a statement closes its current result set.
		Statement st1 = MySQL.con.createStatement();
		Statement st2 = MySQL.con.createStatement();

		// Ordering by date, ring number and num_cat1 puts the ranges in the order in which numbers
		// are handed out.
		ResultSet rs1 = st1.executeQuery("" +
				"SELECT sr.id_ring, num_cat1, num_cat2, showtime FROM showring sr " +
				"INNER JOIN ring r ON r.id_ring = sr.id_ring " +
				"INNER JOIN showday sd ON sd.id_showday = r.id_showday " +
				"WHERE sd.id_show=" + Settings.show_selected +
				" ORDER BY" +
				" sd.showdate," +
				" r.ringnumber," +
				" r.ringnumber1," +
				" num_cat1");
		StringBuilder queryShowring = new StringBuilder("INSERT INTO showring VALUES ");
		StringBuilder queryDognum = new StringBuilder("INSERT INTO dognum VALUES ");
		int i = 1;
		int total = 0;
		while (rs1.next()) {
			int id = rs1.getInt(1);
			int fromNum = rs1.getInt(2);
			int toNum = rs1.getInt(3);
			String time = rs1.getString(4);
			// A null showtime must be written as the SQL keyword NULL, not as a quoted string.
			String print_time = time == null ? "NULL" : "'" + time + "'";
			// The new range runs from the next free number to its last dog's new number.
			int fromNum1 = i;
			// Dogs keep their relative order within a range because they are read by old number.
			ResultSet rs2 = st2.executeQuery("SELECT d.id_dog FROM dog d " +
					"INNER JOIN dognum n ON d.id_dog = n.id_dog " +
					"WHERE d.id_show=" + Settings.show_selected + " AND n.num_cat >= " + fromNum + " AND n.num_cat <= " + toNum +
					" ORDER BY n.num_cat");
			while (rs2.next()) {
				queryDognum.append("(" + rs2.getInt(1) + ", " + i + "),");
				i++;
				total++;
			}
			rs2.close();
			// A range with no dogs ends one below its start, for example 8..7, and the next range
			// also starts at 8.
			queryShowring.append("(" + id + ", " + fromNum1 + ", " + (i - 1) + ", " + print_time + "),");
		}
		rs1.close();
		st1.close();
		st2.close();

		// Both builders had a comma appended after each tuple; the last one is removed.
		queryShowring.deleteCharAt(queryShowring.length() - 1);
		queryDognum.deleteCharAt(queryDognum.length() - 1);

		Statement st3 = MySQL.con.createStatement();
		Statement st4 = MySQL.con.createStatement();
		// The old rows are deleted only after both inserts have been fully built. This way a
		// failed read leaves the tables untouched, and the deletes and inserts run in one
		// transaction, so a failed insert restores the deleted rows.
		MySQL.con.setAutoCommit(false);
		try {
			st3.executeUpdate("DELETE FROM dognum USING dognum,dog" +
					" WHERE dognum.id_dog=dog.id_dog AND dog.id_show=" + Settings.show_selected
			);
			st4.executeUpdate(queryDognum.toString());
			st4.executeUpdate("DELETE FROM showring USING showring, ring, showday" +
					" WHERE showring.id_ring=ring.id_ring AND ring.id_showday=showday.id_showday AND showday.id_show="+
					 Settings.show_selected);
			st4.executeUpdate(queryShowring.toString());
			MySQL.con.commit();
		} catch (SQLException e) {
			MySQL.con.rollback();
			throw e;
		} finally {
			// The connection is shared, so autocommit is restored even after a failure; otherwise
			// later statements elsewhere would stay uncommitted.
			MySQL.con.setAutoCommit(true);
		}
		st3.close();
		st4.close();

		getGlassPane().setVisible(false);
		setCursor(Cursor.getDefaultCursor());

		JOptionPane.showMessageDialog(
				this, Text.text[14][Settings.LANG] + ' ' + total + ' ' + Text.text[15][Settings.LANG],
				Text.text[19][Settings.LANG],
				JOptionPane.INFORMATION_MESSAGE
		);
	}

	/**
	 * Each branch compares the source first, so yesNo is shown only for the button that was
	 * clicked; answering no leaves the dialog open.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			if(event.getSource()==this.secret_close) {
				this.dispose();
			} else if(event.getSource()==this.alloc && Dialog.yesNo(this,Text.text[17][Settings.LANG],Text.text[19][Settings.LANG],JOptionPane.QUESTION_MESSAGE)) {
				this.alloc();
				this.dispose();
			} else if(event.getSource()==this.dealloc && Dialog.yesNo(this,Text.text[18][Settings.LANG],Text.text[20][Settings.LANG],JOptionPane.WARNING_MESSAGE)) {
				this.dealloc();
				this.dispose();
			} else if(event.getSource()==this.realloc && Dialog.yesNo(this,Text.text[17][Settings.LANG],Text.text[19][Settings.LANG],JOptionPane.QUESTION_MESSAGE)) {
				this.realloc();
				this.dispose();
			}
		} catch (Exception exception) {
			ExceptionHandler.handle(exception);
		}
	}
}
