/*
 * Edits the dogs entered in the currently selected show. A list box of dog names, which can be
 * narrowed by sex, owner, breed and class, sits beside a form whose fields are read from and
 * written back to the dog table. fillBox loads the list. fillForm rebuilds the breed, class and
 * owner combos on every call, then either clears the form for a new dog or loads one record;
 * modified reports unsaved edits, and save and delete write to the database. content builds the
 * form once and reads two show-level flags, whether catalog numbers exist and whether groups are
 * assigned to show days, and these flags lock some fields for the rest of the panel's life. The
 * select_ ids and refill let other code preset combo choices, or keep typed text, for exactly one
 * fillForm call.
 */
package braterio.gui.panel;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.document.DocumentDate;
import braterio.gui.document.DocumentTextField;
import braterio.item.ItemBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Form panel for one dog record. The breed, class, owner and sex widgets serve both as form fields
 * and as filter controls, and every widget listener registered here is this panel itself.
 */
public final class PanelListDog extends PanelListAbstract {

	private static final long serialVersionUID = 4045025456355056486L;
	private JTextField dogname;
	private JTextField title;
	private JTextField num_reg;
	private JTextField born;
	private JTextField color;
	private JTextField exam;
	private JTextField father;
	private JTextField mother;
	private JTextField breeder;
	private JTextField result;
	private JRadioButton male;
	private JRadioButton female;
	/**
	 * secret_sex is never added to any container. It is the hidden third member of the sex
	 * ButtonGroup, so selecting it shows neither sex as chosen; save treats that as a missing sex
	 * and fillBox treats it as no sex filter.
	 */
	private JRadioButton secret_sex;
	private JButton new_;
	private JButton details;
	/**
	 * Each combo's first entry is the placeholder with a null id that fillForm adds, so index 0
	 * means nothing chosen, both as a filter value and as a form value.
	 */
	JComboBox owner;
	JComboBox breed;
	JComboBox class_;
	/**
	 * cat shows the catalog number and is non-null only when content found catalog numbers for the
	 * selected show. Its null state also decides whether result is laid out and whether class and
	 * sex are locked for a loaded dog.
	 */
	private JLabel cat;
	/**
	 * Read once in content. When true, a new dog cannot be saved, and a loaded dog's delete button
	 * and breed combo are disabled.
	 */
	private boolean days_alloc;
	private AbstractButton owners_bt;
	/**
	 * When false, the next fillForm call keeps the text already in the fields instead of
	 * overwriting it. fillForm sets it back to true on both its new-record path and its load path.
	 */
	boolean refill=true;
	/**
	 * One-shot preset ids that the next fillForm call applies in place of the record's own values,
	 * then sets back to null; null means no preset.
	 */
	int[] select_owner_id;
	int[] select_class_id;
	int[] select_breed_id=null;

	/**
	 * owners_bt is kept only so actionPerformed can hand it to a PanelListOwner it creates.
	 */
	public PanelListDog(AbstractButton button,JTabbedPane pane, AbstractButton owners_bt) throws SQLException
	{
		super(button,pane);
		select_class_id=null;
		select_owner_id=null;
		this.owners_bt=owners_bt;
	}
	
	/**
	 * Appends the dogs of the selected show to box in name order, restricted by the filter widgets
	 * when filter is set, then updates the count label. The glass pane and wait cursor block input
	 * while the queries run.
	 */
	protected void fillBox() throws SQLException
	{
		getRootPane().getGlassPane().setVisible(true);
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if(!filter)
		{
			Statement st=MySQL.con.createStatement();
			ResultSet rs=st.executeQuery("SELECT id_dog,dogname FROM dog WHERE id_show="+Settings.show_selected+" ORDER BY dogname");
			while(rs.next()) box.addItem(new ItemBox(new int[] {rs.getInt("id_dog")},rs.getString("dogname")));
			rs.close();
			st.close();
		}
		else
		{
			// A filter with every widget neutral (the hidden sex button and all three combos at
			// index 0) would add no condition. In that case the filter is switched off and the
			// unfiltered load runs through a recursive call instead.
			if(!secret_sex.isSelected() || owner.getSelectedIndex()!=0 || breed.getSelectedIndex()!=0 || class_.getSelectedIndex()!=0)
			{
				Statement st=MySQL.con.createStatement();
				// Each active widget adds one AND clause: male gives sex<>0, female gives sex=0,
				// and each combo past index 0 matches the first id of its item. For example,
				// female plus breed id 3 gives "... AND sex=0 AND id_breed=3 ORDER BY dogname".
				ResultSet rs=st.executeQuery(
						"SELECT id_dog,dogname FROM dog WHERE id_show="+Settings.show_selected
						+( male.isSelected() ? " AND sex<>0" : female.isSelected() ? " AND sex=0" : "" )
						+( owner.getSelectedIndex()>0 ? " AND id_owner="+((ItemBox)owner.getSelectedItem()).id()[0] : "" )
						+( breed.getSelectedIndex()>0 ? " AND id_breed="+((ItemBox)breed.getSelectedItem()).id()[0] : "" )
						+( class_.getSelectedIndex()>0 ? " AND id_class="+((ItemBox)class_.getSelectedItem()).id()[0] : "" )
						+" ORDER BY dogname");
				while(rs.next()) box.addItem(new ItemBox(new int[] {rs.getInt("id_dog")},rs.getString("dogname")));
				rs.close();
				st.close();
			}
			else
			{
				filter=false;
				fillBox();
			}
		}
			
		// The shown number is the entry count of box minus one, so one entry is left out of it.
		count.setText(Integer.toString(box.getItemCount()-1));

		getRootPane().getGlassPane().setVisible(false);
		getRootPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Reloads the three combos from the database, keeping the current choice by id where that id
	 * still exists. It then either prepares the form for a new dog (ID null) or loads dog ID[0].
	 * Listeners are detached around the programmatic changes that must not reach this panel's
	 * handlers.
	 */
	protected void fillForm(int[] ID) throws SQLException
	{
		getRootPane().getGlassPane().setVisible(true);
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ResultSet rs,rs1;
		Statement st=MySQL.con.createStatement();

		// old_filter turns false when a selected filter value is no longer in its list; the dog list is then reloaded
		rs=st.executeQuery("SELECT id_breed,breed FROM breed ORDER BY breed");
		// Filter state is captured before the three combos are rebuilt, so a vanished filter value
		// can be detected and the list reloaded below.
		boolean old_filter=filter;
		int[] old_filter_val=null;
		if(breed.getSelectedItem()!=null) old_filter_val=((ItemBox)breed.getSelectedItem()).id();
		// Detaching the item listener keeps removeAllItems and the refill from sending selection
		// events to this panel.
		breed.removeItemListener(this);
		breed.removeAllItems();
		// Index 0 is this placeholder with a null id, which the rest of the class reads as none
		// chosen.
		breed.addItem(new ItemBox(null,Text.text[97][Settings.LANG]));
		while(rs.next()) breed.addItem( new ItemBox( new int[] {rs.getInt("id_breed")} , rs.getString("breed") ) );
		rs.close();
		// A result of index 0 together with a non-null old id is taken to mean the old value is
		// gone. For example, a filter on breed 7 after breed 7 was deleted lands on the
		// placeholder.
		int ind=getIndexOf(breed,old_filter_val);
		if(old_filter && ind==0 && old_filter_val!=null) old_filter=false;
		breed.setSelectedIndex(ind);
		breed.addItemListener(this);
	
		old_filter_val=null;
		if(class_.getSelectedItem()!=null) old_filter_val=((ItemBox)class_.getSelectedItem()).id();
		class_.removeItemListener(this);
		class_.removeAllItems();
		class_.addItem(new ItemBox(null,Text.text[97][Settings.LANG]));	
		// Classes are listed in id order, while breeds and owners are listed by name.
		rs=st.executeQuery("SELECT id_class,class FROM class ORDER BY id_class");
		while(rs.next()) class_.addItem( new ItemBox( new int[] {rs.getInt("id_class")}, rs.getString("class") ) );
		rs.close();
		ind=getIndexOf(class_,old_filter_val);
		if(old_filter && ind==0 && old_filter_val!=null) old_filter=false;
		class_.setSelectedIndex(ind);
		class_.addItemListener(this);
		
		old_filter_val=null;
		if(owner.getSelectedItem()!=null) old_filter_val=((ItemBox)owner.getSelectedItem()).id();
		owner.removeItemListener(this);
		owner.removeAllItems();
		owner.addItem(new ItemBox(null,Text.text[97][Settings.LANG]));		
		// Only owners of the selected show are offered, each shown as surname then first name.
		rs=st.executeQuery("SELECT id_owner,firstname,surname FROM owner WHERE id_show="+Settings.show_selected+" ORDER BY surname,firstname");
		while(rs.next()) owner.addItem( new ItemBox( new int[] {rs.getInt("id_owner")} , rs.getString("surname")+' '+rs.getString("firstname") ) );
		rs.close();
		ind=getIndexOf(owner,old_filter_val);
		if(old_filter && ind==0 && old_filter_val!=null) old_filter=false;
		owner.setSelectedIndex(ind);
		owner.addItemListener(this);
		
		// The combo whose value vanished now sits at index 0, so fillBox reruns the query without
		// that condition, or drops the filter entirely if no other criterion remains.
		if(old_filter!=filter) fillBox();
		
		// New-record path: the widgets that a loaded record may have locked are enabled again
		// here.
		if(ID==null)
		{
			delete.setEnabled(true);
			breed.setEnabled(true);
			class_.setEnabled(true);
			male.setEnabled(true);
			female.setEnabled(true);
		
			if(refill)
			{
				title.setText("");
				dogname.setText("");
				breeder.setText("");
				num_reg.setText("");
				color.setText("");
				born.setText("");
				exam.setText("");
				father.setText("");
				mother.setText("");
				result.setText("");
				// "-" stands in the catalog label while no dog is loaded.
				if(cat!=null) cat.setText("-");
			}
			
			// Outside filter mode the combos act as form fields, so they take the preset ids and
			// the sex choice returns to the hidden button. With a filter active they keep showing
			// the filter values.
			if(!filter)
			{
				breed.removeItemListener(this);
				breed.setSelectedIndex(getIndexOf(breed,select_breed_id));
				breed.addItemListener(this);
				class_.removeItemListener(this);
				class_.setSelectedIndex(getIndexOf(class_,select_class_id));
				class_.addItemListener(this);
				owner.removeItemListener(this);
				owner.setSelectedIndex(getIndexOf(owner,select_owner_id));
				owner.addItemListener(this);
				female.removeActionListener(this);
				male.removeActionListener(this);
				secret_sex.setSelected(true);
				male.addActionListener(this);
				female.addActionListener(this);
			}
			
			// The owner preset is applied a second time with the listener attached. Moving to
			// index 0 first makes the final setSelectedIndex a real change, because JComboBox
			// fires an item event only when the selection changes, so this panel is notified even
			// if that owner was already selected.
			if(select_owner_id!=null)
			{
				owner.removeItemListener(this);
				owner.setSelectedIndex(0);
				owner.addItemListener(this);
				owner.setSelectedIndex(getIndexOf(owner,select_owner_id));
			}
			
			// Presets and refill apply to one call only.
			select_owner_id=null;
			select_class_id=null;
			select_breed_id=null;
			refill=true;
			st.close();

			getRootPane().getGlassPane().setVisible(false);
			getRootPane().setCursor(Cursor.getDefaultCursor());
			return;
		}
	
		// The row is assumed to exist. modified reads the same column list for its comparison.
		rs=st.executeQuery("SELECT id_breed,sex,id_class,title,dogname,breeder,num_reg,born,color,exam,father,mother,id_owner,result FROM dog WHERE id_dog="+ID[0]);
		rs.next();

		if(refill)
		{
			title.setText(rs.getString("title"));
			// The caret goes to 0 so long values are shown from their start.
			title.setCaretPosition(0);
			dogname.setText(rs.getString("dogname"));
			dogname.setCaretPosition(0);
			breeder.setText(rs.getString("breeder"));
			breeder.setCaretPosition(0);
			num_reg.setText(rs.getString("num_reg"));
			num_reg.setCaretPosition(0);
			Date date=rs.getDate("born");
			born.setText((date==null)?"":MySQL.dateToUserFormat(date));
			color.setText(rs.getString("color"));
			color.setCaretPosition(0);
			exam.setText(rs.getString("exam"));
			exam.setCaretPosition(0);
			father.setText(rs.getString("father"));
			father.setCaretPosition(0);
			mother.setText(rs.getString("mother"));
			mother.setCaretPosition(0);
			result.setText(rs.getString("result"));
			result.setCaretPosition(0);
			// Selecting male first and then calling female.setSelected(sex==0) leaves male chosen
			// for any nonzero sex, because setSelected(false) on a grouped button does not move
			// the group's selection. So sex 0 gives female and sex 1 gives male.
			male.setSelected(true);
			female.setSelected(rs.getByte("sex")==0);
			// The catalog number is read from dognum for this dog. The label exists only when the
			// show has catalog numbers.
			if(cat!=null)
			{
				Statement st1=MySQL.con.createStatement();
				rs1=st1.executeQuery("SELECT num_cat FROM dognum WHERE id_dog="+ID[0]);
				rs1.next();
				cat.setText(Integer.toString(rs1.getInt("num_cat")));
				rs1.close();
				st1.close();
			}
		}

		// Each combo takes its one-shot preset if one was given, otherwise the id stored with the
		// dog. The listeners stay attached here, so these changes do reach this panel.
		breed.setSelectedIndex((select_breed_id==null) ? getIndexOf( breed, new int[] {rs.getInt("id_breed")} ) : getIndexOf( breed ,select_breed_id));
		class_.setSelectedIndex((select_class_id==null) ? getIndexOf( class_, new int[] {rs.getInt("id_class")} ) : getIndexOf( class_, select_class_id));
		owner.setSelectedIndex((select_owner_id==null) ? getIndexOf( owner, new int[] {rs.getInt("id_owner")} ) : getIndexOf( owner, select_owner_id));
		select_owner_id=null;
		select_class_id=null;
		select_breed_id=null;
		refill=true;

		rs.close();
		st.close();
		
		// The locks follow the flags from content: with groups assigned to days the dog can
		// neither be deleted nor change breed, and once catalog numbers exist its class and sex
		// are fixed. Only the new-record path enables these widgets again.
		if(days_alloc) delete.setEnabled(false);
		if(days_alloc) breed.setEnabled(false);
		if(cat!=null)
		{
			class_.setEnabled(false);
			male.setEnabled(false);
			female.setEnabled(false);
		}
				
		getRootPane().getGlassPane().setVisible(false);
		getRootPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Tells whether the form differs from what is stored. For a new dog it is true as soon as any
	 * of nine text fields holds text; result, sex and the combos are not checked. For an existing
	 * dog every field, both sex buttons and all three combo positions are compared with the stored
	 * row.
	 */
	protected boolean modified(int[] ID) throws SQLException
	{
		boolean modified=true;
		ResultSet rs;
	
		if(ID==null)
		{
			if(
					title.getText().length()==0 &&
					dogname.getText().length()==0 &&
					breeder.getText().length()==0 &&
					num_reg.getText().length()==0 &&
					color.getText().length()==0 &&
					born.getText().length()==0 &&
					exam.getText().length()==0 &&
					father.getText().length()==0 &&
					mother.getText().length()==0
			) modified=false;
			return modified;
		}
	
		Statement st=MySQL.con.createStatement();
		rs=st.executeQuery("SELECT id_breed,sex,id_class,title,dogname,breeder,num_reg,born,color,exam,father,mother,id_owner,result FROM dog WHERE id_dog="+ID[0]);
		rs.next();
		// The stored date is formatted the same way fillForm shows it, so an unchanged date
		// compares equal as text.
		Date date=rs.getDate("born");
		String date_s=(date==null)?"":MySQL.dateToUserFormat(date);
	
		// Combos are compared by position: the stored id is mapped through getIndexOf into the
		// freshly rebuilt combo.
		if(
				title.getText().compareTo(rs.getString("title"))==0 &&
				dogname.getText().compareTo(rs.getString("dogname"))==0 &&
				breeder.getText().compareTo(rs.getString("breeder"))==0 &&
				num_reg.getText().compareTo(rs.getString("num_reg"))==0 &&
				color.getText().compareTo(rs.getString("color"))==0 &&
				born.getText().compareTo(date_s)==0 &&
				exam.getText().compareTo(rs.getString("exam"))==0 &&
				father.getText().compareTo(rs.getString("father"))==0 &&
				mother.getText().compareTo(rs.getString("mother"))==0 &&
				result.getText().compareTo(rs.getString("result"))==0 &&
				male.isSelected()==(rs.getByte("sex")!=0) &&
				female.isSelected()==(rs.getByte("sex")==0) &&
				breed.getSelectedIndex()==getIndexOf( breed, new int[] {rs.getInt("id_breed")} ) &&
				class_.getSelectedIndex()==getIndexOf( class_, new int[] {rs.getInt("id_class")} ) &&
				owner.getSelectedIndex()==getIndexOf( owner, new int[] {rs.getInt("id_owner")} )
		) modified=false;
		
		rs.close();
		st.close();
				
		return modified;
	}
	
	/**
	 * Validates the form, then inserts a new dog or updates dog ID[0], and records the id in
	 * last_saved_id. It returns false after showing an error dialog whenever nothing is written.
	 */
	protected boolean save(int[] ID) throws SQLException
	{		
		// Once groups are assigned to show days, no dog may be added.
		if(ID==null && days_alloc)
		{
			JOptionPane.showMessageDialog(this,Text.text[110][Settings.LANG]+"\n\n"+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// All missing required values are gathered into one message. These are the same five items
		// whose labels content makes bold.
		StringBuffer err=new StringBuffer();
		if(dogname.getText().length()==0) err.append('"'+Text.text[111][Settings.LANG]+"\"\n");
		// The hidden button being selected means the user picked no sex.
		if(secret_sex.isSelected()) err.append('"'+Text.text[112][Settings.LANG]+"\"\n");
		if(breed.getSelectedIndex()==0) err.append('"'+Text.text[113][Settings.LANG]+"\"\n");
		if(class_.getSelectedIndex()==0) err.append('"'+Text.text[114][Settings.LANG]+"\"\n");
		if(owner.getSelectedIndex()==0) err.append('"'+Text.text[115][Settings.LANG]+"\"\n");

		if(err.length()>0)
		{
			JOptionPane.showMessageDialog(this,Text.text[40][Settings.LANG]+":\n"+err+'\n'+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
			return false;
		}

		String s_born=null;
	
		try
		{
			// An empty date is stored as SQL NULL. Any other text must parse, or the save stops
			// with a message.
			if(born.getText().length()>0) s_born=MySQL.dateToSQLFormat(born.getText());
		}
		catch(ParseException e)
		{
			JOptionPane.showMessageDialog(this,Text.text[41][Settings.LANG]+"\n\n"+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
			return false;
		}

		Statement st=MySQL.con.createStatement();
		ResultSet rs;
		if(ID==null)
		{
			// In demo mode at most 20 dogs may exist, counted over the whole table rather than the
			// selected show. The message uses language index 0 whatever Settings.LANG holds.
			if(Settings.demo)
			{
				rs=st.executeQuery("SELECT COUNT(*)>=20 FROM dog");
				rs.next();
				boolean num=rs.getBoolean(1);
				rs.close();
				if(num)
				{
					st.close();
					JOptionPane.showMessageDialog(this,Text.text[152][0]+"\n\n"+Text.text[29][0],Text.text[13][0],JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			
			// The new id is taken from MySQL.getFreeId before the insert and is kept in
			// last_saved_id.
			last_saved_id=MySQL.getFreeId("dog","id_dog");
			// VALUES is positional, so the order must match the dog table's columns: id, breed,
			// sex ('1' male, '0' female), class, dogname, title, num_reg, born, color, exam,
			// father, mother, breeder, owner, show, result. Ids and the date are placed into the
			// text directly, while the nine free-text values go through placeholders.
			PreparedStatement ps=MySQL.con.prepareStatement("INSERT INTO dog VALUES"+" ("+
					last_saved_id+","+
					((ItemBox)breed.getSelectedItem()).id()[0]+","+
					(male.isSelected() ? '1' : '0')+","+
					((ItemBox)class_.getSelectedItem()).id()[0]+","+
					"?"+","+
					"?"+","+
					"?"+","+
					(s_born==null ? "NULL" : '\''+s_born+'\'')+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					((ItemBox)owner.getSelectedItem()).id()[0]+","+
					Settings.show_selected+","+
					"?"+")");
			// Placeholder numbers follow their order in the statement text, from 1 for dogname to
			// 9 for result. Moving a column in the statement means renumbering these calls.
			ps.setString(1,dogname.getText());
			ps.setString(2,title.getText());
			ps.setString(3,num_reg.getText());
			ps.setString(4,color.getText());
			ps.setString(5,exam.getText());
			ps.setString(6,father.getText());
			ps.setString(7,mother.getText());
			ps.setString(8,breeder.getText());
			ps.setString(9,result.getText());
			ps.executeUpdate();
			ps.close();
		}
		else
		{
			// An update keeps the dog's id, so last_saved_id is simply the edited dog.
			last_saved_id=ID[0];
			// Placeholders appear in the same order as in the insert, so the bindings below follow
			// the same sequence.
			PreparedStatement ps=MySQL.con.prepareStatement("UPDATE dog SET "+
					"id_breed="+((ItemBox)breed.getSelectedItem()).id()[0]+","+
					"sex="+(male.isSelected() ? '1' : '0')+","+
					"id_class="+((ItemBox)class_.getSelectedItem()).id()[0]+","+
					"dogname="+"?"+","+
					"title="+"?"+","+
					"num_reg="+"?"+","+
					"born="+(s_born==null ? "NULL" : '\''+s_born+'\'')+","+
					"color="+"?"+","+
					"exam="+"?"+","+
					"father="+"?"+","+
					"mother="+"?"+","+
					"breeder="+"?"+","+
					"id_owner="+((ItemBox)owner.getSelectedItem()).id()[0]+","+
					"result="+"?"+
					" WHERE id_dog="+ID[0]);
			ps.setString(1,dogname.getText());
			ps.setString(2,title.getText());
			ps.setString(3,num_reg.getText());
			ps.setString(4,color.getText());
			ps.setString(5,exam.getText());
			ps.setString(6,father.getText());
			ps.setString(7,mother.getText());
			ps.setString(8,breeder.getText());
			ps.setString(9,result.getText());
			ps.executeUpdate();
			ps.close();
		}
	
		st.close();
		
		return true;
	}

	/**
	 * Removes the dog row with id ID[0]; no other table is touched by this method.
	 */
	protected void delete(int[] ID) throws SQLException
	{
		Statement st=MySQL.con.createStatement();
		st.executeUpdate("DELETE FROM dog WHERE id_dog="+ID[0]);
		st.close();
	}

	/**
	 * Creates the form widgets and layout, reads the two show-level flags that shape the form, and
	 * returns the top panel, with title as the focus component.
	 */
	protected JPanel content() throws SQLException
	{
		// Bold labels mark the values that save requires: name, breed, class and owner, plus the
		// sex border title.
		JLabel name_l=new JLabel(Text.text[111][Settings.LANG]+':');
		name_l.setFont(new Font(null,Font.BOLD,name_l.getFont().getSize()));
		JLabel title_l=new JLabel(Text.text[116][Settings.LANG]+':');
		title_l.setFont(new Font(null,Font.PLAIN,title_l.getFont().getSize()));
		JLabel num_reg_l=new JLabel(Text.text[117][Settings.LANG]+':');
		num_reg_l.setFont(new Font(null,Font.PLAIN,num_reg_l.getFont().getSize()));
		JLabel born_l=new JLabel(Text.text[118][Settings.LANG]+':');
		born_l.setFont(new Font(null,Font.PLAIN,born_l.getFont().getSize()));
		JLabel color_l=new JLabel(Text.text[119][Settings.LANG]+':');
		color_l.setFont(new Font(null,Font.PLAIN,color_l.getFont().getSize()));
		JLabel exam_l=new JLabel(Text.text[120][Settings.LANG]+':');
		exam_l.setFont(new Font(null,Font.PLAIN,exam_l.getFont().getSize()));
		JLabel father_l=new JLabel(Text.text[121][Settings.LANG]+':');
		father_l.setFont(new Font(null,Font.PLAIN,father_l.getFont().getSize()));
		JLabel mother_l=new JLabel(Text.text[122][Settings.LANG]+':');
		mother_l.setFont(new Font(null,Font.PLAIN,mother_l.getFont().getSize()));
		JLabel breeder_l=new JLabel(Text.text[123][Settings.LANG]+':');
		breeder_l.setFont(new Font(null,Font.PLAIN,breeder_l.getFont().getSize()));
		JLabel breed_l=new JLabel(Text.text[113][Settings.LANG]+':');
		breed_l.setFont(new Font(null,Font.BOLD,breed_l.getFont().getSize()));
		JLabel class_l=new JLabel(Text.text[114][Settings.LANG]+':');
		class_l.setFont(new Font(null,Font.BOLD,class_l.getFont().getSize()));
		JLabel owner_l=new JLabel(Text.text[115][Settings.LANG]+':');
		owner_l.setFont(new Font(null,Font.BOLD,owner_l.getFont().getSize()));

		dogname=new JTextField();
		// The size argument to DocumentTextField is 50 for name, registration, parents and
		// breeder, and 30 for title, color, exam and result.
		dogname.setDocument(new DocumentTextField(50));
		title=new JTextField();
		title.setDocument(new DocumentTextField(30));
		num_reg=new JTextField();
		num_reg.setDocument(new DocumentTextField(50));
		// born is 8 columns wide and uses DocumentDate. save converts its text with
		// MySQL.dateToSQLFormat.
		born=new JTextField(8);
		born.setDocument(new DocumentDate());
		color=new JTextField();
		color.setDocument(new DocumentTextField(30));
		exam=new JTextField();
		exam.setDocument(new DocumentTextField(30));
		father=new JTextField();
		father.setDocument(new DocumentTextField(50));
		mother=new JTextField();
		mother.setDocument(new DocumentTextField(50));
		breeder=new JTextField();
		breeder.setDocument(new DocumentTextField(50));

		male=new JRadioButton(Text.text[124][Settings.LANG]);
		male.setFont(new Font(null,Font.BOLD,male.getFont().getSize()));
		female=new JRadioButton(Text.text[125][Settings.LANG]);
		female.setFont(new Font(null,Font.BOLD,female.getFont().getSize()));
		secret_sex=new JRadioButton();
		ButtonGroup group=new ButtonGroup();
		group.add(male);
		group.add(female);
		group.add(secret_sex);
		// Starting on the hidden button shows no sex chosen until the user picks one.
		secret_sex.setSelected(true);
		// Only the visible buttons get the action listener; the hidden one is set only from code.
		male.addActionListener(this);
		female.addActionListener(this);

		// The combos start empty, and fillForm fills them.
		breed=new JComboBox();
		breed.addItemListener(this);
		class_=new JComboBox();
		class_.addItemListener(this);
		owner=new JComboBox();
		owner.addItemListener(this);
		
		new_=new JButton(Text.text[93][Settings.LANG]);
		new_.addActionListener(this);
		details=new JButton(Text.text[126][Settings.LANG]);
		details.addActionListener(this);
		
		// result is always created, but it is laid out only when catalog numbers exist.
		result=new JTextField();
		result.setDocument(new DocumentTextField(30));
		
		cat=null;
		ResultSet rs;
		JLabel cat_l=null;
		JLabel result_l=null;
		Statement st=MySQL.con.createStatement();
		// Catalog numbers exist when any dog of the selected show has a dognum row, and only then
		// are the catalog and result labels created.
		rs=st.executeQuery("SELECT COUNT(*)>0 FROM dognum,dog WHERE dog.id_dog=dognum.id_dog AND dog.id_show="+Settings.show_selected);
		rs.next();
		if(rs.getBoolean(1))
		{
			cat_l=new JLabel(Text.text[127][Settings.LANG]+':');
			cat_l.setFont(new Font(null,Font.ITALIC,cat_l.getFont().getSize()));
			cat=new JLabel();
			cat.setFont(new Font(null,Font.ITALIC,cat.getFont().getSize()));
			result_l=new JLabel(Text.text[160][Settings.LANG]+':');
			result_l.setFont(new Font(null,Font.PLAIN,result_l.getFont().getSize()));
		}
		rs.close();

		// days_alloc is true when any groupday row points at a show day of the selected show. Both
		// flags are set only in this method.
		rs=st.executeQuery("SELECT COUNT(*)>0 FROM groupday g,showday s WHERE s.id_showday=g.id_showday AND s.id_show="+Settings.show_selected);
		rs.next();
		days_alloc=rs.getBoolean(1);
		rs.close();
		st.close();
				
		// Title, name and breeder share one row with the labels above the fields, and the extra
		// width is split 1:4:3.
		JPanel name_p=new JPanel();
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constr=new GridBagConstraints();
		name_p.setLayout(layout);
			constr.insets=new Insets(0,2,0,2);
			constr.gridx=0;
			constr.gridy=0;
			constr.anchor=GridBagConstraints.LINE_START;
			layout.setConstraints(title_l,constr);
			name_p.add(title_l);
			constr.gridx=1;
			layout.setConstraints(name_l,constr);
			name_p.add(name_l);
			constr.gridx=2;
			layout.setConstraints(breeder_l,constr);
			name_p.add(breeder_l);
			
			constr.gridy=1;
			constr.gridx=0;
			constr.weightx=1;
			constr.fill=GridBagConstraints.HORIZONTAL;
			layout.setConstraints(title,constr);
			name_p.add(title);
			constr.weightx=4;
			constr.gridx=1;
			layout.setConstraints(dogname,constr);
			name_p.add(dogname);
			constr.weightx=3;
			constr.gridx=2;
			layout.setConstraints(breeder,constr);
			name_p.add(breeder);

		// Only male and female are shown; secret_sex stays off screen.
		JPanel sex_p=new JPanel(new GridLayout(2,1));
		TitledBorder border=new TitledBorder(Text.text[112][Settings.LANG]);
		border.setTitleFont(new Font(null,Font.BOLD,border.getTitleFont().getSize())); 
		border.setTitleColor(Color.BLACK);
		sex_p.setBorder(border);
			sex_p.add(male);
			sex_p.add(female);

		// The breed combo spans the rest of row 0. Row 1 holds color, which takes the spare width,
		// and the born date.
		JPanel breed_p=new JPanel();
		layout=new GridBagLayout();
		constr=new GridBagConstraints();
		breed_p.setLayout(layout);
			constr.insets=new Insets(0,10,0,3);
			constr.gridx=0;
			constr.gridy=0;
			constr.anchor=GridBagConstraints.LINE_END;
			layout.setConstraints(breed_l,constr);
			breed_p.add(breed_l);
			constr.gridy=1;
			layout.setConstraints(color_l,constr);
			breed_p.add(color_l);
			constr.gridx=2;
			layout.setConstraints(born_l,constr);
			breed_p.add(born_l);

			constr.insets=new Insets(3,0,2,0);
			constr.gridy=0;
			constr.gridx=1;
			constr.anchor=GridBagConstraints.LINE_START;
			constr.gridwidth=GridBagConstraints.REMAINDER;
			layout.setConstraints(breed,constr);
			breed_p.add(breed);
			constr.gridy=1;
			constr.gridx=3;
			constr.gridwidth=1;
			layout.setConstraints(born,constr);
			breed_p.add(born);
			constr.gridx=1;
			constr.weightx=1;
			constr.fill=GridBagConstraints.HORIZONTAL;
			layout.setConstraints(color,constr);
			breed_p.add(color);

		// Father and mother sit on the left, and registration number and exam sit on the right
		// after a 30-pixel gap.
		JPanel parents_p=new JPanel();
		layout=new GridBagLayout();
		constr=new GridBagConstraints();
		parents_p.setLayout(layout);
			constr.insets=new Insets(0,0,0,3);
			constr.gridy=0;
			constr.gridx=0;
			constr.anchor=GridBagConstraints.LINE_END;
			layout.setConstraints(father_l,constr);
			parents_p.add(father_l);
			constr.insets=new Insets(0,30,0,3);
			constr.gridx=2;
			layout.setConstraints(num_reg_l,constr);
			parents_p.add(num_reg_l);
			constr.gridy=1;
			layout.setConstraints(exam_l,constr);
			parents_p.add(exam_l);
			constr.insets=new Insets(0,0,0,3);
			constr.gridx=0;
			layout.setConstraints(mother_l,constr);
			parents_p.add(mother_l);

			constr.insets=new Insets(3,0,2,0);
			constr.gridy=0;
			constr.gridx=1;
			constr.anchor=GridBagConstraints.LINE_START;
			constr.fill=GridBagConstraints.HORIZONTAL;
			constr.weightx=1;
			layout.setConstraints(father,constr);
			parents_p.add(father);
			constr.weightx=0.6;
			constr.gridx=3;
			layout.setConstraints(num_reg,constr);
			parents_p.add(num_reg);
			constr.gridy=1;
			layout.setConstraints(exam,constr);
			parents_p.add(exam);
			constr.weightx=1;
			constr.gridx=1;
			layout.setConstraints(mother,constr);
			parents_p.add(mother);


		// The owner combo is followed by the details and new_ buttons on one line.
		JPanel owner_p=new JPanel();
		layout=new GridBagLayout();
		constr=new GridBagConstraints();
		owner_p.setLayout(layout);
			constr.insets=new Insets(0,0,0,5);
			constr.gridy=0;
			constr.gridx=0;
			layout.setConstraints(owner,constr);
			owner_p.add(owner);
			constr.gridx=1;
			layout.setConstraints(details,constr);
			owner_p.add(details);
			constr.insets=new Insets(0,0,0,0);
			constr.gridx=2;
			layout.setConstraints(new_,constr);
			owner_p.add(new_);
			
		JPanel class_p=new JPanel();
		layout=new GridBagLayout();
		constr=new GridBagConstraints();
		class_p.setLayout(layout);
			constr.insets=new Insets(0,0,0,3);
			constr.gridy=0;
			constr.gridx=0;
			constr.anchor=GridBagConstraints.LINE_END;
			layout.setConstraints(class_l,constr);
			class_p.add(class_l);
			constr.weightx=1;
			constr.insets=new Insets(0,0,5,0);
			constr.anchor=GridBagConstraints.LINE_START;
			constr.gridx=1;
			layout.setConstraints(class_,constr);
			class_p.add(class_);
			constr.weightx=0;
			constr.anchor=GridBagConstraints.LINE_END;
			// Result and catalog number join the class row only when catalog numbers exist.
			if(cat!=null)
			{
				constr.insets=new Insets(0,10,0,4);
				constr.gridx=2;
				layout.setConstraints(result_l,constr);
				class_p.add(result_l);
				constr.anchor=GridBagConstraints.LINE_START;
				constr.weightx=1;
				constr.fill=GridBagConstraints.HORIZONTAL;
				constr.insets=new Insets(0,0,0,0);
				constr.gridx=3;
				layout.setConstraints(result,constr);
				class_p.add(result);
				constr.anchor=GridBagConstraints.LINE_END;
				constr.weightx=0;
				constr.fill=GridBagConstraints.NONE;
				constr.gridx=4;
				constr.insets=new Insets(0,20,0,4);
				layout.setConstraints(cat_l,constr);
				class_p.add(cat_l);
				constr.insets=new Insets(0,0,0,0);
				constr.gridx=5;
				layout.setConstraints(cat,constr);
				class_p.add(cat);
			}
			constr.insets=new Insets(0,0,0,3);
			constr.gridx=0;
			constr.gridy=1;
			layout.setConstraints(owner_l,constr);
			class_p.add(owner_l);
			constr.insets=new Insets(0,0,0,0);
			constr.anchor=GridBagConstraints.LINE_START;
			constr.gridx=1;
			constr.gridwidth=GridBagConstraints.REMAINDER;
			layout.setConstraints(owner_p,constr);
			class_p.add(owner_p);

		// The name row is on top, the sex box and the breed panel share row 1, then the parents
		// and class rows follow. breed_p is added at column 1 before sex_p takes column 0.
		JPanel main_p=new JPanel();
		layout=new GridBagLayout();
		constr=new GridBagConstraints();
		main_p.setLayout(layout);
			constr.insets=new Insets(4,0,4,0);
			constr.fill=GridBagConstraints.HORIZONTAL;
			constr.weightx=1;
			constr.gridy=0;
			constr.gridx=0;
			constr.gridwidth=GridBagConstraints.REMAINDER;
			layout.setConstraints(name_p,constr);
			main_p.add(name_p);
			constr.gridy=2;
			layout.setConstraints(parents_p,constr);
			main_p.add(parents_p);
			constr.gridy=3;
			layout.setConstraints(class_p,constr);
			main_p.add(class_p);
			constr.gridx=1;
			constr.gridy=1;
			layout.setConstraints(breed_p,constr);
			main_p.add(breed_p);
			constr.gridwidth=1;
			constr.fill=GridBagConstraints.NONE;
			constr.weightx=0;
			constr.gridx=0;
			layout.setConstraints(sex_p,constr);
			main_p.add(sex_p);

		focus_comp=title;
		return main_p;
	}
	
	/**
	 * Handles the two owner buttons here and passes every other action to the superclass.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// new_ selects the first PanelListOwner tab in owner_wa, or creates one if none
			// exists, and starts a new owner there.
			if(e.getSource()==new_)
			{
				removeComponentListener(this);
				PanelListOwner pl_o=null;
				for(int i=0;i<owner_wa.getComponentCount();i++)
				{
					if(owner_wa.getComponentAt(i) instanceof PanelListOwner)
					{
						pl_o=(PanelListOwner)owner_wa.getComponentAt(i);
						owner_wa.setSelectedComponent(pl_o);
						break;
					}
				}
				if(pl_o==null) pl_o=new PanelListOwner(owners_bt,owner_wa,owner_bt);
				pl_o.newOwner();
				return;
			}
			else if(e.getSource()==details)
			{
				// details needs a real owner, because index 0 is the placeholder.
				if(owner.getSelectedIndex()!=0)
				{
					PanelListOwner pl_o=null;
					for(int i=0;i<owner_wa.getComponentCount();i++)
					{
						if(owner_wa.getComponentAt(i) instanceof PanelListOwner)
						{
							pl_o=(PanelListOwner)owner_wa.getComponentAt(i);
							owner_wa.setSelectedComponent(pl_o);
							break;
						}
					}
					if(pl_o==null) pl_o=new PanelListOwner(owners_bt,owner_wa,owner_bt);
					// The owner panel is reset to its first entry, and its delete button is
					// clicked when its filter is on. Then the owner is looked up by id in its box.
					pl_o.box.setSelectedIndex(0);
					if(pl_o.filter) pl_o.delete.doClick();
					pl_o.box.setSelectedIndex(getIndexOf(pl_o.box, ((ItemBox)owner.getSelectedItem()).id()));
				}
				else
					JOptionPane.showMessageDialog(this,Text.text[32][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
				
				return;
			}

			// Any other source, including the male and female buttons, goes to PanelListAbstract.
			super.actionPerformed(e);
		}
		catch(Exception ex)
		{
			// Errors from database work or panel creation are reported through ExceptionHandler
			// rather than thrown out of the Swing event handler.
			ExceptionHandler.handle(ex);
			return;
		}
	}
}
