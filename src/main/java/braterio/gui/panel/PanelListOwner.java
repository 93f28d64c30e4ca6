package braterio.gui.panel;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Tab panel for browsing and editing the owners of the selected show (Settings.show_selected). It
 * also lists each owner's dogs and hands off to the PanelListDog tab to add a dog or show its
 * details. Index 0 of the owner box is a placeholder entry, not an owner.
 */
public final class PanelListOwner extends PanelListAbstract implements MouseListener
{
	private static final long serialVersionUID = 2126078460163891776L;

	private JTextField title1,firstname,surname,title2;
	private JTextField street,number,town,postalcode;
	private JComboBox country;
	private JList doglist;
	private JButton new_,details;
	/**
	 * Read once in content(). When true, an owner who has dogs cannot be deleted.
	 */
	private boolean days_alloc;
	private AbstractButton dogs_bt;

	/**
	 * Dog panel whose tab is disabled while a new owner is being entered. It is null outside that
	 * process.
	 */
	PanelListDog dog_pn;

	public PanelListOwner(AbstractButton button, JTabbedPane tabbedpane, AbstractButton buttonDogs) throws SQLException
	{
		super(button, tabbedpane); // build skeleton
		dogs_bt=buttonDogs;
		// -1 means nothing has been saved yet. save() sets it to the inserted or updated owner id.
		last_saved_id=-1;
		dog_pn=null;
	}

	/**
	 * Changes enabled status of the formular (only applied when adding a new owner)
	 */
	private void setButtonsEnabled(boolean bool)
	{
		box.setEnabled(bool);
		prev.setEnabled(bool);
		next.setEnabled(bool);
		clear.setEnabled(bool);
		new_.setEnabled(bool);
		details.setEnabled(bool);
	}

	/**
	 * Adds new owner
	 */
	void newOwner()
	{
		// Select the placeholder and drop any country filter first, so the form starts empty and
		// every owner stays reachable.
		box.setSelectedIndex(0);
		if(filter)
		{
			delete.doClick();
		}
		// Navigation and the dog buttons stay locked until newOwnerExit(). This keeps the user
		// from leaving a half-entered owner.
		setButtonsEnabled(false);
		//remember the dog-panel and disable its tab while the new owner is being added
		for(int r=0;r<owner_wa.getComponentCount();r++)
		{
			if(owner_wa.getComponentAt(r) instanceof PanelListDog)
			{
				dog_pn=(PanelListDog)(owner_wa.getComponentAt(r));
				owner_wa.setEnabledAt(r,false);
				break;
			}
		}
	}

	/**
	 * Completes the process of adding a new owner
	 */
	void newOwnerExit()
	{
		setButtonsEnabled(true);

		// Re-enables the dog tab and switches to it, undoing the disabling done in newOwner().
		for(int r=0;r<owner_wa.getComponentCount();r++)
		{
			if(owner_wa.getComponentAt(r) instanceof PanelListDog)
			{
				owner_wa.setEnabledAt(r,true);
				owner_wa.setSelectedIndex(r);
				break;
			}
		}

		// The listener is attached again before the reference is dropped, so the dog panel reacts
		// to being shown again.
		dog_pn.addComponentListener(dog_pn);
		dog_pn=null;
	}

	/**
	 * Fills combo-box
	 */
	@Override
	protected void fillBox() throws SQLException
	{
		//display a waiting icon meanwhile
		getRootPane().getGlassPane().setVisible(true);
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Statement stmt;

		// The result count shown below is getItemCount()-1, because the placeholder at index 0 is
		// not an owner.
		if(!filter)
		{
			ResultSet rs;

			//get all owners from DB
			stmt=MySQL.con.createStatement();
			rs=stmt.executeQuery("SELECT id_owner,firstname,surname FROM owner WHERE id_show="
				+Settings.show_selected+" ORDER BY surname,firstname");

			while(rs.next())
			{
				box.addItem(new ItemBox(new int[]{rs.getInt("id_owner")},
					rs.getString("surname")+' '+rs.getString("firstname")));
			}

			rs.close();
			stmt.close();
		}
		else
		{
			// Country index 0 is the "no specific country" entry, whose id is null. Filtering on
			// it means no filter, so the flag is cleared. The recursion then runs the unfiltered
			// branch exactly once.
			if(country.getSelectedIndex()==0) //for no specific country
			{
				filter=false;

				//add all owners
				//(this will enter the unfiltered branch)
				fillBox();
			}
			else
			{
				ResultSet rs;

				//get all owners from DB for current country
				stmt=MySQL.con.createStatement();
				rs =stmt.executeQuery("SELECT id_owner,firstname,surname FROM owner WHERE id_show="
					+Settings.show_selected+" AND id_country="
					+((ItemBox)country.getSelectedItem()).id()[0]
					+" ORDER BY surname,firstname");

				while(rs.next())
				{
					box.addItem(new ItemBox(new int[]{rs.getInt("id_owner")},
						rs.getString("surname")+' '+rs.getString("firstname")));
				}

				rs.close();
				stmt.close();
			}
		}

		//set amount of owners
		count.setText(Integer.toString(box.getItemCount()-1));

		//hide the waiting icon
		getRootPane().getGlassPane().setVisible(false);
		getRootPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Displays a specific owner
	 *
	 * @param id ID of owner (NULL for "new")
	 */
	@Override
	protected void fillForm(int[] id) throws SQLException
	{
		int[] saved;
		int index;
		Statement stmt;

		//make a copy of currently selected country
		country.removeItemListener(this);
		saved=null;
		if(country.getSelectedItem()!=null)
		{
			saved=((ItemBox)country.getSelectedItem()).id();
		}

		//fill combo-box for countries
		country.removeAllItems();
		// Placeholder at index 0 with a null id. getIndexOf, save() and modified() all rely on it
		// mapping to index 0 and to SQL NULL.
		country.addItem(new ItemBox(null,Text.text[97][Settings.LANG]));
		stmt=MySQL.con.createStatement();
		ResultSet rs=stmt.executeQuery("SELECT id_country,country FROM country ORDER BY country");
		while(rs.next())
		{
			country.addItem(new ItemBox(new int[]{rs.getInt("id_country")},
				rs.getString("country")));
		}
		rs.close();

		//restore last selected country
		index=getIndexOf(country,saved);
		//(if it no longer exists after refresh of this box)
		if(filter && index==0 && saved!=null)
		{
			//so set it all owners filter
			fillBox();
		}
		country.setSelectedIndex(index);
		country.addItemListener(this);

		//allow to remove owner
		delete.setEnabled(true);

		//clear the fields
		if(id==null)
		{
			title1.setText("");
			firstname.setText("");
			surname.setText("");
			title2.setText("");
			street.setText("");
			number.setText("");
			town.setText("");
			postalcode.setText("");
			if(!filter)
			{
				//set the default country
				country.removeItemListener(this);
				country.setSelectedIndex(0);
				country.addItemListener(this);
			}
			//clear list of dogs
			doglist.setListData(new Object[]{});

			stmt.close();
			return;
		}

		//display a waiting symbol
		getRootPane().getGlassPane().setVisible(true);
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		//get the selected owner from data base
		rs=stmt.executeQuery("SELECT title1,firstname,surname,title2,street,number,town,postalcode,id_country "
			+"FROM owner WHERE id_owner="+id[0]);
		// Assumes the owner row exists. rs.next() is not checked.
		rs.next();

		title1.setText(rs.getString("title1"));
		title1.setCaretPosition(0);
		firstname.setText(rs.getString("firstname"));
		firstname.setCaretPosition(0);
		surname.setText(rs.getString("surname"));
		surname.setCaretPosition(0);
		title2.setText(rs.getString("title2"));
		title2.setCaretPosition(0);
		street.setText(rs.getString("street"));
		street.setCaretPosition(0);
		number.setText(rs.getString("number"));
		number.setCaretPosition(0);
		town.setText(rs.getString("town"));
		town.setCaretPosition(0);
		postalcode.setText(rs.getString("postalcode"));
		postalcode.setCaretPosition(0);

		index=rs.getInt("id_country");
		// A NULL id_country in the database maps to the placeholder at index 0. This mirrors
		// save(), which writes NULL for the placeholder.
		country.setSelectedIndex(rs.wasNull() ? 0:getIndexOf(country,new int[]{index}));

		rs.close();

		//fill dogs-box for current owner
		rs=stmt.executeQuery("SELECT id_dog,dogname,breed FROM dog,breed "
			+"WHERE id_owner="+id[0]+" AND dog.id_breed=breed.id_breed "
			+"ORDER BY breed,dogname");

		Vector<ItemBox> vec=new Vector<ItemBox>();

		while(rs.next())
		{
			vec.addElement(new ItemBox(new int[]{rs.getInt("id_dog")},
				rs.getString("breed")+" - "+rs.getString("dogname")));
		}

		rs.close();
		doglist.setListData(vec);
		stmt.close();

		//have show days already been allocated?
		if(days_alloc && !vec.isEmpty())
		{
			//owner with dogs cannot be deleted then
			delete.setEnabled(false);
		}

		//hide waiting symbol
		getRootPane().getGlassPane().setVisible(false);
		getRootPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Checks whether fields are modified
	 *
	 * @param id ID of owner (NULL for "new")
	 */
	@Override
	protected boolean modified(int[] id) throws SQLException
	{
		Statement stmt;
		ResultSet rs;
		boolean diff;

		// Defaults to "modified". It is only cleared when every field and the country match the
		// stored row.
		diff=true;

		// A new owner counts as modified as soon as any text field is non-empty. The country alone
		// does not count.
		if(id==null)
		{
			//check all fields for contents
			if(title1.getText().length()!=0 || firstname.getText().length()!=0
				|| surname.getText().length()!=0 || title2.getText().length()!=0)
			{
				return true;
			}
			if(street.getText().length()!=0 || number.getText().length()!=0
				|| town.getText().length()!=0 || postalcode.getText().length()!=0)
			{
				return true;
			}

			return false;
		}

		stmt=MySQL.con.createStatement();

		rs=stmt.executeQuery("SELECT title1,firstname,surname,title2,street,number,town,postalcode,id_country "
			+"FROM owner WHERE id_owner="+id[0]);
		rs.next();

		//check the data for changes
		int id_country=rs.getInt("id_country");
		boolean wasn=rs.wasNull();

		//check fields for contents
		if(title1.getText().compareTo(rs.getString("title1"))==0
			&& firstname.getText().compareTo(rs.getString("firstname"))==0
			&& surname.getText().compareTo(rs.getString("surname"))==0
			&& title2.getText().compareTo(rs.getString("title2"))==0)
		{
			if(street.getText().compareTo(rs.getString("street"))==0
				&& number.getText().compareTo(rs.getString("number"))==0
				&& town.getText().compareTo(rs.getString("town"))==0
				&& postalcode.getText().compareTo(rs.getString("postalcode"))==0)
			{
				//check combo-box for same index
				if(country.getSelectedIndex()==(wasn ? 0:getIndexOf(country,new int[]{id_country})))
				{
					diff=false;
				}
			}
		}

		rs.close();
		stmt.close();
		return diff;
	}

	/**
	 * Binds the text fields to the first eight parameters of the statement
	 */
	private void setTextParameters(PreparedStatement stmt) throws SQLException
	{
		stmt.setString(1,title1.getText());
		stmt.setString(2,firstname.getText());
		stmt.setString(3,surname.getText());
		stmt.setString(4,title2.getText());
		stmt.setString(5,street.getText());
		stmt.setString(6,number.getText());
		stmt.setString(7,town.getText());
		stmt.setString(8,postalcode.getText());
	}

	/**
	 * Saves content of the formular to database
	 *
	 * @param id ID of owner (NULL for "new")
	 * @return <code>false</code> if not saved
	 */
	@Override
	protected boolean save(int[] id) throws SQLException
	{
		//check whether a mandatory surface is not empty
		if(surname.getText().length()==0)
		{
			JOptionPane.showMessageDialog(this,Text.text[40][Settings.LANG]+": \""+Text.text[128][Settings.LANG]+"\""
				+"\n\n"+Text.text[29][Settings.LANG],Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
			return false;
		}

		PreparedStatement stmt;

		ItemBox ib_country=(ItemBox)country.getSelectedItem();

		if(id==null)
		{
			//add new owner to DB
			last_saved_id=MySQL.getFreeId("owner","id_owner");
			stmt=MySQL.con.prepareStatement("INSERT INTO owner VALUES ("
				+last_saved_id+",?,?,?,?,?,?,?,?,"
					+(ib_country.id()==null ? "NULL":Integer.toString(ib_country.id()[0]))+','
				+Settings.show_selected+')');
			setTextParameters(stmt);
			stmt.executeUpdate();
		}
		else
		{
			//update the owner data in DB
			stmt=MySQL.con.prepareStatement("UPDATE owner SET "
				+"title1=?,firstname=?,surname=?,title2=?,"
				+"street=?,number=?,town=?,postalcode=?,"
				+"id_country="+(ib_country.id()==null ? "NULL":Integer.toString(ib_country.id()[0]))
				+" WHERE id_owner="+id[0]);
			setTextParameters(stmt);
			stmt.executeUpdate();
			// The id is recorded only after a successful update. An exception leaves the previous
			// value in place.
			last_saved_id=id[0];
		}

		stmt.close();

		return true;
	}

	/**
	 * Removes specified owner
	 *
	 * @param id Owner to remove
	 */
	@Override
	protected void delete(int[] id) throws SQLException
	{
		Statement stmt=MySQL.con.createStatement();
		stmt.executeUpdate("DELETE FROM owner WHERE id_owner="+id[0]);
		stmt.close();
	}

	/**
	 * Creates content of the main panel
	 *
	 * @return Created panel object
	 */
	@Override
	protected JPanel content() throws SQLException
	{
		//not bold
		JLabel title1_l=new JLabel(Text.text[116][Settings.LANG]+':');
		title1_l.setFont(new Font(null,Font.PLAIN,title1_l.getFont().getSize()));
		JLabel firstname_l=new JLabel(Text.text[111][Settings.LANG]+':');
		firstname_l.setFont(new Font(null,Font.PLAIN,firstname_l.getFont().getSize()));

		//bold
		JLabel surname_l=new JLabel(Text.text[128][Settings.LANG]+':');
		surname_l.setFont(new Font(null,Font.BOLD,surname_l.getFont().getSize()));

		//not bold
		JLabel title2_l=new JLabel(Text.text[116][Settings.LANG]+':');
		title2_l.setFont(new Font(null,Font.PLAIN,title2_l.getFont().getSize()));
		JLabel street_l=new JLabel(Text.text[130][Settings.LANG]+':');
		street_l.setFont(new Font(null,Font.PLAIN,street_l.getFont().getSize()));
		JLabel number_l=new JLabel(Text.text[132][Settings.LANG]+':');
		number_l.setFont(new Font(null,Font.PLAIN,number_l.getFont().getSize()));
		JLabel town_l=new JLabel(Text.text[131][Settings.LANG]+':');
		town_l.setFont(new Font(null,Font.PLAIN,town_l.getFont().getSize()));
		JLabel postalcode_l=new JLabel(Text.text[133][Settings.LANG]+':');
		postalcode_l.setFont(new Font(null,Font.PLAIN,postalcode_l.getFont().getSize()));
		JLabel country_l=new JLabel(Text.text[129][Settings.LANG]+':');
		country_l.setFont(new Font(null,Font.PLAIN,country_l.getFont().getSize()));

		//text fields
		title1=new JTextField();
		// Each field gets its own document. The numbers are the constructor arguments for
		// DocumentTextField, in the same order as the columns.
		title1.setDocument(new DocumentTextField(30));
		firstname=new JTextField();
		firstname.setDocument(new DocumentTextField(24));
		surname=new JTextField();
		surname.setDocument(new DocumentTextField(36));
		title2=new JTextField();
		title2.setDocument(new DocumentTextField(30));
		street=new JTextField();
		street.setDocument(new DocumentTextField(40));
		number=new JTextField();
		number.setDocument(new DocumentTextField(10));
		town=new JTextField();
		town.setDocument(new DocumentTextField(40));
		postalcode=new JTextField();
		postalcode.setDocument(new DocumentTextField(10));
		country=new JComboBox();
		country.addItemListener(this);

		//scroll-pane and dog list
		doglist=new JList();
		doglist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		doglist.addMouseListener(this); //double click on entry
		JScrollPane dogscroll=new JScrollPane(doglist);

		//buttons
		new_=new JButton(Text.text[93][Settings.LANG]);
		new_.addActionListener(this);
		details=new JButton(Text.text[126][Settings.LANG]);
		details.addActionListener(this);

		//have show days already been allocated?
		Statement stmt=MySQL.con.createStatement();
		ResultSet rs;

		// Yields true once any group-day row exists for a show day of the selected show. The value
		// is cached in days_alloc for the panel's lifetime.
		rs=stmt.executeQuery("SELECT COUNT(*)>0 FROM groupday g,showday s "
			+"WHERE s.id_showday=g.id_showday AND s.id_show="+Settings.show_selected);
		rs.next();
		days_alloc=rs.getBoolean(1);

		rs.close();
		stmt.close();

		//name panel
		JPanel names=new JPanel();
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		names.setLayout(gridbag);
		gbc.insets=new Insets(0,2,0,2);

		gbc.gridx=0; gbc.gridy=0;
		gbc.anchor=GridBagConstraints.LINE_START;
		gridbag.setConstraints(title1_l,gbc);
		names.add(title1_l);
		gbc.gridx=1; gbc.anchor=GridBagConstraints.LINE_START;
		gridbag.setConstraints(firstname_l,gbc);
		names.add(firstname_l);
		gbc.gridx=2; gbc.anchor=GridBagConstraints.LINE_START;
		gridbag.setConstraints(surname_l,gbc);
		names.add(surname_l);
		gbc.gridx=3; gbc.anchor=GridBagConstraints.LINE_START;
		gridbag.setConstraints(title2_l,gbc);
		names.add(title2_l);
		gbc.gridy=1;
		// Weights 1.0 / 2.3 / 3.5 / 1.0 share the extra width, so surname grows most and the two
		// titles least.
		gbc.gridx=0; gbc.weightx=1.0; gbc.fill=GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(title1,gbc);
		names.add(title1);
		gbc.gridx=1; gbc.weightx=2.3;
		gridbag.setConstraints(firstname,gbc);
		names.add(firstname);
		gbc.gridx=2; gbc.weightx=3.5;
		gridbag.setConstraints(surname,gbc);
		names.add(surname);
		gbc.gridx=3; gbc.weightx=1.0;
		gridbag.setConstraints(title2,gbc);
		names.add(title2);

		//address panel
		gridbag=new GridBagLayout();
		gbc=new GridBagConstraints();
		JPanel address=new JPanel();
		TitledBorder titleb=new TitledBorder(Text.text[134][Settings.LANG]);
		titleb.setTitleFont(new Font(null,Font.PLAIN,titleb.getTitleFont().getSize()));
		titleb.setTitleColor(Color.BLACK);
		address.setBorder(titleb);
		address.setLayout(gridbag);
		gbc.anchor=GridBagConstraints.LINE_END;
		gbc.gridy=0; gbc.gridx=0;
		gbc.insets=new Insets(0,5,0,3);
		gridbag.setConstraints(street_l,gbc);
		address.add(street_l);
		gbc.gridy=1; gridbag.setConstraints(town_l,gbc);
		address.add(town_l);
		gbc.gridy=2; gridbag.setConstraints(country_l,gbc);
		address.add(country_l);
		gbc.gridx=2; gbc.gridy=0; gridbag.setConstraints(number_l,gbc);
		address.add(number_l);
		gbc.gridy=1; gridbag.setConstraints(postalcode_l,gbc);
		address.add(postalcode_l);
		gbc.insets=new Insets(2,0,2,0);
		gbc.gridx=1; gbc.gridy=0; gbc.weightx=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL; gbc.anchor=GridBagConstraints.LINE_START;
		gridbag.setConstraints(street,gbc);
		address.add(street);
		gbc.gridy=1; gridbag.setConstraints(town,gbc);
		address.add(town);
		gbc.gridx=3; gbc.gridy=0; gbc.weightx=0.2;
		gridbag.setConstraints(number,gbc);
		address.add(number);
		gbc.gridy=1; gridbag.setConstraints(postalcode,gbc);
		address.add(postalcode);
		gbc.gridy=2; gbc.gridx=1; gbc.weightx=0.0;
		gbc.fill=GridBagConstraints.NONE; gbc.anchor=GridBagConstraints.LINE_START;
		// The country combo spans the rest of the row with no fill, so it keeps its preferred
		// width.
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gridbag.setConstraints(country,gbc);
		address.add(country);

		//button panel
		JPanel buttons=new JPanel(new GridLayout(2,1,0,7));
		buttons.add(new_);
		buttons.add(details);

		//dogs panel
		gridbag=new GridBagLayout();
		gbc=new GridBagConstraints();
		JPanel dp=new JPanel();
		titleb=new TitledBorder(Text.text[59][Settings.LANG]);
		titleb.setTitleFont(new Font(null,Font.PLAIN,titleb.getTitleFont().getSize()));
		titleb.setTitleColor(Color.BLACK);
		dp.setBorder(titleb);
		dp.setLayout(gridbag);
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weighty=1; gbc.weightx=1; gbc.gridx=0; gbc.gridy=0;
		gbc.gridheight=GridBagConstraints.REMAINDER;
		gridbag.setConstraints(dogscroll,gbc); dp.add(dogscroll);
		gbc.insets.right=gbc.insets.left=4;
		gbc.fill=GridBagConstraints.NONE; gbc.weighty=0; gbc.weightx=0; gbc.gridx=1;
		gridbag.setConstraints(buttons,gbc);
		dp.add(buttons);

		//main panel
		gridbag=new GridBagLayout();
		gbc=new GridBagConstraints();
		JPanel main=new JPanel();
		main.setLayout(gridbag);
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.weightx=1.0; gbc.gridx=0; gbc.gridy=0;
		gridbag.setConstraints(names,gbc);
		main.add(names);
		gbc.insets.top=gbc.insets.bottom=5; gbc.fill=GridBagConstraints.BOTH; gbc.gridy=1;
		gridbag.setConstraints(address,gbc);
		main.add(address);
		gbc.insets.bottom=0; gbc.weighty=1; gbc.gridy=2;
		gridbag.setConstraints(dp,gbc);
		main.add(dp);

		//component that receives the focus
		focus_comp=title1;

		return main;
	}

	/**
	 * Action which is performed when button was pressed
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource()==new_)
			{
				//is the selected entry only a place holder?
				// (no owner actually selected)
				if(box.getSelectedIndex()==0)
				{
					JOptionPane.showMessageDialog(this,Text.text[135][Settings.LANG],
						Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
					return;
				}

				PanelListDog dog_pn;

				dog_pn=null;

				//seeks for PanelListDog object and selects it
				for(int r=0;r<owner_wa.getComponentCount();r++)
				{
					if(owner_wa.getComponentAt(r) instanceof PanelListDog)
					{
						dog_pn=(PanelListDog)(owner_wa.getComponentAt(r));
						owner_wa.setSelectedComponent(dog_pn);
						break;
					}
				}

				//no PanelListDog object found?
				if(dog_pn==null)
				{
					//create a new dog panel
					dog_pn=new PanelListDog(dogs_bt,owner_wa,owner_bt);
				}

				//select the place holder entry
				dog_pn.box.setSelectedIndex(0);

				if(dog_pn.filter)
				{
					//remove the filter
					dog_pn.delete.doClick();
				}

				//preset owner
				dog_pn.select_owner_id=((ItemBox)(box.getSelectedItem())).id();

				//owner already has dogs?
				if(doglist.getModel().getSize()>0)
				{
					//preset the breed of the owner's last listed dog
					ResultSet rs;

					Statement stmt=MySQL.con.createStatement();
					rs=stmt.executeQuery("SELECT id_breed FROM dog WHERE id_dog="
						+((ItemBox)(doglist.getModel().getElementAt(
						doglist.getModel().getSize()-1))).id()[0]);
					rs.next();
					dog_pn.select_breed_id=new int[]{rs.getInt("id_breed")};
					rs.close();
					stmt.close();
				}
				return;
			}
			else if(e.getSource()==details)
			{
				if(doglist.isSelectionEmpty())
				{
					JOptionPane.showMessageDialog(this,Text.text[32][Settings.LANG],
						Text.text[13][Settings.LANG],JOptionPane.ERROR_MESSAGE);
					return;
				}

				PanelListDog dog_pn;

				dog_pn=null;
				for(int r=0;r<owner_wa.getComponentCount();r++)
				{
					if(owner_wa.getComponentAt(r) instanceof PanelListDog)
					{
						dog_pn=(PanelListDog)(owner_wa.getComponentAt(r));
						owner_wa.setSelectedComponent(dog_pn);
						break;
					}
				}

				if(dog_pn==null)
				{
					dog_pn=new PanelListDog(dogs_bt,owner_wa,owner_bt);
				}

				dog_pn.box.setSelectedIndex(0);

				// The dog filter is cleared before selecting, so the chosen dog is guaranteed to
				// be in dog_pn.box.
				if(dog_pn.filter)
				{
					dog_pn.delete.doClick();
				}

				// The dog is located by id, not by position, because the two lists are ordered
				// differently.
				dog_pn.box.setSelectedIndex(getIndexOf(dog_pn.box,
					((ItemBox)(doglist.getModel().getElementAt(doglist.getSelectedIndex()))).id()));
				return;
			}
			else //simply pass it to father
			{
				super.actionPerformed(e);
			}

		}
		catch(Exception ex)
		{
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * When a double click is performed on a dog and then the according panel is opened.
	 */
	public void mouseClicked(MouseEvent e)
	{
		//if double-click on dog entry
		if(e.getClickCount()==2 && e.getSource()==doglist)
		{
			// A double click goes through the Details button, so its empty-selection check still
			// applies.
			details.doClick();
		}
	}

	/**
	 * Just implemented to match {@link MouseListener} interface
	 */
	public void mousePressed(MouseEvent e) {}

	/**
	 * Just implemented to match {@link MouseListener} interface
	 */
	public void mouseReleased(MouseEvent e) {}

	/**
	 * Just implemented to match {@link MouseListener} interface
	 */
	public void mouseEntered(MouseEvent e) {}

	/**
	 * Just implemented to match {@link MouseListener} interface
	 */
	public void mouseExited(MouseEvent e) {}
}
