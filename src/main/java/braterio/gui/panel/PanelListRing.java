/*
 * Edits the rings of one show day: each ring has a number, an optional suffix, a judge and an
 * ordered list of catalogue-number ranges with optional start times, stored in the ring and
 * showring tables. The showday combo scopes every query, and the FCI group, breed and sex filters
 * drive fillList, which fills the right-hand list with free ranges. Add and remove move ranges
 * between that list and ins_mod, merging neighbours and keeping ins_mod sorted by start number.
 * buffer holds ranges removed from a ring that is already stored, so their dogs count as free
 * again before the change is saved. The protected methods override PanelListAbstract, which
 * supplies box, count, last_saved_id and focus_comp.
 */
package braterio.gui.panel;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.document.DocumentNumber;
import braterio.gui.document.DocumentTextField;
import braterio.gui.document.DocumentTime24;
import braterio.item.ItemBox;
import braterio.item.ItemGroup;
import braterio.item.ItemRange;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class PanelListRing extends PanelListAbstract implements MouseListener
{
	private static final long		serialVersionUID	= 1019248143378094480L;
	
	private JComboBox				showday, judge, breed, group_fci;
	private JTextField				ringnumber, ringnumber1, time;
	private JLabel					dog_count;
	private JRadioButton			male, female, secret_sex;
	private JButton					add, remove, set_time;
	private JList					inserted, not_inserted;
	private DefaultListModel	 	ins_mod, not_ins_mod;
	private SortedSet<ItemRange>	buffer;
	private int						day_last_sel;
	private boolean					saving_error;
	
	/**
	 * refreshFilterGroup and refreshFilterBreed read showday, breed and buffer, which content()
	 * creates, so they must follow the super call.
	 */
	public PanelListRing(AbstractButton open_button, JTabbedPane tabpane) throws SQLException
	{
		super(open_button, tabpane);
		refreshFilterGroup();
		refreshFilterBreed();
	}
	
	/**
	 * Lists the rings of the selected show day, sorted by number and then suffix; the label joins
	 * the byte number and the suffix, so 3 and "B" become "3B".
	 */
	protected void fillBox() throws SQLException
	{
		Statement st = MySQL.con.createStatement();
		
		ResultSet rs = st.executeQuery("SELECT id_ring,ringnumber,ringnumber1 FROM ring WHERE id_showday="+((ItemBox)showday.getSelectedItem()).id()[0]+" ORDER BY ringnumber,ringnumber1");
		
		while(rs.next())
			box.addItem(new ItemBox(new int[]{rs.getInt("id_ring")}, rs.getByte("ringnumber")+rs.getString("ringnumber1")));
		
		rs.close();
		st.close();
		
		// The count is one less than the box size, so the leading entry at index 0 is not counted
		// as a ring.
		count.setText(Integer.toString(box.getItemCount()-1));
	}
	
	/**
	 * Rebuilds the judge choices, then loads either an empty form (id null) or the stored ring,
	 * its ranges and their times.
	 */
	protected void fillForm(int[] id) throws SQLException
	{
		judge.removeAllItems();
		// Index 0 is a placeholder with a null id; save and modified treat index 0 as "no judge
		// chosen".
		judge.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
		Statement st = MySQL.con.createStatement();
		
		// Judges already used by a ring on this day are excluded, except the edited ring's own
		// judge, which must stay selectable to show the stored value.
		ResultSet rs = st.executeQuery("SELECT id_judge,firstname,surname FROM judge WHERE id_judge NOT IN"+
										" (SELECT id_judge FROM ring WHERE id_showday="+((ItemBox)showday.getSelectedItem()).id()[0]+')'+
										(id != null ? " OR id_judge IN (SELECT id_judge FROM ring WHERE id_ring="+id[0]+')' : "")+
										" ORDER BY surname,firstname");
		while(rs.next())
			judge.addItem(new ItemBox(new int[]{rs.getInt("id_judge")}, rs.getString("surname")+' '+rs.getString("firstname")));
		rs.close();
		
		time.setText("");
		
		if(id == null)
		{
			ringnumber.setText("");
			ringnumber1.setText("");
			ins_mod.clear();
			dog_count.setText("0");
			st.close();
			return;
		}
		
		ResultSet rs_ring_info = st.executeQuery("SELECT ringnumber,ringnumber1,id_judge FROM ring WHERE id_ring="+id[0]);
		// Assumes the ring row exists; the result of next() is not checked.
		rs_ring_info.next();
		
		ringnumber.setText(Byte.toString(rs_ring_info.getByte("ringnumber")));
		ringnumber1.setText(rs_ring_info.getString("ringnumber1"));
		judge.setSelectedIndex(getIndexOf(judge, new int[]{rs_ring_info.getInt("id_judge")}));
		
		rs_ring_info.close();
		
		// Each range is labelled with the breed of the dog whose catalogue number equals the range
		// start (dn.num_cat = sr.num_cat1), and rows come back ordered by start, matching the
		// order insert keeps in ins_mod.
		ResultSet rs_cat_span = st.executeQuery("SELECT b.breed,sr.num_cat1,sr.num_cat2,sr.showtime FROM showring sr, breed b, dognum dn, dog d " +
												"WHERE sr.id_ring="+id[0] +
												" AND d.id_dog=dn.id_dog AND d.id_show="+Settings.show_selected +
												" AND b.id_breed=d.id_breed"+
												" AND dn.num_cat=sr.num_cat1"+
												" ORDER BY sr.num_cat1");
		
		ins_mod.clear();
		ItemRange range;
		while(rs_cat_span.next())
		{
			range = new ItemRange(rs_cat_span.getString(1), rs_cat_span.getShort(2), rs_cat_span.getShort(3));
			range.setTime(rs_cat_span.getTime(4));
			ins_mod.addElement(range);
		}
		
		rs_cat_span.close();
		st.close();
		
		countDogs();
	}
	
	/**
	 * Offers only the FCI groups scheduled for the selected show day, after a placeholder at index
	 * 0 that means "no group filter".
	 */
	private void refreshFilterGroup() throws SQLException
	{
		group_fci.removeAllItems();
		group_fci.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
		Statement st = MySQL.con.createStatement();
		
		ResultSet rs = st.executeQuery("SELECT group_fci FROM groupday WHERE id_showday="+((ItemBox)showday.getSelectedItem()).id()[0]+" ORDER BY group_fci");
		while(rs.next())
			group_fci.addItem(new ItemGroup(rs.getByte(1)));
		rs.close();
		st.close();
	}
	
	/**
	 * Rebuilds the breed filter with only the breeds that still have dogs that can be placed, then
	 * restores the previous selection by id.
	 */
	void refreshFilterBreed() throws SQLException
	{
		getRootPane().getGlassPane().setVisible(true);
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The id is captured before removeAllItems, because clearing the combo drops the
		// selection.
		int[] breed_id = breed.getSelectedItem() == null ? null : ((ItemBox)breed.getSelectedItem()).id();
		breed.removeAllItems();
		breed.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
		
		// cl becomes an OR chain over the buffer ranges; buffer {10-14, 20-22} gives " num_cat
		// BETWEEN 10 AND 14 OR num_cat BETWEEN 20 AND 22". The identity check against
		// buffer.last() keeps a trailing OR off, since a TreeSet iterates in order and ends on
		// last().
		StringBuffer cl = new StringBuffer();
		Iterator<ItemRange> it = buffer.iterator();
		while(it.hasNext())
		{
			ItemRange range = it.next();
			cl.append(" num_cat BETWEEN "+range.from()+" AND "+range.to());
			if(buffer.last() != range)
				cl.append(" OR");
		}
		
		// cl2 is the same kind of chain over the ranges already in the edited list, so breeds
		// whose only free dogs are already in the list drop out.
		StringBuffer cl2 = new StringBuffer();
		for(int i=0; i<ins_mod.getSize(); i++)
		{
			ItemRange range = (ItemRange)ins_mod.get(i);
			cl2.append(" num_cat BETWEEN "+range.from()+" AND "+range.to());
			if(i < ins_mod.getSize()-1)
				cl2.append(" OR");
		}
		
		Statement st = MySQL.con.createStatement();
		
		// A dog qualifies when it is in this show, its breed's group runs on this day, it is not
		// in the edited list, it matches the optional group filter, and it is either in no
		// showring range of this day or in a buffer range. The parentheses are added only when cl
		// is non-empty, so the OR does not bind to the other conditions.
		ResultSet rs_breed = st.executeQuery("SELECT DISTINCT b.id_breed,b.breed FROM breed b,dog d,groupday g WHERE g.id_showday="+
											((ItemBox)showday.getSelectedItem()).id()[0]+" AND b.group_fci=g.group_fci"+
											" AND d.id_show="+Settings.show_selected+" AND d.id_breed=b.id_breed"+
											(cl2.length() > 0 ? " AND d.id_dog NOT IN (SELECT id_dog FROM dognum WHERE"+cl2+')' : "")+
											(group_fci.getSelectedIndex() > 0 ? " AND g.group_fci="+((ItemGroup)group_fci.getSelectedItem()).id() : "")+
											" AND "+(cl.length() > 0 ? "(" : "")+"d.id_dog NOT IN"+
											" (SELECT dn.id_dog FROM dognum dn,showring s,ring r WHERE s.id_ring=r.id_ring AND r.id_showday="+((ItemBox)showday.getSelectedItem()).id()[0]+" AND dn.num_cat BETWEEN s.num_cat1 AND s.num_cat2)"+
											(cl.length() > 0 ? " OR d.id_dog IN (SELECT id_dog FROM dognum WHERE"+cl+"))" : "")+
											" ORDER BY b.breed");
		
		while(rs_breed.next())
			breed.addItem(new ItemBox(new int[]{rs_breed.getInt(1)}, rs_breed.getString(2)));
		
		rs_breed.close();
		st.close();
		
		breed.setSelectedIndex(getIndexOf(breed, breed_id));
		
		getRootPane().getGlassPane().setVisible(false);
		getRootPane().setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Fills the free list for the selected breed with one range per sex and class, spanning the
	 * lowest to the highest catalogue number in that group.
	 */
	private void fillList() throws SQLException
	{
		// The visible glass pane and wait cursor cover the panel while the queries run and are
		// reset at the end; an exception skips the reset.
		getRootPane().getGlassPane().setVisible(true);
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		StringBuffer cl = new StringBuffer();
		Iterator<ItemRange> it = buffer.iterator();
		while(it.hasNext())
		{
			ItemRange range = it.next();
			cl.append(" num_cat BETWEEN "+range.from()+" AND "+range.to());
			if(buffer.last() != range)
				cl.append(" OR");
		}
		
		StringBuffer cl2 = new StringBuffer();
		for(int i=0; i<ins_mod.getSize(); i++)
		{
			ItemRange range = (ItemRange)ins_mod.get(i);
			cl2.append(" num_cat BETWEEN "+range.from()+" AND "+range.to());
			if(i < ins_mod.getSize()-1)
				cl2.append(" OR");
		}
		
		Statement st = MySQL.con.createStatement();
		
		// The sex condition is left out when secret_sex is selected; male selects sex <> 0 and
		// female sex = 0. The exclusions from cl and cl2 match refreshFilterBreed. The breed at
		// index 0 has a null id, so callers run this only when breed index > 0.
		ResultSet rs_free_nums = st.executeQuery("SELECT d.sex,c.class,MIN(dn.num_cat),MAX(dn.num_cat) FROM dognum dn,dog d,class c WHERE d.id_show="+Settings.show_selected+
										" AND d.id_dog=dn.id_dog AND d.id_class=c.id_class"+(secret_sex.isSelected() ? "" : " AND d.sex"+(male.isSelected() ? "<>0" : "=0"))+
										" AND d.id_breed="+((ItemBox)breed.getSelectedItem()).id()[0]+
										(cl2.length() > 0 ? " AND d.id_dog NOT IN (SELECT id_dog FROM dognum WHERE"+cl2+')' : "")+
										" AND "+(cl.length() > 0 ? "(" : "")+"d.id_dog NOT IN "+
										"(SELECT dn.id_dog FROM dognum dn,showring s,ring r WHERE s.id_ring=r.id_ring AND r.id_showday="+
										((ItemBox)showday.getSelectedItem()).id()[0]+" AND dn.num_cat BETWEEN s.num_cat1 AND s.num_cat2)"+
										(cl.length() > 0 ? " OR d.id_dog IN (SELECT id_dog FROM dognum WHERE"+cl+"))" : "")+
										" GROUP BY d.sex,c.id_class"+
										" ORDER BY dn.num_cat");
		
		not_ins_mod.clear();
		
		while(rs_free_nums.next())
			not_ins_mod.addElement(new ItemRange((rs_free_nums.getByte(1) == 0 ? Text.text[137][Settings.LANG] : Text.text[136][Settings.LANG])+" - "+rs_free_nums.getString(2),
													  rs_free_nums.getShort(3), rs_free_nums.getShort(4)));
		
		// A pseudo entry with range 0-0 is put at the top when there is at least one range;
		// actionPerformed treats start number 0 as "add every listed range".
		if(!not_ins_mod.isEmpty())
			not_ins_mod.add(0, new ItemRange(Text.text[138][Settings.LANG], (short)0, (short)0));
		
		rs_free_nums.close();
		st.close();
		
		getRootPane().getGlassPane().setVisible(false);
		getRootPane().setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Empties only the edited list; buffer, the free list and dog_count are left as they are.
	 */
	void clearInserted()
	{
		ins_mod.clear();
	}
	
	/**
	 * For a new ring (id null) the form counts as changed once a number, suffix, judge or range
	 * has been entered. For a stored ring the ring row is compared first, then the showring rows
	 * pair by pair.
	 */
	protected boolean modified(int[] id) throws SQLException
	{
		if(id == null)
			return ringnumber.getText().length() > 0 ||
				   ringnumber1.getText().length() > 0 ||
				   judge.getSelectedIndex() != 0 || !ins_mod.isEmpty();
		
		Statement st = MySQL.con.createStatement();
		
		ResultSet rs_ring = st.executeQuery("SELECT ringnumber,ringnumber1,id_judge FROM ring WHERE id_ring="+id[0]);
		rs_ring.next();
		
		// A stored ring whose form has the placeholder judge selected counts as changed, even
		// though the placeholder has no id to compare.
		if(ringnumber.getText().compareTo(Byte.toString(rs_ring.getByte("ringnumber"))) != 0 ||
		   ringnumber1.getText().compareTo(rs_ring.getString("ringnumber1")) != 0 ||
		   judge.getSelectedIndex() == 0 || ((ItemBox)judge.getSelectedItem()).id()[0] != rs_ring.getInt("id_judge"))
		{
			rs_ring.close();
			st.close();
			return true;
		}
		
		rs_ring.close();
		
		// The rows are read in num_cat1 order and compared by position with ins_mod, which relies
		// on ins_mod being sorted by start as well.
		rs_ring = st.executeQuery("SELECT num_cat1,num_cat2,showtime FROM showring WHERE id_ring="+id[0]+" ORDER BY num_cat1");
		
		Time t;
		for(int i=0; i<ins_mod.getSize(); i++)
		{
			// Fewer stored rows than list items means ranges were added.
			if(!rs_ring.next())
			{
				rs_ring.close();
				st.close();
				return true;
			}
			
			ItemRange range = (ItemRange)ins_mod.get(i);
			t = rs_ring.getTime(3);
			
			if(range.from() != rs_ring.getShort(1) ||
			   range.to() != rs_ring.getShort(2) ||
			   (range.time() != null && t != null ? range.time().compareTo(t) != 0 : range.time() != t))
			{
				rs_ring.close();
				st.close();
				return true;
			}
		}
		
		// A row left over means ranges were removed.
		if(rs_ring.next())
		{
			rs_ring.close();
			st.close();
			return true;
		}
		
		rs_ring.close();
		st.close();
		
		return false;
	}

	/**
	 * Validates the form, writes the ring row, replaces its showring rows and returns false when
	 * validation fails or the number is a duplicate. saving_error tells itemStateChanged to keep
	 * buffer after a failed save.
	 */
	protected boolean save(int[] id) throws SQLException
	{
		saving_error = false;
		
		StringBuffer problem = new StringBuffer();
		
		// Each missing item adds its label on its own line, so a single dialog lists every
		// problem.
		if(ringnumber.getText().length() == 0)
			problem.append('"'+Text.text[139][Settings.LANG]+"\"\n");
		if(judge.getSelectedIndex() == 0)
			problem.append('"'+Text.text[64][Settings.LANG]+"\"\n");
		if(ins_mod.isEmpty())
			problem.append('"'+Text.text[140][Settings.LANG]+"\"\n");
		
		if(problem.length() > 0)
		{
			JOptionPane.showMessageDialog(this, Text.text[40][Settings.LANG]+":\n"+problem+'\n'+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
			saving_error = true;
			return false;
		}
		
		Statement st = MySQL.con.createStatement();
		
		try
		{
			// last_saved_id is the new id from MySQL.getFreeId for an insert or the existing id
			// for an update; the showring rows below are keyed by it.
			last_saved_id = -1;
			if(id == null)
			{
				last_saved_id = MySQL.getFreeId("ring", "id_ring");
				// The number is put into the SQL text directly; only the free-text suffix is bound
				// as a parameter.
				PreparedStatement ring_st = MySQL.con.prepareStatement("INSERT INTO ring VALUES ("+last_saved_id+','+
									  ((ItemBox)showday.getSelectedItem()).id()[0]+','+
									  ((ItemBox)judge.getSelectedItem()).id()[0]+','+
									  ringnumber.getText()+",?)");
				ring_st.setString(1, ringnumber1.getText());
				ring_st.executeUpdate();
				ring_st.close();
			}
			else
			{
				last_saved_id = id[0];
				PreparedStatement ring_st = MySQL.con.prepareStatement("UPDATE ring SET id_judge="+((ItemBox)judge.getSelectedItem()).id()[0]+','+
									   "ringnumber="+ringnumber.getText()+','+
									   "ringnumber1=?"+
									   " WHERE id_ring="+id[0]);
				ring_st.setString(1, ringnumber1.getText());
				ring_st.executeUpdate();
				ring_st.close();
				// The old showring rows are deleted so that the full list can be inserted again
				// below instead of comparing row by row.
				st.executeUpdate("DELETE FROM showring WHERE id_ring="+id[0]);
			}
		}
		catch(SQLException e)
		{
			if(e.getErrorCode() == 1062)
			{
				// Duplicate error
				JOptionPane.showMessageDialog(this, Text.text[106][Settings.LANG]+": \""+Text.text[139][Settings.LANG]+"\"\n\n"+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
				saving_error = true;
				st.close();
				return false;
			}
			st.close();
			ExceptionHandler.handle(e);
		}
		
		// Builds a multi-row VALUES list; ring 7 with ranges 1-5 (no time) and 8-9 (a time) gives
		// "(7,1,5,NULL),(7,8,9,'<time>'),". deleteCharAt then removes the final comma, which
		// relies on the validation above that ins_mod is non-empty.
		StringBuffer values = new StringBuffer();
		for(int i=0; i<ins_mod.getSize(); i++)
		{
			ItemRange range = (ItemRange)ins_mod.get(i);
			values.append("("+last_saved_id+","+range.from()+
			              ","+range.to()+','+
			              (range.time()==null?"NULL":'\''+MySQL.timeToSQLFormat(range.time())+'\'')+"),");
		}
		values.deleteCharAt(values.length()-1);
		
		st.executeUpdate("INSERT INTO showring VALUES "+values);
		
		st.close();
		
		return true;
	}

	/**
	 * Deletes only the ring row by id.
	 */
	protected void delete(int[] id) throws SQLException
	{
		Statement st = MySQL.con.createStatement();
		
		st.executeUpdate("DELETE FROM ring WHERE id_ring="+id[0]);
		
		st.close();
	}

	/**
	 * Builds the components and layout; buffer is created first because the constructor's
	 * refreshFilterBreed iterates it.
	 */
	protected JPanel content() throws SQLException
	{
		buffer = new TreeSet<ItemRange>();
		// Showday component
		JLabel showday_label = new JLabel(Text.text[141][Settings.LANG]+':');
		showday_label.setFont(new Font(null, Font.BOLD, showday_label.getFont().getSize()));
		// Ringnumber component label
		JLabel ring_label = new JLabel(Text.text[139][Settings.LANG]+':');
		ring_label.setFont(new Font(null, Font.BOLD, ring_label.getFont().getSize()));
		// Judge component label
		JLabel judge_label = new JLabel(Text.text[64][Settings.LANG]+':');
		judge_label.setFont(new Font(null, Font.BOLD, judge_label.getFont().getSize()));
		// Dog count label
		JLabel selected_count_label = new JLabel(Text.text[142][Settings.LANG]+':');
		selected_count_label.setFont(new Font(null, Font.ITALIC, selected_count_label.getFont().getSize()));
		// Group filter component label
		JLabel group_label = new JLabel(Text.text[105][Settings.LANG]+':');
		group_label.setFont(new Font(null, Font.PLAIN, group_label.getFont().getSize()));
		// Breed filter component label
		JLabel breed_label = new JLabel(Text.text[113][Settings.LANG]+':');
		breed_label.setFont(new Font(null, Font.BOLD, breed_label.getFont().getSize()));
		// Time component label
		JLabel time_label = new JLabel(Text.text[143][Settings.LANG]+':');
		time_label.setFont(new Font(null, Font.PLAIN, time_label.getFont().getSize()));
		
		dog_count = new JLabel("0");
		dog_count.setFont(new Font(null, Font.ITALIC, dog_count.getFont().getSize()));
		
		showday = new JComboBox();
		
		Statement st = MySQL.con.createStatement();
		
		ResultSet rs = st.executeQuery("SELECT id_showday,showdate FROM showday WHERE id_show="+Settings.show_selected+" ORDER BY showdate");
		Calendar c = Calendar.getInstance();
		
		// Show days are numbered from 1 in date order; the weekday label is read from Text.text at
		// DAY_OF_WEEK minus one, because Calendar counts weekdays from 1.
		int i=1;
		while(rs.next())
		{
			c.setTime(rs.getDate("showdate"));
			showday.addItem(new ItemBox(new int[]{rs.getInt("id_showday")}, 
							(i)+" - "+Text.text[c.get(Calendar.DAY_OF_WEEK)-1][Settings.LANG]+" - "+MySQL.dateToUserFormat(c.getTime())));
			i++;
		}
		
		rs.close();
		st.close();
		
		// Index 0 is selected before the listener is attached, so filling the combo fires no
		// itemStateChanged. day_last_sel lets a refused day change be undone.
		showday.setSelectedIndex(0);
		showday.addItemListener(this);
		day_last_sel = 0;
		
		judge = new JComboBox();
		
		group_fci = new JComboBox();
		group_fci.addItemListener(this);
		
		breed = new JComboBox();
		breed.addItemListener(this);
		
		not_ins_mod	= new DefaultListModel();
		not_inserted = new JList(not_ins_mod);
		not_inserted.addMouseListener(this);
		JScrollPane not_ins_sp = new JScrollPane(not_inserted);
		
		ins_mod = new DefaultListModel();
		inserted = new JList(ins_mod);
		inserted.addMouseListener(this);
		JScrollPane ins_sp = new JScrollPane(inserted);
		
		ringnumber = new JTextField(3);
		// Number and suffix are limited to two characters by their documents; the time field uses
		// a 24-hour document.
		ringnumber.setDocument(new DocumentNumber(2));
		ringnumber1 = new JTextField(3);
		ringnumber1.setDocument(new DocumentTextField(2));
		
		time = new JTextField(4);
		time.setDocument(new DocumentTime24());
		
		male = new JRadioButton(Text.text[136][Settings.LANG]);
		male.setFont(new Font(null, Font.PLAIN, male.getFont().getSize()));
		female = new JRadioButton(Text.text[137][Settings.LANG]);
		female.setFont(new Font(null, Font.PLAIN, female.getFont().getSize()));
		secret_sex = new JRadioButton(Text.text[144][Settings.LANG]);
		secret_sex.setFont(new Font(null, Font.PLAIN, secret_sex.getFont().getSize()));
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(male);
		bg.add(female);
		bg.add(secret_sex);
		
		// secret_sex starts selected, which means no sex filter in fillList.
		secret_sex.setSelected(true);
		
		male.addActionListener(this);
		female.addActionListener(this);
		secret_sex.addActionListener(this);
		
		add = new JButton(Text.text[22][Settings.LANG]);
		add.addActionListener(this);
		remove = new JButton(Text.text[23][Settings.LANG]);
		remove.addActionListener(this);
		
		set_time = new JButton("\u25C4");
		set_time.setToolTipText(Text.text[145][Settings.LANG]);
		set_time.addActionListener(this);
		
		// Top part components
		JPanel top_part = new JPanel();
		top_part.add(showday_label);
		top_part.add(showday);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Ring number and judge
		JPanel ringname_part = new JPanel(gbl);
		gbc.anchor = GridBagConstraints.WEST;
		
		gbc.gridx = 0;
		// In ringname_part the show day row is gridy 0, the labels gridy 1 and the fields gridy 2.
		gbc.gridy = 2;
		gbl.setConstraints(ringnumber, gbc);
		ringname_part.add(ringnumber);
		gbc.insets = new Insets(0,3,0,0);
		gbc.weightx = 1;
		gbc.gridx = 1;
		gbl.setConstraints(ringnumber1, gbc);
		ringname_part.add(ringnumber1);
		gbc.insets = new Insets(0,0,0,0);
		gbc.gridx = 2;
		gbl.setConstraints(dog_count, gbc);
		ringname_part.add(dog_count);
		gbc.weightx = 5;
		gbc.gridx = 3;
		gbl.setConstraints(judge, gbc);
		ringname_part.add(judge);
		gbc.weightx = 0;
		gbc.gridy = 1;
		gbc.gridx = 3;
		gbl.setConstraints(judge_label, gbc);
		ringname_part.add(judge_label);
		gbc.gridx = 2;
		gbl.setConstraints(selected_count_label, gbc);
		ringname_part.add(selected_count_label);
		gbc.gridwidth = 2;
		gbc.gridx = 0;
		gbl.setConstraints(ring_label, gbc);
		ringname_part.add(ring_label);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(top_part, gbc);
		ringname_part.add(top_part);
		
		// Sex filter panel
		JPanel sex_part = new JPanel(new GridLayout(1,2,5,0));
		sex_part.add(male);
		sex_part.add(female);
		sex_part.add(secret_sex);
		
		// Filter component panel
		GridBagLayout gbl1 = new GridBagLayout();
		GridBagConstraints gbc1 = new GridBagConstraints();
		JPanel filter_part = new JPanel(gbl1);
		
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.insets = new Insets(0,0,0,3);
		
		gbc1.gridy = 0;
		gbc1.gridx = 0;
		gbl1.setConstraints(group_label, gbc1);
		filter_part.add(group_label);
		gbc1.gridy = 1;
		gbl1.setConstraints(breed_label, gbc1);
		filter_part.add(breed_label);
		
		gbc1.insets = new Insets(0,0,5,0);
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.gridx = 1;
		gbl1.setConstraints(breed, gbc1);
		filter_part.add(breed);
		gbc1.gridy = 0;
		gbl1.setConstraints(group_fci, gbc1);
		filter_part.add(group_fci);
		
		gbc1.anchor = GridBagConstraints.CENTER;
		gbc1.gridx = 0;
		gbc1.gridy = 2;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbl1.setConstraints(sex_part, gbc1);
		filter_part.add(sex_part);
		
		// Buttons panel
		JPanel buttons = new JPanel(new GridLayout(2, 1));
		buttons.add(add);
		buttons.add(remove);
		
		// Time setting panel
		GridBagLayout gbl2 = new GridBagLayout();
		GridBagConstraints gbc2 = new GridBagConstraints();
		JPanel time_part = new JPanel(gbl2);
		
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.gridy = 0;
		gbc2.gridx = 0;
		gbl2.setConstraints(time_label, gbc2);
		time_part.add(time_label);
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.gridy = 1;
		gbl2.setConstraints(time, gbc2);
		time_part.add(time);
		gbc2.gridy = 2;
		gbl2.setConstraints(set_time, gbc2);
		time_part.add(set_time);
		
		// Content panel
		GridBagLayout gbl3 = new GridBagLayout();
		GridBagConstraints gbc3 = new GridBagConstraints();
		JPanel content = new JPanel(gbl3);
		
		gbc3.weightx = 2;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		gbc3.gridy = 0;
		gbc3.gridx = 0;
		gbc3.gridwidth = GridBagConstraints.REMAINDER;
		gbl3.setConstraints(ringname_part, gbc3);
		content.add(ringname_part);
		gbc3.insets = new Insets(5,0,0,0);
		gbc3.gridy = 1;
		gbc3.gridwidth = 1;
		// gridheight 0 equals GridBagConstraints.REMAINDER, so the edited list runs from row 1 to
		// the last row on the left.
		gbc3.gridheight = 0;
		gbc3.weighty = 1;
		gbc3.fill = GridBagConstraints.BOTH;
		gbl3.setConstraints(ins_sp, gbc3);
		content.add(ins_sp);
		gbc3.weightx = 1;
		gbc3.insets = new Insets(0,0,0,0);
		gbc3.gridheight = 1;
		gbc3.gridy = 2;
		gbc3.gridx = 2;
		gbl3.setConstraints(not_ins_sp, gbc3);
		content.add(not_ins_sp);
		gbc3.weighty = 0;
		gbc3.weightx = 0;
		gbc3.fill = GridBagConstraints.NONE;
		// The time panel and buttons sit in column 1 between the two lists; the filters and the
		// free list take column 2.
		gbc3.gridy = 1;
		gbc3.gridx = 1;
		gbl3.setConstraints(time_part, gbc3);
		content.add(time_part);
		gbc3.insets = new Insets(5,0,0,0);
		gbc3.gridx = 2;
		gbl3.setConstraints(filter_part, gbc3);
		content.add(filter_part);
		gbc3.insets = new Insets(0,5,0,5);
		gbc3.gridx = 1;
		gbc3.gridy = 2;
		gbl3.setConstraints(buttons, gbc3);
		content.add(buttons);
		
		focus_comp = ringnumber;
		return content;
	}
	
	/**
	 * Tries to join the given free range with an adjacent range of the same breed label in ins_mod
	 * and returns false when no neighbour is found.
	 */
	private boolean merge(ItemRange range)
	{
		ItemRange range2;
		
		for(int i=0; i<ins_mod.getSize(); i++)
		{
			range2 = (ItemRange)ins_mod.get(i);
			
			if(range2.name().compareTo(breed.getSelectedItem().toString()) == 0)
			{
				// The free range ends right before an existing one: existing 15-20 plus new 10-14
				// becomes 10-20 at the same index.
				if(range2.from()-range.to() == 1)
				{
					ins_mod.removeElementAt(i);
					ins_mod.add(i, new ItemRange(range2.name(), range.from(), range2.to()));
					return true;
				}
				else if(range.from()-range2.to() == 1)
				{
					ins_mod.removeElementAt(i);
					ins_mod.add(i, new ItemRange(range2.name(), range2.from(), range.to()));
					
					// If the next item has the same breed and starts at 18, it is folded in too;
					// removeRange(i, i+1) removes both items, inclusive, before the joined one is
					// added, so that a gap filled from the middle leaves one range.
					ItemRange range3 = ins_mod.getSize() > i+1?(ItemRange)ins_mod.get(i+1):null;
					
					if(range3 != null && range3.name().compareTo(range2.name()) == 0 && range3.from()-range.to() == 1)
					{
						ins_mod.removeRange(i, i+1);
						ins_mod.add(i, new ItemRange(range2.name(), range2.from(), range3.to()));
					}
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Shows how many dogs the list covers, counting each range inclusively: 10-14 and 20-22 give 5
	 * + 3 = 8.
	 */
	private void countDogs()
	{
		int count = 0;
		for(int i=0; i<ins_mod.getSize(); i++)
		{
			ItemRange range = (ItemRange)ins_mod.get(i);
			count += (range.to()-range.from() + 1);
		}
		dog_count.setText(Integer.toString(count));
	}
	
	/**
	 * Moves the selected free range into ins_mod under the current breed label, merging or
	 * inserting so that the list stays sorted by start number.
	 */
	private void insert()
	{
		ItemRange inserted = (ItemRange)not_inserted.getSelectedValue();
		
		if(!merge(inserted))
		{
			int i;
			// The range goes before the first item whose start is not lower; with starts 1 and 20,
			// a new start of 10 lands at index 1.
			for(i=0; i<ins_mod.getSize(); i++)
			{
				if(inserted.from() <= ((ItemRange)ins_mod.get(i)).from())
				{
					ins_mod.add(i, new ItemRange(breed.getSelectedItem().toString(), inserted.from(), inserted.to()));
					break;
				}
			}
			// i reaches the size only when the loop ended without inserting, because an insert
			// grows the list past i; then the range is appended.
			if(ins_mod.getSize() == i)
				ins_mod.addElement(new ItemRange(breed.getSelectedItem().toString(), inserted.from(), inserted.to()));
		}
		
		// The buffer entry with the same start is dropped, since those dogs are assigned again.
		// The loop breaks right after the removal so that the iterator is not used again.
		Iterator<ItemRange> it = buffer.iterator();
		
		while(it.hasNext())
		{
			ItemRange range = it.next();
			
			if(range.from() == inserted.from())
			{
				buffer.remove(range);
				break;
			}
		}
		
		not_ins_mod.removeElement(inserted);
	}
	
	/**
	 * Called before a range is removed from a stored ring: splits it into sex and class ranges, as
	 * fillList does, and adds them to buffer. Those dogs stay in showring until the next save, so
	 * the filter queries need buffer to list them as free.
	 */
	private void storeToBuffer() throws SQLException
	{
		ItemRange removed = (ItemRange)inserted.getSelectedValue();
		
		Statement st = MySQL.con.createStatement();
		
		ResultSet rs = st.executeQuery("SELECT MIN(dn.num_cat),MAX(dn.num_cat) FROM dognum dn,dog d,class c WHERE d.id_show="+Settings.show_selected+
						" AND d.id_dog=dn.id_dog AND d.id_class=c.id_class"+
						" AND dn.num_cat BETWEEN "+removed.from()+" AND "+removed.to()+
						" GROUP BY d.sex,c.id_class"+
						" ORDER BY dn.num_cat");
		
		while(rs.next())
			buffer.add(new ItemRange(null, rs.getShort(1), rs.getShort(2)));
		
		rs.close();
		st.close();
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			// A sex button refreshes the free list only when a breed is chosen, because fillList
			// needs a breed id.
			if(ae.getSource() == male || ae.getSource() == female || ae.getSource() == secret_sex)
			{
				if(breed.getSelectedIndex() > 0)
					fillList();
				return;
			}
			else if(ae.getSource() == add)
			{
				if(not_inserted.isSelectionEmpty())
				{
					JOptionPane.showMessageDialog(this, Text.text[32][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
					return;
				}
				else if(((ItemRange)not_inserted.getSelectedValue()).from() == 0)
				{
					// The add-all entry: items are inserted from the last down to index 1, and
					// each insert removes its item, so going backwards keeps the remaining indexes
					// valid. clear() then removes the pseudo entry.
					for(int i=not_ins_mod.getSize()-1; i>0; i--)
					{
						not_inserted.setSelectedIndex(i);
						insert();
					}
					not_ins_mod.clear();
				}
				else
				{
					insert();
					
					// After a single add, the pseudo entry is dropped once fewer than two real
					// ranges remain.
					if(!not_ins_mod.isEmpty() && not_ins_mod.getSize() < 3 && ((ItemRange)not_ins_mod.get(0)).from() == 0)
						not_ins_mod.removeElementAt(0);
				}
				
				// Breeds whose free dogs are now all assigned drop out of the breed filter.
				refreshFilterBreed();
				countDogs();
				return;
			}
			else if(ae.getSource() == remove)
			{
				if(inserted.isSelectionEmpty())
				{
					JOptionPane.showMessageDialog(this, Text.text[32][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Only a ring already in the box (index > 0) has showring rows to account for, so
				// only then is the range kept in buffer. This must happen before the removal,
				// because storeToBuffer reads the selected item.
				if(box.getSelectedIndex() > 0)
					storeToBuffer();
				
				ins_mod.removeElementAt(inserted.getSelectedIndex());
				
				// Refills the free list so the removed numbers can show up there when they match
				// the current breed.
				if(breed.getSelectedIndex() > 0)
					fillList();
				
				refreshFilterBreed();
				countDogs();
				return;
			}
			else if(ae.getSource() == set_time)
			{
				if(inserted.isSelectionEmpty())
				{
					JOptionPane.showMessageDialog(this, Text.text[32][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				Date d;
				// An empty field clears the time; otherwise the text is parsed strictly, so
				// out-of-range values such as hour 25 are rejected rather than rolled over.
				if(time.getText().length() == 0)
					d = null;
				else
				{
					SimpleDateFormat sf = new SimpleDateFormat(Settings.USER_TIME_PATTERN);
					sf.setLenient(false);
					try
					{
						d = sf.parse(time.getText());
					}
					catch(ParseException pe)
					{
						JOptionPane.showMessageDialog(this, Text.text[146][Settings.LANG]+"\n\n"+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				((ItemRange)inserted.getSelectedValue()).setTime(d);
				// The item was changed in place, which fires no model event; setting the model
				// again makes the list draw the new time.
				inserted.setModel(ins_mod);
				
				time.setText("");
				return;
			}
			
			super.actionPerformed(ae);
		}
		catch(Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}
	
	public void itemStateChanged(ItemEvent ie)
	{
		try
		{
			// A show day change is allowed only when the current ring's form is unchanged.
			// Otherwise the old day is selected again with the listener detached, so that the
			// revert does not re-enter this handler.
			if(ie.getSource() == showday)
			{
				if(ie.getStateChange() != ItemEvent.SELECTED)
					return;
				
				if(!modified(((ItemBox)box.getSelectedItem()).id()))
				{
					day_last_sel = showday.getSelectedIndex();
					// setSelectedIndex(0) fires no event when index 0 is already selected, so the
					// form is cleared directly in that case.
					if(box.getSelectedIndex() == 0)
						fillForm(null);
					else
						box.setSelectedIndex(0);
				}
				else
				{
					showday.removeItemListener(this);
					showday.setSelectedIndex(day_last_sel);
					showday.addItemListener(this);
					JOptionPane.showMessageDialog(this, Text.text[147][Settings.LANG]+"\n\n"+Text.text[103][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The edited list, buffer and group choices all belong to the previous day and are
				// reset.
				ins_mod.clear();
				buffer.clear();
				refreshFilterGroup();
				
				super.itemStateChanged(ie);
			}
			else if(ie.getSource() == group_fci)
			{
				if(ie.getStateChange() == ItemEvent.SELECTED)
					refreshFilterBreed();
			}
			else if(ie.getSource() == breed)
			{
				// A breed choice resets the sex filter to secret_sex. setSelected fires no
				// ActionEvent, so fillList is called here; choosing the placeholder only empties
				// the free list.
				if(ie.getStateChange() == ItemEvent.SELECTED)
					if(breed.getSelectedIndex() > 0)
					{
						secret_sex.setSelected(true);
						fillList();
					}
					else
					{
						secret_sex.setSelected(true);
						not_ins_mod.clear();
					}
			}
			else
			{
				// Any other source, such as the ring box, resets the group and breed filters,
				// which can fire their own handlers. After a failed save buffer is kept so the
				// removed ranges still count as free, and the flag is cleared.
				if(ie.getStateChange() == ItemEvent.SELECTED)
				{
					group_fci.setSelectedIndex(0);
					breed.setSelectedIndex(0);
					secret_sex.setSelected(true);
					if(!saving_error)
						buffer.clear();
					else
						saving_error = false;
					refreshFilterBreed();
				}
				
				super.itemStateChanged(ie);
			}
		}
		catch(Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}
	
	/**
	 * A double click calls the matching button's doClick, so it runs the same checks as the remove
	 * and add buttons.
	 */
	public void mouseClicked(MouseEvent me)
	{
		if(me.getClickCount() == 2)
		{
			if(me.getSource() == inserted)
				remove.doClick();
			else if(me.getSource() == not_inserted)
				add.doClick();
		}
	}
	
	/**
	 * The remaining MouseListener methods are required by the interface and do nothing.
	 */
	public void mousePressed(MouseEvent me)
	{	
	}
	public void mouseReleased(MouseEvent me)
	{	
	}
	public void mouseEntered(MouseEvent me)
	{	
	}
	public void mouseExited(MouseEvent me)
	{	
	}
	
}
