/*
 * Runs a modal dialog that lists the shows in the show_ table and lets the user create, edit or
 * delete one, then make it the selected show. The first list entry carries a null id and stands
 * for a new show; choosing any entry loads it into the form through fillForm. Before leaving an
 * entry, modified compares the form with the database and save writes it back, with one showday
 * row per day of the date range. Escape and the window's close button both go through the hidden
 * secret_close button, whose branch refreshes the owner's label. OK, Enter and a double click
 * store the chosen id in Settings.show_selected and the selected_show table and enable the owner's
 * menus.
 */
package braterio.gui.dialog;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.ActionClickButton;
import braterio.gui.Glass;
import braterio.gui.document.DocumentDate;
import braterio.gui.document.DocumentTextField;
import braterio.item.ItemBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class DialogProjectManager extends JDialog
	implements ActionListener,ListSelectionListener,MouseListener
{
	private static final long serialVersionUID = 5993675508886260602L;
	
	/**
	 * Holds ItemBox entries; index 0 is always the null-id entry that fillList adds before the
	 * shows.
	 */
	private JList
		showlist;
	private JButton
		delete,update,ok;
	/**
	 * Never placed in the layout; it exists so the window close and the Escape key both reach the
	 * same branch of actionPerformed through doClick.
	 */
	JButton
		secret_close;
	private JTextField
		name,place,
		date1,date2;
	private JLabel
		show_name;
	private JMenu[]
		menus;
	
	/**
	 * Index of the entry whose data the form currently shows; valueChanged reads it to check that
	 * entry for unsaved edits before the form switches to the new selection.
	 */
	private int
		last_selected;

	public DialogProjectManager(JFrame owner,final JLabel show_name,JMenu[] menus) throws SQLException
	{
		super(owner,Text.text[33][Settings.LANG],true);
		
		this.show_name=show_name;
		this.menus=menus;
		
		secret_close=new JButton();
		secret_close.addActionListener(this);
		// Closing must not dispose directly, because the secret_close branch first refreshes
		// show_name and only then disposes.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{public void windowClosing(WindowEvent e){secret_close.doClick();}});
		
		// The glass pane is shown by delete to block input while rows are removed.
		setGlassPane(new Glass());
		
		showlist=new JList();
		showlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JScrollPane scroller=new JScrollPane(showlist);
		
		GridBagLayout gbag=new GridBagLayout(); GridBagConstraints con=new GridBagConstraints();
		setLayout(gbag);
		con.insets=new Insets(10,10,0,10);
		con.gridy=0; con.gridx=0; con.weighty=1.0; con.weightx=1.0;
		con.fill=GridBagConstraints.BOTH; gbag.setConstraints(scroller,con);
		add(scroller);
		
		con.insets.top=20;
		final JPanel fields=fields();
			con.gridy=1; con.weighty=0.0;
			con.fill=GridBagConstraints.HORIZONTAL; gbag.setConstraints(fields,con);
		add(fields);
		
		con.insets.top=30; con.insets.bottom=10;
		final JPanel controls=controls();
			con.gridy=2; con.weightx=0.0;
			con.fill=GridBagConstraints.NONE; gbag.setConstraints(controls,con);
		add(controls);
		
		InputMap im=getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am=getRootPane().getActionMap();
		Action a=new ActionClickButton(secret_close);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),a); am.put(a,a);
		a=new ActionClickButton(ok);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),a); am.put(a,a);
		
		// The list is filled before the listener is attached, so loading the data fires no
		// valueChanged.
		fillList();
		showlist.addListSelectionListener(this);
		showlist.addMouseListener(this);
		
		// This fires valueChanged while last_selected is still 0; the null-id entry with empty
		// fields counts as unmodified, so fillForm(null) just clears the form.
		showlist.setSelectedIndex(0); last_selected=0;
		
		setMinimumSize(new Dimension(330,410));
		setSize(330,410);
		
		setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks the constructor until dispose is called.
		setVisible(true);
	}
	
	private JPanel fields()
	{
		final JLabel
		name_l=new JLabel(Text.text[34][Settings.LANG]+':');
			name_l.setFont(new Font(null,Font.BOLD,name_l.getFont().getSize()));
		
		final JLabel
		place_l=new JLabel(Text.text[35][Settings.LANG]+':');
			place_l.setFont(new Font(null,Font.PLAIN,place_l.getFont().getSize()));
		
		final JLabel
		between=new JLabel("-");
			between.setFont(new Font(null,Font.PLAIN,between.getFont().getSize()+5));

		name=new JTextField();
			name.setDocument(new DocumentTextField(70));
		
		place=new JTextField();
			place.setDocument(new DocumentTextField(50));
		
		date1=new JTextField(8);
			date1.setDocument(new DocumentDate());
		
		date2=new JTextField(8);
			date2.setDocument(new DocumentDate());
		
		JPanel datepanel=new JPanel();
			TitledBorder border=new TitledBorder(Text.text[36][Settings.LANG]);
				border.setTitleFont(new Font(null,Font.BOLD,border.getTitleFont().getSize()));
				border.setTitleColor(Color.BLACK);
			datepanel.setBorder(border);
			datepanel.add(date1);
			datepanel.add(between);
			datepanel.add(date2);
		
		JPanel p1=new JPanel(); GridBagLayout gbag1=new GridBagLayout(); GridBagConstraints con1=new GridBagConstraints();
			p1.setLayout(gbag1);
			con1.insets=new Insets(0,0,0,3);
			con1.gridy=0; con1.gridx=0; con1.anchor=GridBagConstraints.LINE_END; gbag1.setConstraints(name_l,con1);
				p1.add(name_l);
			con1.gridy=1; gbag1.setConstraints(place_l,con1);
				p1.add(place_l);
			
			con1.fill=GridBagConstraints.HORIZONTAL; con1.weightx=1.0; con1.insets=new Insets(2,0,3,0);
			con1.gridy=0; con1.gridx=1; con1.anchor=GridBagConstraints.LINE_START; gbag1.setConstraints(name,con1);
				p1.add(name);
			con1.gridy=1; gbag1.setConstraints(place,con1);
				p1.add(place);
		
		final JPanel pp=new JPanel(); GridBagLayout gbag2=new GridBagLayout(); GridBagConstraints con2=new GridBagConstraints();
			pp.setLayout(gbag2);
			// Row order comes from gridy, not from add order; con2 gets its bottom inset only
			// afterwards, so only p1 has the 15-pixel gap below it.
			con2.gridy=1; gbag2.setConstraints(datepanel,con2);
				pp.add(datepanel);
			con2.insets=new Insets(0,0,15,0);
			con2.fill=GridBagConstraints.HORIZONTAL; con2.weightx=1.0;
			con2.gridy=0; con2.gridx=0; gbag2.setConstraints(p1,con2);
				pp.add(p1);
		
		return pp;
	}
	
	private JPanel controls()
	{
		delete=new JButton(Text.text[37][Settings.LANG]);
			delete.addActionListener(this);
		update=new JButton(Text.text[38][Settings.LANG]);
			update.addActionListener(this);
		ok=new JButton(Text.text[24][Settings.LANG]);
			ok.addActionListener(this);
		
		JPanel p=new JPanel(); GridBagLayout gbag=new GridBagLayout(); GridBagConstraints con=new GridBagConstraints();
			p.setLayout(gbag);
			con.fill=GridBagConstraints.BOTH;
			con.gridx=0; con.gridy=0;
			gbag.setConstraints(delete,con);
				p.add(delete);
			con.gridx=2;
			gbag.setConstraints(update,con);
				p.add(update);
			con.insets=new Insets(30,5,0,5);
			// OK sits on the second row in the middle column, under the gap between delete (column
			// 0) and update (column 2).
			con.gridx=1; con.gridy=1;
			gbag.setConstraints(ok,con);
				p.add(ok);
	
		return p;
	}
	
	/**
	 * Rebuilds the list: the null-id entry first, then one ItemBox per show sorted by name, each
	 * id wrapped in a one-element array.
	 */
	private void fillList() throws SQLException
	{
		final Statement st=MySQL.con.createStatement();
		final ResultSet shows=st.executeQuery("SELECT id_show,showname FROM show_ ORDER BY showname");
			Vector<ItemBox> v=new Vector<ItemBox>();
			v.addElement(new ItemBox(null,Text.text[39][Settings.LANG]));
			while(shows.next())
				v.addElement(new ItemBox(new int[]{shows.getInt("id_show")},shows.getString("showname")));
		showlist.setListData(v);
		shows.close();
		st.close();
	}
	
	/**
	 * A null id clears all four fields; otherwise it loads name and place, then the first and last
	 * showday dates of the show.
	 */
	private void fillForm(int[] id) throws SQLException
	{
		if(id==null)
		{
			name.setText(""); place.setText(""); date1.setText(""); date2.setText("");
			return;
		}
		
		final Statement st=MySQL.con.createStatement();
		ResultSet show_place;
		show_place=st.executeQuery("SELECT showname,showplace FROM show_ WHERE id_show="+id[0]);
			show_place.next(); name.setText(show_place.getString("showname")); name.setCaretPosition(0);
				place.setText(show_place.getString("showplace")); place.setCaretPosition(0);
		show_place.close();
		final ResultSet range=st.executeQuery("SELECT MIN(showdate),MAX(showdate) FROM showday WHERE id_show="+id[0]);
			range.next(); final java.sql.Date start=range.getDate("MIN(showdate)"); final java.util.Date end=range.getDate("MAX(showdate)");
		range.close();
		st.close();
		
		// When the first and last dates are equal, date2 stays empty, matching save, where an
		// empty second date means a one-day show.
		date1.setText(MySQL.dateToUserFormat(start)); date2.setText(end.after(start)?MySQL.dateToUserFormat(end):"");
	}
	
	/**
	 * Returns false when a required field is empty, a date does not parse, the range is not
	 * increasing or the user declines a long show; otherwise it writes and returns true.
	 */
	private boolean save(int[] id) throws SQLException
	{
		// Data check
		// ----------
			StringBuffer error_msg=new StringBuffer();
			if(name.getText().length()==0)
				error_msg.append('"'+Text.text[34][Settings.LANG]+"\"\n");
			if(date1.getText().length()==0)
				error_msg.append('"'+Text.text[36][Settings.LANG]+"\"\n");
			if(error_msg.length()>0)
			{
				JOptionPane.showMessageDialog(this,Text.text[40][Settings.LANG]+":\n"+error_msg+'\n'+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
				return false;
			}
		
		// Date difference check
		// ---------------------
			java.util.Date date_start=null,date_end=null;
			final SimpleDateFormat sdf=new SimpleDateFormat(Settings.USER_DATE_PATTERN);
				// Non-lenient parsing rejects a day past the end of its month instead of rolling
				// it into the next month.
				sdf.setLenient(false);
			try
				{
				date_start=sdf.parse(date1.getText());
				if(date2.getText().length()>0)
					date_end=sdf.parse(date2.getText());
				}
			catch(ParseException pe)
			{
				JOptionPane.showMessageDialog(this,Text.text[41][Settings.LANG]+"\n\n"+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The end must be strictly after the start; equal dates are refused because a single
			// day is entered by leaving date2 empty.
			if(date_end!=null && date_start.before(date_end)==false)
			{
				JOptionPane.showMessageDialog(this,Text.text[42][Settings.LANG]+"\n\n"+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
				return false;
			}
		
		// Creating list of dates
		// ----------------------
			Calendar date_c=Calendar.getInstance(),
				end_c=(date_end==null)?null:Calendar.getInstance();
			// The do-while always adds the start date, then adds one day at a time up to and
			// including the end; a start on the 1st and an end on the 3rd gives three dates.
			date_c.setTime(date_start);
				if(end_c!=null) end_c.setTime(date_end);
			LinkedList<java.util.Date> list=new LinkedList<java.util.Date>();
			do
			{
				list.add(date_c.getTime());
					date_c.add(Calendar.DAY_OF_MONTH,1);
			}
				while(end_c!=null && date_c.compareTo(end_c)<=0);

		// Confirming the huge show
		// ------------------------
			if(list.size()>10)
				if(Dialog.yesNo(this,Text.text[43][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.WARNING_MESSAGE)==false)
					return false;

		final Statement st=MySQL.con.createStatement();

		// A null id means a new show: the show_ row is inserted first, then one showday row per
		// date in the list.
		if(id==null)
		{
			// Adding new show
			// ---------------
			int id_show=MySQL.getFreeId("show_","id_show");
			final PreparedStatement insert=MySQL.con.prepareStatement("INSERT INTO show_ VALUES (?,?,?)");
				insert.setInt(1,id_show);
				insert.setString(2,name.getText());
				insert.setString(3,place.getText());
			insert.executeUpdate();
			insert.close();
				
				for(java.util.Date day : list)
					st.executeUpdate("INSERT INTO showday VALUES ("
						+MySQL.getFreeId("showday","id_showday")+','
						+id_show+','
						+'\''+MySQL.dateToSQLFormat(day)+"')");
		}
		else
		{
			// Show editing
			// ------------
			final PreparedStatement edit=MySQL.con.prepareStatement("UPDATE show_ SET showname=?,showplace=?"
				+" WHERE id_show="+id[0]);
				edit.setString(1,name.getText());
				edit.setString(2,place.getText());
			edit.executeUpdate();
			edit.close();
			
			// Days with booked groups are not recreated; their dates are only shifted
			// when the number of days stays the same.
			// -------------------------------------------------------------------------------------
				ResultSet count=st.executeQuery("SELECT COUNT(DISTINCT s.id_showday) FROM groupday g,showday s"+
					" WHERE s.id_showday=g.id_showday AND s.id_show="+id[0]);
				count.next(); int number_of_booked_days=count.getInt(1); count.close();
				final PreparedStatement days=MySQL.con.prepareStatement("SELECT COUNT(*) FROM showday WHERE id_show=?");
					days.setInt(1,id[0]);
				count=days.executeQuery(); count.next(); int number_of_days=count.getInt(1); count.close(); days.close();
				
				// With no booked days, every showday row is deleted and recreated from the new
				// date list.
				if(number_of_booked_days<=0)
				{
					st.executeUpdate("DELETE FROM showday WHERE id_show="+id[0]);
						for(java.util.Date day : list)
							st.executeUpdate("INSERT INTO showday VALUES ("
								+MySQL.getFreeId("showday","id_showday")+','
								+id[0]+','
								+'\''+MySQL.dateToSQLFormat(day)+"')");
				}
				else if(number_of_days==list.size())
				{
					ResultSet set=st.executeQuery("SELECT id_showday FROM showday"+
						" WHERE id_show="+id[0]+" ORDER BY showdate");
						// A second statement is needed because executing another query on st would
						// close the ResultSet set that this loop is still reading.
						Statement st1=MySQL.con.createStatement();
						for(java.util.Date day : list)
						{
							set.next();
							st1.executeUpdate("UPDATE showday SET showdate="+
									'\''+MySQL.dateToSQLFormat(day)+'\''+
								" WHERE id_showday="+set.getInt("id_showday"));
						}
						set.close();
					st1.close();
				}
				else
					JOptionPane.showMessageDialog(this,Text.text[44][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
		}
		st.close();
		
		return true;
	}
	
	/**
	 * Removes the show_ row; if it was the current show, the selection is cleared to -1, the
	 * owner's menus are disabled and the label reset.
	 */
	private void delete(int[] id) throws SQLException
	{
		// Busy state while deleting
		getGlassPane().setVisible(true); setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
			Statement st=MySQL.con.createStatement();
			st.executeUpdate("DELETE FROM show_ WHERE id_show="+id[0]);
			if(Settings.show_selected==id[0])
			{
				Settings.show_selected=-1;
				for(JMenu menu : menus)
					menu.setEnabled(false);
				show_name.setText(Text.text[45][Settings.LANG]);
			}
			st.close();
		getGlassPane().setVisible(false); setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * For the null-id entry, any non-empty field counts as a change; for a stored show, the form
	 * is compared with the database values formatted exactly as fillForm shows them, so an
	 * untouched form compares equal.
	 */
	private boolean modified(int[] id) throws SQLException
	{	
		if(id==null)
			return !(name.getText().length()==0
					&& place.getText().length()==0
					&& date1.getText().length()==0
					&& date2.getText().length()==0);
		else
		{
			final Statement st=MySQL.con.createStatement();
			ResultSet show_place;
			show_place=st.executeQuery("SELECT showname,showplace FROM show_ WHERE id_show="+id[0]);
				show_place.next();
			boolean tmp_name=name.getText().compareTo(show_place.getString("showname"))!=0;
			boolean tmp_place=place.getText().compareTo(show_place.getString("showplace"))!=0;
			show_place.close();
			final ResultSet range=st.executeQuery("SELECT MIN(showdate),MAX(showdate) FROM showday WHERE id_show="+id[0]);
			range.next(); final java.sql.Date start=range.getDate("MIN(showdate)"); final java.util.Date end=range.getDate("MAX(showdate)");
			range.close();
			st.close();
			final boolean tmp_dates=date1.getText().compareTo(MySQL.dateToUserFormat(start))!=0
				|| date2.getText().compareTo(end.after(start)?MySQL.dateToUserFormat(end):"")!=0;
		
			return tmp_name || tmp_place || tmp_dates;
		}
	}

	/* INTERFACE ACTIONLISTENER */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Close dialog
			// ------------
			if(e.getSource()==secret_close)
			{
				// A value of 0 or more means a show is selected; its label is rebuilt in case the
				// show was renamed here, as "name, place" or just the name when place is empty.
				if(Settings.show_selected>=0)
				{					
					final Statement st=MySQL.con.createStatement();
					final ResultSet show_place=
						st.executeQuery("SELECT showname,showplace FROM show_ WHERE id_show="+Settings.show_selected);
						show_place.next();
						String place=show_place.getString("showplace");
					show_name.setText(show_place.getString("showname")+(
							((place.length()>0)?(", "+place):"")));
					show_place.close();
					st.close();
				}
				dispose();
				return;
			}
			
			// Update show properties
			// ----------------------
			else if(e.getSource()==update)
			{				
				// Only a stored show can be updated; index 0, the null-id entry, and -1, no
				// selection, get an error message.
				if(showlist.getSelectedIndex()>0)
				{
					if(Dialog.yesNo(this,Text.text[46][Settings.LANG],Text.text[47][Settings.LANG],
						JOptionPane.WARNING_MESSAGE)==true)
					{
						if(save(((ItemBox)showlist.getSelectedValue()).id()))
						{
							// The listener is detached so refilling and reselecting do not run
							// valueChanged's save prompt; the show is found again by id because a
							// rename can move it in the name order.
							showlist.removeListSelectionListener(this);
							int[] id=((ItemBox)showlist.getSelectedValue()).id();
								fillList();
								for(int g=0;g<showlist.getModel().getSize();++g)
									if(ItemBox.same(((ItemBox)showlist.getModel().getElementAt(g)).id(),id))
									{
										showlist.setSelectedIndex(g);
										break;
									}
							last_selected=showlist.getSelectedIndex();
							showlist.addListSelectionListener(this);
						}
						else
							return;	
					}
				}
				else
					JOptionPane.showMessageDialog(this,Text.text[32][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Delete show
			// -----------
			else if(e.getSource()==delete)
			{
				ItemBox selected=(ItemBox)showlist.getSelectedValue();
				// For the null-id entry, delete only clears the form.
				if(selected.id()==null)
				{
					fillForm(null);
					name.grabFocus();
					return;
				}
				// Deletion needs two separate confirmations.
				if(Dialog.yesNo(this,Text.text[48][Settings.LANG],Text.text[49][Settings.LANG],JOptionPane.WARNING_MESSAGE)==true) {
				if(Dialog.yesNo(this,Text.text[51][Settings.LANG],Text.text[49][Settings.LANG],JOptionPane.WARNING_MESSAGE)==true)
				{
					int selected_index=showlist.getSelectedIndex();
					// If the last entry is deleted, the one above it is selected; with four
					// entries and index 3 deleted, index 2 follows, and deleting the only show
					// falls back to index 0. Otherwise the same index now holds the next show.
					if(selected_index>=showlist.getModel().getSize()-1)
					{
						selected_index=showlist.getModel().getSize()-2;
						last_selected=selected_index;
					}
					delete(selected.id());
					showlist.removeListSelectionListener(this);
						fillList();
					showlist.setSelectedIndex(selected_index);
						fillForm(((ItemBox)showlist.getSelectedValue()).id());
					showlist.addListSelectionListener(this);
				}}
				return;
			}
			
			// Set show as selected and close dialog
			// -------------------------------------
			else if(e.getSource()==ok)
			{
				int selected_id;
				if(showlist.getSelectedIndex()==0)
				{
					// The free id is read before save(null), which reads it again for its own
					// insert.
					selected_id=MySQL.getFreeId("show_","id_show");
					if(!save(null))
						return;
				}
				else if(showlist.getSelectedIndex()>0)
				{
					int[] tmp_id=((ItemBox)showlist.getSelectedValue()).id();						
					// If the form differs and the user agrees, it is saved; if the user declines,
					// the edits are dropped and the stored show is selected as it is.
					if(modified(tmp_id))
					if(Dialog.yesNo(this,Text.text[50][Settings.LANG],Text.text[47][Settings.LANG],
						JOptionPane.WARNING_MESSAGE)==true)
					{
						if(!save(tmp_id))
							return;
					}
					selected_id=tmp_id[0];
				}
				else
					return;
				
				Settings.show_selected=selected_id;
				Statement st=MySQL.con.createStatement();
					// The update has no WHERE clause, so every row of selected_show gets the id.
					st.executeUpdate("UPDATE selected_show SET id_show="+selected_id);
					for(JMenu menu : menus)
						menu.setEnabled(true);
					ResultSet show_place=st.executeQuery("SELECT showname,showplace FROM show_ WHERE id_show="+Settings.show_selected);
						show_place.next();
						String place=show_place.getString("showplace");
					show_name.setText(show_place.getString("showname")+(
							((place.length()>0)?(", "+place):"")));
					show_place.close();
				st.close();
				dispose();
			}
			
			return;
		}
		catch(Exception exception)
			{ExceptionHandler.handle(exception);}
	}
	
	/* INTERFACE LISTSELECTIONLISTENER */
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			if(e.getValueIsAdjusting())
				return;
		
			// last_selected still points at the entry that was shown before this change, so that
			// entry is checked for unsaved edits.
			int[] tmp=((ItemBox)showlist.getModel().getElementAt(last_selected)).id();
			if(modified(tmp)
				&& Dialog.yesNo(this,Text.text[50][Settings.LANG],Text.text[47][Settings.LANG],
					JOptionPane.WARNING_MESSAGE)==true)
			{
				if(save(tmp))
				{
					showlist.removeListSelectionListener(this);
					// This is the id of the newly chosen entry, read before the refill so it can
					// be found again at its new position.
					int[] id=((ItemBox)showlist.getSelectedValue()).id();
						fillList();
						for(int g=0;g<showlist.getModel().getSize();++g)
							if(ItemBox.same(((ItemBox)showlist.getModel().getElementAt(g)).id(),id))
							{
								showlist.setSelectedIndex(g);
								break;
							}
					showlist.addListSelectionListener(this);
				}
				else
				{
					// If saving fails, the previous entry is selected again with the listener
					// detached, so the form keeps the user's input.
					showlist.removeListSelectionListener(this);
					showlist.setSelectedIndex(last_selected);
					showlist.addListSelectionListener(this);
					return;
				}
			}
			
			// Records the new index and loads its data; when the user declines to save, the edits
			// are discarded here.
			last_selected=showlist.getSelectedIndex();
			fillForm(((ItemBox)showlist.getSelectedValue()).id());
			return;
		}
		catch(Exception exception)
			{ExceptionHandler.handle(exception);}
	}

	/* INTERFACE MOUSELISTENER */
	public void mouseClicked(MouseEvent e)
	{
		// A double click on the list acts like the OK button.
		if(e.getClickCount()==2)
			if(e.getSource()==showlist)
				ok.doClick();
	}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
}
