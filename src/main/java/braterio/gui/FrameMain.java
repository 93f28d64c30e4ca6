/*
 * Builds the main application window: a label naming the selected show sits above a tabbed work
 * area, and every menu item reports to actionPerformed on this frame. Each menu action shows the
 * wait glass pane, passes a few shared guards, then dispatches on the event source to open a list
 * panel or dialog, export a PDF, or back up or restore the database. The shared state is
 * Settings.show_selected, where a negative value means no show is chosen, together with the
 * MySQL.con connection. Closing asks for confirmation while tabs are open, then shows a splash and
 * closes the database on a separate thread.
 */
package braterio.gui;

import braterio.ExceptionHandler;
import braterio.PDF;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.dialog.Dialog;
import braterio.gui.dialog.DialogAbout;
import braterio.gui.dialog.DialogGroupDay;
import braterio.gui.dialog.DialogInListText;
import braterio.gui.dialog.DialogNumbersAlloc;
import braterio.gui.dialog.DialogProjectManager;
import braterio.gui.panel.PanelListBreed;
import braterio.gui.panel.PanelListClass;
import braterio.gui.panel.PanelListCountry;
import braterio.gui.panel.PanelListDog;
import braterio.gui.panel.PanelListJudge;
import braterio.gui.panel.PanelListOwner;
import braterio.gui.panel.PanelListRing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public final class FrameMain extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1673488765927351439L;
	
	/**
	 * Items are kept as fields because actionPerformed identifies the clicked item by comparing
	 * ae.getSource() against them by reference.
	 */
	private JMenuItem	project_manager, breeds, classes, judge, countries, dogs,
			owners, days, numbers, rings_alloc, delete_org, in_lists, in_lists_text, judgements,
			richbuch, results, bre_list, rin_list, dog_list, exh_list, backup, restore, about;
	/**
	 * Kept so actionPerformed can ask whether a source item lies anywhere inside the outputs menu,
	 * including its attendance submenu.
	 */
	private JMenu out;
	private JLabel show_name;
	/**
	 * The animal, show and outputs menus, which need a selected show; they are disabled while
	 * Settings.show_selected is negative and re-enabled after a restore that leaves a show
	 * selected.
	 */
	private JMenu[] menus;
	/**
	 * The number of open tabs here decides whether closing asks for confirmation and whether the
	 * whole-show menu actions are refused.
	 */
	JTabbedPane work_area;

	/**
	 * menu() must run before the label is set up, because it creates the items and disables the
	 * show-dependent menus; the show-name query can throw SQLException out of the constructor.
	 */
	public FrameMain() throws SQLException {		
		// The close button does nothing by itself, so the listener below alone decides whether to
		// shut down.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// With no tabs open, no question is asked; otherwise the shutdown happens only
				// when the user answers yes.
				if (work_area.getTabCount() <= 0
						|| Dialog.yesNo(we.getWindow(), Text.text[55][Settings.LANG], Text.text[56][Settings.LANG],
								JOptionPane.WARNING_MESSAGE)) {

					// The splash shows itself on construction, and the database close runs on its
					// own thread so the event thread stays free to paint the splash.
					new WindowSplash("Ukončuji ...");
					new Thread() {
						@Override
						public void run() {
							MySQL.close(true);
						}
					}.start();
				}
			}
		});
		
		setIconImage(Toolkit.getDefaultToolkit().getImage("img/main.gif"));
		setTitle("Dog Show Manager - " + Settings.fn);
		
		setJMenuBar(menu());
		setGlassPane(new Glass());
		
		setLayout(new BorderLayout());
		
		show_name = new JLabel();
		// A negative id means no show is selected, so a placeholder text is shown instead of
		// querying the database.
		if (Settings.show_selected < 0) {
			show_name.setText(Text.text[45][Settings.LANG]);
		} else {
			Statement stmt = MySQL.con.createStatement();
			ResultSet rs = stmt
					.executeQuery("SELECT showname,showplace FROM show_ WHERE id_show=" + Settings.show_selected);
			rs.next();
			String showplace = rs.getString("showplace");
			// The label reads "name, place", or just the name when the place is empty; for
			// example, name "Expo" and place "Brno" give "Expo, Brno".
			show_name.setText(rs.getString("showname") + ((showplace.length() > 0) ? ", " + showplace : ""));
			rs.close();
			stmt.close();
		}
		show_name.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		show_name.setFont(new Font(null, Font.ITALIC, 14));
		add(show_name, BorderLayout.NORTH);
		work_area = new JTabbedPane();
		work_area.setBorder(BorderFactory.createEmptyBorder(5, 8, 8, 8));	
		add(work_area, BorderLayout.CENTER);
		
		// The window starts at its minimum size of 640 by 480 pixels, centred on the screen.
		setMinimumSize(new Dimension(640, 480));
		setSize(640, 480);
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Creates every item with this frame as its listener, groups the items into menus, fills the
	 * menus field and returns the bar. The bar runs in the order create, code lists, animals,
	 * show, outputs, backup, help.
	 */
	private JMenuBar menu() {
		JMenu create = new JMenu(Text.text[57][Settings.LANG]);
		project_manager = new JMenuItem(Text.text[33][Settings.LANG]);
		project_manager.addActionListener(this);
		create.add(project_manager);
		JMenu animal = new JMenu(Text.text[58][Settings.LANG]);
		dogs = new JMenuItem(Text.text[59][Settings.LANG]);
		dogs.addActionListener(this);
		owners = new JMenuItem(Text.text[60][Settings.LANG]);
		owners.addActionListener(this);
		animal.add(dogs);
		animal.add(owners);
		JMenu codelist = new JMenu(Text.text[61][Settings.LANG]); 
		breeds = new JMenuItem(Text.text[62][Settings.LANG]);
		breeds.addActionListener(this);
		classes = new JMenuItem(Text.text[63][Settings.LANG]);
		classes.addActionListener(this);
		judge = new JMenuItem(Text.text[64][Settings.LANG]);
		judge.addActionListener(this);
		countries = new JMenuItem(Text.text[65][Settings.LANG]);
		countries.addActionListener(this);
		codelist.add(breeds);
		codelist.add(classes);
		codelist.add(judge);
		codelist.add(countries);		
		JMenu show = new JMenu(Text.text[66][Settings.LANG]);
		days = new JMenuItem(Text.text[21][Settings.LANG]);
		days.addActionListener(this);
		numbers = new JMenuItem(Text.text[9][Settings.LANG]);
		numbers.addActionListener(this);
		rings_alloc = new JMenuItem(Text.text[67][Settings.LANG]);
		rings_alloc.addActionListener(this);
		delete_org = new JMenuItem(Text.text[68][Settings.LANG]);
		delete_org.addActionListener(this);
		show.add(days);
		show.add(numbers);
		show.add(rings_alloc);
		show.addSeparator();
		show.add(delete_org);
		out = new JMenu(Text.text[69][Settings.LANG]);
		in_lists = new JMenuItem(Text.text[70][Settings.LANG]);
		in_lists.addActionListener(this);
		in_lists_text = new JMenuItem(Text.text[150][Settings.LANG]);
		in_lists_text.addActionListener(this);
		judgements = new JMenuItem(Text.text[71][Settings.LANG]);
		judgements.addActionListener(this);
		richbuch = new JMenuItem(Text.text[72][Settings.LANG]);
		richbuch.addActionListener(this);
		results = new JMenuItem(Text.text[161][Settings.LANG]);
		results.addActionListener(this);
		JMenu prezence = new JMenu(Text.text[73][Settings.LANG]);
		bre_list = new JMenuItem(Text.text[74][Settings.LANG]);
		bre_list.addActionListener(this);
		rin_list = new JMenuItem(Text.text[75][Settings.LANG]);
		rin_list.addActionListener(this);
		dog_list = new JMenuItem(Text.text[76][Settings.LANG]);
		dog_list.addActionListener(this);
		exh_list = new JMenuItem(Text.text[77][Settings.LANG]);
		exh_list.addActionListener(this);	
		prezence.add(bre_list);
		prezence.add(rin_list);
		prezence.add(dog_list);
		prezence.add(exh_list);
		out.add(in_lists);
		out.add(in_lists_text);
		out.addSeparator();
		out.add(judgements);
		out.addSeparator();
		out.add(richbuch);
		out.addSeparator();
		out.add(prezence);
		out.addSeparator();
		out.add(results);
		JMenu backup_menu = new JMenu(Text.text[162][Settings.LANG]);
		backup = new JMenuItem(Text.text[163][Settings.LANG]);
		backup.addActionListener(this);
		backup_menu.add(backup);
		restore = new JMenuItem(Text.text[164][Settings.LANG]);
		restore.addActionListener(this);
		backup_menu.add(restore);
		JMenu help = new JMenu(Text.text[154][Settings.LANG]);
		about = new JMenuItem(Text.text[153][Settings.LANG]);
		about.addActionListener(this);
		help.add(about);
		
		JMenuBar menu = new JMenuBar();
		menu.add(create);
		menu.add(codelist);
		menu.add(animal);
		menu.add(show);
		menu.add(out);
		menu.add(backup_menu);
		menu.add(help);
				
		// Only these three menus depend on a selected show; the create, code list, backup and help
		// menus stay enabled at all times.
		menus = new JMenu[] { animal, show, out };
		if (Settings.show_selected < 0) {
			for(JMenu m : menus) m.setEnabled(false);
		}

		return menu;
	}
	
	/**
	 * Every early return first hides the glass pane and restores the default cursor, mirroring the
	 * reset at the end of the method, so input is unblocked once the message has been shown.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		try{
			// The glass pane takes mouse input and shows the wait cursor over the frame while the
			// action runs.
			getGlassPane().setVisible(true);
			setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			 
			// An open ring-allocation tab blocks every menu action, including opening other lists,
			// until that tab is closed.
			for (int i = 0; i < work_area.getComponentCount(); i++) {
				if (work_area.getComponentAt(i) instanceof PanelListRing) {
					JOptionPane.showMessageDialog(this, Text.text[78][Settings.LANG], Text.text[13][Settings.LANG],
							JOptionPane.ERROR_MESSAGE);
					getGlassPane().setVisible(false);
					setCursor(Cursor.getDefaultCursor());
					return;
				}
			}
			// While any tab is open, these items are refused because they reorganise, export, back
			// up or restore data for the whole show. The dog, owner and code-list panels, the
			// in-list text dialog and the About dialog remain available.
			if (work_area.getTabCount() > 0 
					&& (ae.getSource() == project_manager 
					|| ae.getSource() == days
					|| ae.getSource() == numbers
					|| ae.getSource() == delete_org
					|| ae.getSource() == rings_alloc
					|| ae.getSource() == bre_list
					|| ae.getSource() == rin_list
					|| ae.getSource() == dog_list 
					|| ae.getSource() == exh_list 
					|| ae.getSource() == richbuch 
					|| ae.getSource() == judgements 
					|| ae.getSource() == in_lists 
					|| ae.getSource() == results 
					|| ae.getSource() == backup 
					|| ae.getSource() == restore)) {
				JOptionPane.showMessageDialog(this, Text.text[79][Settings.LANG], Text.text[13][Settings.LANG],
						JOptionPane.ERROR_MESSAGE);
				getGlassPane().setVisible(false);
				setCursor(Cursor.getDefaultCursor());
				return;				
			}
			
			// outputs (except the in-list text) need dogs in the show, each assigned to a ring
			if (ae.getSource() instanceof Component && 
					out.isMenuComponent((Component)ae.getSource()) &&
					ae.getSource() != in_lists_text) {
				// The single column is true only when the show has at least one dog and none of
				// its dogs is missing a dognum whose num_cat falls within some ring's num_cat1 to
				// num_cat2 range on one of this show's days. For example, 10 dogs with 9 covered
				// give a count of 1 and the result false; a show with 0 dogs makes the first
				// subquery false.
				Statement stmt = MySQL.con.createStatement();
				ResultSet rs = stmt
						.executeQuery(
								new StringBuilder().append("SELECT (SELECT COUNT(*)>0 FROM dog WHERE id_show=")
										.append(Settings.show_selected).append(')').append(" AND")
										.append(" COUNT(*)=0 FROM dog WHERE").append(" id_show=")
										.append(Settings.show_selected)
										.append(" AND id_dog NOT IN")
										.append(" (SELECT dn.id_dog FROM dognum dn,showring sr,ring r,showday sd WHERE")
										.append(" sr.id_ring=r.id_ring")
										.append(" AND r.id_showday=sd.id_showday")
										.append(" AND sd.id_show=")
										.append(Settings.show_selected)
										.append(" AND dn.num_cat BETWEEN sr.num_cat1 AND sr.num_cat2)")
										.toString()
								);
				rs.next();
				boolean distributed = rs.getBoolean(1);
				rs.close();
				stmt.close();
				if (!distributed) {
					JOptionPane.showMessageDialog(this, Text.text[149][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
					getGlassPane().setVisible(false);
					setCursor(Cursor.getDefaultCursor());
					return;
				}
			}
		
			// Dispatches on the identity of the source item; the dog and owner panels each also
			// receive the other list's menu item.
			if (ae.getSource() == dogs) {
				new PanelListDog(dogs, work_area, owners);
			} else if (ae.getSource() ==  owners) {
				new PanelListOwner(owners, work_area, dogs);
			} else if (ae.getSource() == countries) {
				new PanelListCountry(countries, work_area);
			} else if (ae.getSource() == breeds) {
				new PanelListBreed(breeds, work_area);
			} else if (ae.getSource() == classes) {
				new PanelListClass(classes, work_area);
			} else if (ae.getSource() == judge) {
				new PanelListJudge(judge, work_area);
			} else if (ae.getSource() == project_manager) {
				// The dialog receives the same label and menus that a restore refreshes below.
				new DialogProjectManager(this, show_name, menus);
			} else if (ae.getSource() == days) {
				// Checks whether any group-day rows already exist for this show's days. If they
				// do, the dialog opens directly; otherwise the user is asked first with text 80.
				Statement stmt = MySQL.con.createStatement();
				ResultSet rs = stmt.executeQuery(
						"SELECT COUNT(*)>0 FROM groupday g,showday s WHERE s.id_showday=g.id_showday AND s.id_show="
								+ Settings.show_selected);
				rs.next();
				boolean nast_dnu = rs.getBoolean(1);
				rs.close();
				stmt.close();
				if (nast_dnu || Dialog.yesNo(this, Text.text[80][Settings.LANG], Text.text[21][Settings.LANG],
						JOptionPane.QUESTION_MESSAGE)) {
					new DialogGroupDay(this);					
				}
			} else if (ae.getSource() == numbers) {
				new DialogNumbersAlloc(this);
			} else if (ae.getSource() == delete_org) {
				if (Dialog.yesNo(this, Text.text[81][Settings.LANG], Text.text[82][Settings.LANG],
						JOptionPane.WARNING_MESSAGE)) {
					// Removes the show's organisation in the order group days, rings, then dog
					// numbers; dogs and show days are not touched. Each multi-table DELETE joins
					// through showday or dog so that only rows of Settings.show_selected are
					// removed.
					Statement stmt = MySQL.con.createStatement();
					stmt.executeUpdate("DELETE FROM g USING groupday g,showday s WHERE g.id_showday=s.id_showday AND s.id_show="
							+ Settings.show_selected);
					stmt.executeUpdate("DELETE FROM r USING ring r,showday s WHERE r.id_showday=s.id_showday AND s.id_show="
							+ Settings.show_selected);
					stmt.executeUpdate("DELETE FROM dognum USING dognum,dog WHERE dognum.id_dog=dog.id_dog AND dog.id_show=" + Settings.show_selected);					
					stmt.close();		
				}
			} else if (ae.getSource() == rings_alloc ) {
				// Rings can only be allocated once at least one dog of this show has a dognum row;
				// otherwise message 83 is shown and no panel opens.
				Statement stmt = MySQL.con.createStatement();
				ResultSet rs = stmt
						.executeQuery("SELECT COUNT(*)>0 FROM dognum,dog WHERE dog.id_dog=dognum.id_dog AND dog.id_show="
								+ Settings.show_selected);
				rs.next();
				boolean zarad = rs.getBoolean(1);
				rs.close();
				stmt.close();
				if (zarad) {
					new PanelListRing(rings_alloc, work_area);
				} else {
					JOptionPane.showMessageDialog(this, Text.text[83][Settings.LANG], Text.text[13][Settings.LANG],
							JOptionPane.ERROR_MESSAGE);
				}
			} else if (ae.getSource() == bre_list) {
				// Every PDF item follows this pattern: cancelling the chooser does nothing, a
				// false result from the PDF method shows warning 148, and a true result shows
				// confirmation 158.
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					if (!PDF.makeBreedList(pdf_file.getSelectedFile())) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == rin_list) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					if (!PDF.makeRingList(pdf_file.getSelectedFile())) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == dog_list) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					// The dog list and the results output both call makeDogList; they differ only
					// in the flag, which is false here and true for results.
					if (!PDF.makeDogList(pdf_file.getSelectedFile(), false)) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}					
				}
			} else if (ae.getSource() == exh_list) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					if (!PDF.makeOwnerList(pdf_file.getSelectedFile())) {													
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == richbuch) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					if (!PDF.makeRichterBuch(pdf_file.getSelectedFile())) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == judgements) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					if (!PDF.makeJudgements(pdf_file.getSelectedFile())) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == in_lists) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					if (!PDF.makeInLists(pdf_file.getSelectedFile())) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == results) {
				final FileChooserSavePDF pdf_file = new FileChooserSavePDF();
				if (pdf_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) { 
					if (!PDF.makeDogList(pdf_file.getSelectedFile(), true)) {
						JOptionPane.showMessageDialog(this, Text.text[148][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[158][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (ae.getSource() == in_lists_text) {
				new DialogInListText(this);
			} else if (ae.getSource() == backup) {
				final FileChooserDSMA backup_file = new FileChooserDSMA();
				
				if (backup_file.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					// ".dsma" is appended unless the name already ends with it, in any letter
					// case. For example, "zaloha" is saved as "zaloha.dsma" and "zaloha.DSMA" is
					// kept as it is. Because the name must be longer than 5 characters, a name of
					// exactly ".dsma" still gets the suffix.
					boolean add = true;
					String name = backup_file.getSelectedFile().getName();
					if (name.length() > 5 && name.substring(name.length() - 5).compareToIgnoreCase(".DSMA") == 0) add = false;
					if (!MySQL.backupDatabase( new File(backup_file.getSelectedFile().getAbsolutePath() + (add ? ".dsma" : "")) ) ) {
						JOptionPane.showMessageDialog(this, Text.text[166][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(this, Text.text[165][Settings.LANG], Text.text[159][Settings.LANG],
								JOptionPane.INFORMATION_MESSAGE);
					}
				}							
			} else if (ae.getSource() == restore) {
				final FileChooserDSMA backup_file = new FileChooserDSMA();				
				if (backup_file.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					// The open dialog also accepts a typed name, so the file's existence is
					// checked before a restore is attempted.
					if (!backup_file.getSelectedFile().exists()) {
						JOptionPane.showMessageDialog(this, Text.text[169][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
						getGlassPane().setVisible(false);
						setCursor(Cursor.getDefaultCursor());
						return;
					}					
					if (!MySQL.restoreDatabase(backup_file.getSelectedFile())) {
						JOptionPane.showMessageDialog(this, Text.text[168][Settings.LANG], Text.text[13][Settings.LANG],
								JOptionPane.WARNING_MESSAGE);
					} else {
						// After a successful restore, the label and the show-dependent menus are
						// refreshed from Settings.show_selected, the same way the constructor and
						// menu() set them.
						if (Settings.show_selected < 0) {
							for(JMenu m : menus) m.setEnabled(false);
							show_name.setText(Text.text[45][Settings.LANG]);
						} else {
							Statement stmt = MySQL.con.createStatement();
							ResultSet rs = stmt
									.executeQuery("SELECT showname,showplace FROM show_ WHERE id_show="
											+ Settings.show_selected);
							rs.next();
							String showplace = rs.getString("showplace");
							show_name.setText(rs.getString("showname")
									+ ((showplace.length() > 0) ? ", " + showplace : ""));
							rs.close();
							stmt.close();
							for(JMenu m : menus) m.setEnabled(true);
						}
						
						JOptionPane.showMessageDialog(this, Text.text[167][Settings.LANG], Text.text[159][Settings.LANG], JOptionPane.INFORMATION_MESSAGE);
					}
				} 
			} else if (ae.getSource() == about) {
				new DialogAbout(this);
			}
			
			// Reached by every branch that does not return early, this restores normal input after
			// the action finishes.
			getGlassPane().setVisible(false);
			setCursor(Cursor.getDefaultCursor());
		} catch(Exception e){
			// Any exception from the handling, including SQL errors from the queries above, is
			// passed to ExceptionHandler.
			ExceptionHandler.handle(e);
		}
	}
}
