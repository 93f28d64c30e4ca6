package braterio.gui.dialog;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.ActionClickButton;
import braterio.item.ItemGroup;
import braterio.item.ItemGroupDay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialogove okno pro rozdeleni skupin do dnu vystavy.
 *
 */
public final class DialogGroupDay extends JDialog implements ActionListener, ListSelectionListener, KeyListener, MouseListener {
    /**
     * Serialization ID. It must stay unchanged for compatibility with serialized instances.
     */
    private static final long serialVersionUID = -3408631017847128434L;

    /* GUI */
    private JList days, inserted, not_inserted;

    /**
     * This model holds groups not yet given to any day. It is kept sorted by id, and the remove
     * branch relies on that order.
     */
    private DefaultListModel not_ins_model;

    private JButton add, remove, ok;

    /**
     * This button is never added to the layout. The close box and Escape both click it, and its
     * action disposes the dialog without saving.
     */
    JButton secret_close = new JButton();

    /**
     * Vytvori dialogove okno pro rozdeleni skupin jednotlivym dnum vystavy.
     *
     * @param parent rodicovske okno
     * @throws SQLException vyvola vyjimku, pokud se nepodari vytahnout data z DB
     */
    public DialogGroupDay(final JFrame parent) throws SQLException {
        // The dialog is modal, and the constructor blocks at setVisible.
        super(parent, Text.text[21][Settings.LANG], true);

        /* listener pro zavreni a pro ESCape */
        secret_close.addActionListener(this);

        /* vlastni udalost zavreni okna */
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                secret_close.doClick();
            }
        });

        // The lists must exist before the Escape binding and before display. This call can throw
        // SQLException out of the constructor.
        this.drawContent();

        /* event pro ESCape - zavre okno stisknutim "secret_close" */
        final InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        final ActionMap am = this.getRootPane().getActionMap();
        final ActionClickButton abs = new ActionClickButton(secret_close);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), abs);
        am.put(abs, abs);

        this.setMinimumSize(new Dimension(330, 450));
        this.setSize(330, 450);
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
    }


    /**
     * Vykresli komponenty okna.
     *
     * @throws SQLException vyvola vyjimku, pokud se nepodari vytahnout data z DB
     */
    private void drawContent() throws SQLException {
        // This statement serves the outer loop over days.
        Statement stmt_1 = MySQL.con.createStatement();
        /*
         * stmt_2 je definovan proto, aby nebylo nutne po naplneni stmt_1 volat metodu close() a poradne volat "ResultSet.next()".
         */
        Statement stmt_2 = MySQL.con.createStatement();

        // This result set is kept outside the loop so the last one can be closed after the loop
        // ends.
        ResultSet rs_groups_set = null;

        /* tady je generovan seznam konkretnich dni vystavy */
        ResultSet rs = stmt_1.executeQuery("SELECT id_showday,showdate FROM showday WHERE id_show=" + Settings.show_selected
                + " ORDER BY showdate");

        // Each element is an ItemGroupDay, and the list keeps the order of the query (by date).
        Vector actual = new Vector();
        ItemGroupDay igd;
        Calendar c = Calendar.getInstance();
        // i is the day's number within the show, starting at 1.
        int i = 1;
        // This flag stays false only if no day has any group assigned yet.
        boolean non_empty_groups = false;
        /* projede vsechny vystavy SHOWDAY */
        while (rs.next()) {
            /* id "SHOWDAY" */
            int id_sd = rs.getInt("id_showday");
            // Calendar.DAY_OF_WEEK runs from 1 to 7, so the label below uses rows 0 to 6 of
            // Text.text.
            c.setTime(rs.getDate("showdate"));
            igd = new ItemGroupDay(id_sd, i + " - " + Text.text[c.get(Calendar.DAY_OF_WEEK) - 1][Settings.LANG] + " - "
                    + MySQL.dateToUserFormat(c.getTime()));
            /* hleda jednotlive skupiny u danych "SHOWDAY" */
            rs_groups_set = stmt_2.executeQuery("SELECT group_fci FROM groupday WHERE id_showday=" + id_sd);
            // Each new query on stmt_2 closes that statement's previous result set. The outer
            // rs survives because it belongs to stmt_1.
            while (rs_groups_set.next()) {
                non_empty_groups = true;
                igd.addGroup(new ItemGroup(rs_groups_set.getByte("group_fci")));
            }

            /* pripoji element daneho dne ve vystave k vectoru vsech dni */
            actual.addElement(igd);

            // The counter goes up only for rows that were read, so the numbering has no gaps.
            ++i;
        }


        /* uvolni resource result setu a zavre spojeni s DB */
        if (rs_groups_set != null) rs_groups_set.close();
        // The variables are set to null after closing, following the pattern used throughout this
        // file.
        rs_groups_set = null;
        stmt_2.close();
        stmt_2 = null;
        rs.close();
        rs = null;
        days = null;
        /* vlozi Vector do seznamu */
        days = new JList(actual);
        // The list has its own reference now, so the local one is dropped.
        actual = null;
        /* povoli se vybrat pouze jedna polozka a taky ji po zobrazeni vybrat */
        days.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        /* seznam se jmeny uz nyni vlozene skupiny */
        inserted = new JList();
        // Remove, Enter and double-click act on a single selected group.
        inserted.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        inserted.setVisibleRowCount(11);
        inserted.addKeyListener(this);
        inserted.addMouseListener(this);

        /* seznam dosud nezarazenych skupin */
        not_ins_model = new DefaultListModel();
        // The unassigned list is filled from the dogs only when no day has groups yet. Otherwise
        // it starts empty, because the saved assignment is taken as complete.
        if (!non_empty_groups) {
            rs = stmt_1.executeQuery("SELECT DISTINCT group_fci FROM dog,breed"
                    + " WHERE dog.id_breed=breed.id_breed AND dog.id_show=" + Settings.show_selected + " ORDER BY group_fci");
            /* pokud jeste zadna skupina neni zarazena, naplni model z databaze */
            while (rs.next())
                not_ins_model.addElement(new ItemGroup(rs.getByte("group_fci")));
            // The shared statement is closed only after this optional query has run.
            rs.close();
            rs = null;
        }
        /* zavre spojeni s databazi a uvolni z pameti */
        stmt_1.close();
        stmt_1 = null;

        /* seznam se jmeny vsech skupin */
        not_inserted = new JList(not_ins_model);
        not_inserted.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        not_inserted.setVisibleRowCount(11);
        not_inserted.addKeyListener(this);
        not_inserted.addMouseListener(this);

        /* listener pro zmenu vybraneho SHOWDAY */
        days.addListSelectionListener(this);
        // Selecting the first day fires valueChanged, which fills the inserted list. With no days
        // there is no selection, and add would then fail on a null day.
        days.setSelectedIndex(0);

        add = new JButton(Text.text[22][Settings.LANG]);
        add.addActionListener(this);
        remove = new JButton(Text.text[23][Settings.LANG]);
        remove.addActionListener(this);
        ok = new JButton(Text.text[24][Settings.LANG]);
        ok.addActionListener(this);

        /* tlacitka pro pridani nebo odebrani skupiny */
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 40));
        buttons.add(add);
        buttons.add(remove);

        /* popisky k seznamum (komponentam) */
        JLabel label_day = new JLabel(Text.text[21][Settings.LANG] + ':');
        // A null family keeps the default family, and the label is only switched to bold at its
        // current size.
        label_day.setFont(new Font(null, Font.BOLD, label_day.getFont().getSize()));

        JLabel label_inserted = new JLabel(Text.text[25][Settings.LANG] + ':');
        label_inserted.setFont(new Font(null, Font.BOLD, label_inserted.getFont().getSize()));

        JLabel label_not_inserted = new JLabel(Text.text[26][Settings.LANG] + ':');
        label_not_inserted.setFont(new Font(null, Font.BOLD, label_not_inserted.getFont().getSize()));

        /* okno s seznamy skupin  - uprava vybraneho dne showdate */
        GridBagLayout gbl_window = new GridBagLayout();
        GridBagConstraints gbc_window = new GridBagConstraints();
        JPanel panel_md = new JPanel(gbl_window);
        TitledBorder title = new TitledBorder(Text.text[27][Settings.LANG]);
        title.setTitleFont(new Font(null, Font.BOLD, title.getTitleFont().getSize()));
        /* barva nadpisu panelu */
        title.setTitleColor(Color.BLACK);
        panel_md.setBorder(title);

        gbc_window.insets = new Insets(10, 10, 0, 10);
        gbc_window.gridx = 0;
        gbc_window.gridy = 0;
        gbl_window.setConstraints(label_inserted, gbc_window);
        panel_md.add(label_inserted);
        gbc_window.gridx = 2;
        gbl_window.setConstraints(label_not_inserted, gbc_window);
        panel_md.add(label_not_inserted);

        // The button panel sits in the middle column of row 1, between the two lists.
        gbc_window.insets = new Insets(0, 0, 10, 0);
        gbc_window.gridy = 1;
        gbc_window.gridx = 1;
        gbl_window.setConstraints(buttons, gbc_window);
        panel_md.add(buttons);

        // The weights and fill set here also apply to the not_inserted list in column 2, so both
        // lists share the extra width.
        gbc_window.gridx = 0;
        gbc_window.weightx = 1.0;
        gbc_window.insets = new Insets(0, 10, 10, 10);
        gbc_window.fill = GridBagConstraints.BOTH;
        gbl_window.setConstraints(inserted, gbc_window);
        panel_md.add(inserted);
        gbc_window.gridx = 2;
        gbl_window.setConstraints(not_inserted, gbc_window);
        panel_md.add(not_inserted);

        /* komponenty pro cele okno */
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gbl);

        JScrollPane scrolled_showdate = new JScrollPane(days);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.insets = new Insets(10, 10, 0, 10);
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(label_day, gbc);
        this.add(label_day);
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 10, 10, 10);
        // Only the days list gets vertical weight, so it absorbs all extra height.
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(scrolled_showdate, gbc);
        this.add(scrolled_showdate);

        // The weights and fill are reset so the group panel and the OK button keep their preferred
        // sizes.
        gbc.weighty = 0.0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 2;
        gbl.setConstraints(panel_md, gbc);
        this.add(panel_md);

        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridy = 3;
        gbl.setConstraints(ok, gbc);
        this.add(ok);
    }


    /**
     * Uloží nastavení do databáze.
     *
     * @return vraci true, pokud se ma okno zavrit
     * @throws SQLException vyvola vyjimku, pokud se nepodari data zapsat do DB
     */
    private boolean save() throws SQLException {
        // Returns true when the dialog should close. Returns false to keep it open after a
        // validation error.
        Statement stmt = MySQL.con.createStatement();

        ResultSet rs = stmt.executeQuery("SELECT COUNT(*)>0 FROM dognum,dog WHERE dog.id_dog=dognum.id_dog AND dog.id_show=" + Settings.show_selected);
        rs.next();

        // When any dog of the show already has a row in dognum, the assignment is locked. The
        // message is shown and true closes the dialog without saving anything.
        if (rs.getBoolean(1)) {
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            JOptionPane.showMessageDialog(this, Text.text[28][Settings.LANG] + '\n' + '\n' + Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
            return true;
        } else {
            rs.close();
            rs = null;
        }



        /* kontrola, jestli je to vsechno spravne zaradene */
        if (not_ins_model.getSize() > 0) {
            stmt.close();
            stmt = null;

            JOptionPane.showMessageDialog(this, Text.text[30][Settings.LANG] + '\n' + '\n' + Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
            return false;
        }

        /* kontrola, jestli je to vsechno spravne zaradene */
        for (int i = 0; i < days.getModel().getSize(); i++) {
            /* pokud pro dany den nebyl zadna skupina naplnena, tak vypise chybu */
            if (((ItemGroupDay) days.getModel().getElementAt(i)).groups().size() == 0) {
                stmt.close();
                stmt = null;

                JOptionPane.showMessageDialog(this, Text.text[31][Settings.LANG] + '\n' + '\n' + Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        /* nejdriv vymaze vsechny stare vazby */
        stmt.executeUpdate("DELETE FROM g USING groupday g, showday s WHERE s.id_showday=g.id_showday AND s.id_show=" + Settings.show_selected);

        /* pomocny strungbuilder */
        StringBuffer sb = new StringBuffer();
        /* generovani insertu do tabulky groupday */
        for (int i = 0; i < days.getModel().getSize(); i++) {
            // Builds one row per day and group pair, for example "(5,1),(5,2),(6,3)".
            ItemGroupDay igd = (ItemGroupDay) days.getModel().getElementAt(i);
            Iterator it = igd.groups().iterator();
            /* vyfiltruje jednotlive skupiny daneho SHOWDAY a vlozi je do "pole" ve stylu (id_sd,id_sc)(id_sd,id_sc)(...)...(id_sd,id_sc) */
            while (it.hasNext()) {
                final ItemGroup c = (ItemGroup) it.next();
                sb.append("(" + igd.id() + "," + c.id() + "),");
            }
        }
        // Removes the trailing comma after the last pair.
        sb.deleteCharAt(sb.length() - 1);

        /* vyhodi vety a zavre spojeni s DB */
        stmt.executeUpdate("INSERT INTO groupday VALUES " + sb);
        stmt.close();
        stmt = null;
        sb = null;

        return true;
    }


    /* from ActionListener */
    public void actionPerformed(final ActionEvent e) {
        // Any exception, including SQLException from save, is passed to ExceptionHandler and the
        // dialog stays open.
        try {
            /* tajne tlacitko s odposlechem Escape */
            if (e.getSource() == secret_close) {
                this.dispose();
                return;
            }

            /* bylo stisknuto tlacitko OK */
            if (e.getSource() == ok) {
                // The dialog stays open when save reports a validation problem.
                if (save()) this.dispose();
                return;
            }

            /* pridani skupiny do seznamu dni vystavy */
            if (e.getSource() == add) {
                // Nothing happens until a group in the unassigned list is selected.
                if (not_inserted.isSelectionEmpty()) {
                    JOptionPane.showMessageDialog(this, Text.text[32][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                ((ItemGroupDay) days.getSelectedValue()).addGroup((ItemGroup) not_ins_model.remove(not_inserted.getSelectedIndex()));
                /* zruseni vyberu vybrane polozky */
                not_inserted.clearSelection();
                /* obnova seznamu skupin ve vybranem dni */
                inserted.setListData(((ItemGroupDay) days.getSelectedValue()).groups().toArray());

                /* odecteni skupiny ze seznamu dni vystavy */
            } else if (e.getSource() == remove) {
                if (inserted.isSelectionEmpty()) {
                    JOptionPane.showMessageDialog(this, Text.text[32][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Finds the first position whose id is greater than or equal to the returned
                // group's id. This keeps not_ins_model sorted by id.
                int i = 0;
                while (i < not_ins_model.getSize()) {
                    if (((ItemGroup) inserted.getSelectedValue()).id() <= ((ItemGroup) not_ins_model.get(i)).id()) {
                        not_ins_model.add(i, inserted.getSelectedValue());
                        break;
                    }
                    i++;
                }
                /* vlozi na posledni misto, pokud i = velikost modelu */
                if (not_ins_model.getSize() == i) not_ins_model.addElement(inserted.getSelectedValue());


                /* odebere ze seznamu vybranych skupin "GROUPDAY" akutalni vybranou skupinu */
                ((ItemGroupDay) days.getSelectedValue()).groups().remove(inserted.getSelectedValue());
                /* obnovi obsah seznamu odebranou skupinou */
                inserted.setListData(((ItemGroupDay) days.getSelectedValue()).groups().toArray());
                /* odstrani vyber prvku */
                inserted.clearSelection();
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }


    /* from ListSelectionListener  */
    public void valueChanged(final ListSelectionEvent e) {
        try {
            // This fires on every selection change of days and reloads the groups of the chosen
            // day.
            inserted.setListData(((ItemGroupDay) days.getSelectedValue()).groups().toArray());
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }


    /* KeyListener */
    public void keyPressed(final KeyEvent e) { }
    public void keyTyped(final KeyEvent e) { }
    /* stisknout klavesnici na seznamu */
    public void keyReleased(final KeyEvent e) {
        // Enter on a list acts like the button for that list: remove for assigned groups, add for
        // unassigned ones.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (e.getSource() == inserted) {
                remove.doClick();
            } else if (e.getSource() == not_inserted) {
                add.doClick();
            }
        }
    }


    /* MouseListener */
    public void mousePressed(final MouseEvent e) { }
    public void mouseReleased(final MouseEvent e) { }
    public void mouseEntered(final MouseEvent e) { }
    public void mouseExited(final MouseEvent e) { }
    /* dvojite poklepani na seznam */
    public void mouseClicked(final MouseEvent e) {
        // Double-click does the same as Enter.
        if (e.getClickCount() == 2) {
            if (e.getSource() == inserted) {
                remove.doClick();
            } else if (e.getSource() == not_inserted) {
                add.doClick();
            }
        }
    }
}
