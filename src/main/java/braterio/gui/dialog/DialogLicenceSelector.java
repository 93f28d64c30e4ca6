/*
 * Makes the user pick one licence from a given list before the program goes on, and records the
 * choice in Settings. The modal window is built and shown in the constructor, so the caller
 * continues only after OK has stored the selected licence's string in Settings.fn and its on()
 * value in Settings.on, and cleared Settings.demo. Closing the window or pressing Escape exits the
 * whole program instead.
 */
package braterio.gui.dialog;

import braterio.Settings;
import braterio.Text;
import braterio.gui.ActionClickButton;
import braterio.item.ItemLicence;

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
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
	 * Dialogove okno pro vyber licence.
	 * 
	 */
public final class DialogLicenceSelector extends JDialog implements ActionListener, MouseListener {
    private static final long serialVersionUID = -2058090905150999912L;

    private JButton ok;
    /**
     * Hidden button never added to the layout; window closing and Escape both click it, so they
     * share one exit path.
     */
    JButton secret_close;
    private JList list;

    /**
     * Inicializuje dialogove okno pro vyber licence.
     *
     * @param db vector se vsemi licencemi
     */
    public DialogLicenceSelector(final Vector<ItemLicence> db) {
        this.setModal(true);
        // Uses language column 0 directly rather than Settings.LANG.
        this.setTitle("Dog Show Manager - " + Text.text[151][0]);

        secret_close = new JButton();
        secret_close.addActionListener(this);
        ok = new JButton("OK");
        ok.addActionListener(this);

        /* seznam */
        list = new JList(db);
        JScrollPane scrolled_db = new JScrollPane(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselecting the first entry lets Enter or OK confirm without a click first.
        list.setSelectedIndex(0);
        list.addMouseListener(this);

        /* vlastni udalost zavreni okna */
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                secret_close.doClick();
            }
        });

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gbl);

        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbl.setConstraints(ok, gbc);
        this.add(ok);

        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbl.setConstraints(scrolled_db, gbc);
        this.add(scrolled_db);

        /* event pro ESCape - zavre okno stisknutim "secret_close" */
        final InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        final ActionMap am = this.getRootPane().getActionMap();
        final ActionClickButton abs = new ActionClickButton(secret_close);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), abs);
        am.put(abs, abs);
        // Enter is bound to OK the same way Escape is bound to secret_close, both in the
        // window-wide input map.
        final ActionClickButton abc = new ActionClickButton(ok);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), abc);
        am.put(abc, abc);

        this.setSize(400, 240);
        // Passing null centers the window on the screen, as there is no parent frame.
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }


    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() == secret_close) {
            // Ends the JVM, so no caller code after the constructor runs when the user declines to
            // choose.
            System.exit(0);
        } else if (e.getSource() == ok) {
            // Settings.fn takes the licence's toString form, which the about dialog later shows on
            // its file line.
            Settings.fn = list.getSelectedValue().toString();
            Settings.on = ((ItemLicence) list.getSelectedValue()).on();
            Settings.demo = false;
            this.dispose();
        }
    }


    /**
     * A double click on the list acts like pressing OK.
     */
    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (e.getSource() == list) {
                ok.doClick();
            }
        }
    }


    public void mousePressed(final MouseEvent e) { }
    public void mouseReleased(final MouseEvent e) { }
    public void mouseEntered(final MouseEvent e) { }
    public void mouseExited(final MouseEvent e) { }
}
