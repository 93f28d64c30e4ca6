package braterio.gui.panel;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.gui.ActionClickButton;
import braterio.gui.dialog.Dialog;
import braterio.item.ItemBox;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Razred, ki definira abstraktno zaslonsko masko za polnilno, dodajalno,
 * brisalno in puscico nazaj. Uporablja se v vseh sifrantih in je nekakšen
 * nadrazred le-teh, saj so vse funkcionalnosti zelo podobne.
 * 
 * @see PanelListRing
 * @see PanelListOwner
 */
public abstract class PanelListAbstract extends JPanel implements ActionListener, ItemListener, ComponentListener {

	/**
	 * Privzet serialVersionUID.
	 */
	private static final long serialVersionUID = -5851842975056159718L;

	/**
	 * Gumb za tab na osnovnem oknu.
	 */
	protected AbstractButton owner_bt;

	/**
	 * Rodovno okno, kjer panel lezi.
	 */
	protected JTabbedPane owner_wa;

	/**
	 * Gumb za zapiranje zavihka.
	 */
	protected JButton close;

	/**
	 * Gumb za shranjevanje vnosa.
	 */
	protected JButton save;

	/**
	 * Gumb za izpraznije forme.
	 */
	protected JButton clear;

	/**
	 * Gumb za brisanje.
	 */
	protected JButton delete;

	/**
	 * Gumb Prejsnji.
	 */
	protected JButton prev;

	/**
	 * Gumb Naprej.
	 */
	protected JButton next;

	/**
	 * Zgornje padajoce polje.
	 */
	protected JComboBox<ItemBox> box;

	/**
	 * Konstantna labela za polje stetja.
	 */
	private JLabel count_lb;

	/**
	 * Stevilka stetja.
	 */
	protected JLabel count;

	/**
	 * Komponenta, ki dobi fokus, ko se odpre zavihek.
	 */
	protected JComponent focus_comp;

	/**
	 * Zadnje izbrano polje v padajocem seznamu- izbira.
	 */
	private ItemBox last;

	/**
	 * HARD-Zastavica proti izvajanju, ki se zgodi pri padajocem poljubrisi.
	 */
	private boolean lock_selected;

	/**
	 * Zastavica proti vecetapnemu izvajanju.
	 */
	boolean lock_shown;

	/**
	 * Zastavica za v filtriranem nacinu - ko stanje spremenimo na nedolocen.
	 */
	protected boolean filter;

	/**
	 * ID zadnjega shranjenega vpisa.
	 */
	protected int last_saved_id;

	/**
	 * Konstruktor. Zgradi vizualno strukturo in klice abstraktne metode za
	 * izrisovanje forme.
	 * 
	 * @param owner_bt
	 *            Gumb za tab na osnovnem oknu.
	 * @param owner_wa
	 *            Rodovno okno, kjer panel lezi.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	public PanelListAbstract(AbstractButton owner_bt, JTabbedPane owner_wa) throws SQLException {

		super();

		this.owner_bt = owner_bt;
		this.owner_wa = owner_wa;

		// onemogoci gumb za panel
		owner_bt.setEnabled(false);
		// The button stays disabled while the tab is open; closing the tab enables it again.
		owner_wa.addTab(owner_bt.getText(), this);

		// zgradi glavni panel
		this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// se ni aktivne
		focus_comp = null;

		// padajoce polje na vrhu zavihka
		box = new JComboBox<ItemBox>();

		// komponente za stetje
		count_lb = new JLabel(Text.text[91][Settings.LANG] + ':');
		// A null family keeps the default font while the current size is kept and italic is added.
		count_lb.setFont(new Font(null, Font.ITALIC, count_lb.getFont().getSize()));
		count = new JLabel();
		count.setFont(new Font(null, Font.ITALIC, count.getFont().getSize()));

		// gumbi
		close = new JButton("×");
		close.setFont(new Font(null, Font.BOLD, 22));
		// Negative vertical margins keep the large "×" from making the top row taller.
		close.setMargin(new Insets(-6, 2, -6, 2));
		close.setToolTipText(Text.text[92][Settings.LANG]);
		close.addActionListener(this);

		clear = new JButton(Text.text[93][Settings.LANG]);
		clear.addActionListener(this);

		save = new JButton(Text.text[94][Settings.LANG]);
		save.addActionListener(this);

		delete = new JButton(Text.text[37][Settings.LANG]);
		delete.addActionListener(this);

		prev = new JButton("◄◄");
		prev.setToolTipText(Text.text[95][Settings.LANG]);
		prev.addActionListener(this);

		next = new JButton("►►");
		next.setToolTipText(Text.text[96][Settings.LANG]);
		next.addActionListener(this);

		// inicializira postions layout
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		this.setLayout(g);

		// nastavi tocke komponent
		c.gridwidth = 0;
		c.gridy = 0;
		c.gridx = 0;
		c.insets.bottom = 7;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHEAST;
		g.setConstraints(close, c);
		add(close);

		c.gridwidth = 1;
		c.insets.bottom = 0;
		c.insets.left = 10;
		c.gridy = 1;
		c.weightx = 1D;
		c.anchor = GridBagConstraints.LINE_START;
		g.setConstraints(box, c);
		add(box);

		// statistika stetja v zgornjem desnem kotu
		c.weightx = 0D;
		c.anchor = GridBagConstraints.LINE_END;
		c.gridx = 1;
		g.setConstraints(count_lb, c);
		add(count_lb);

		c.insets.left = 4;
		c.gridx = 2;
		g.setConstraints(count, c);
		add(count);

		// glavna vsebina panela med polji
		c.insets = new Insets(10, 10, 10, 10);
		c.gridwidth = 0;
		c.gridx = 0;
		c.weighty = 1D;
		c.weightx = 1D;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 2;
		c.anchor = GridBagConstraints.CENTER;
		// content() is called from inside the constructor, before any subclass field initialisers
		// have run. Subclasses must not rely on their own initialised fields in content(),
		// fillBox() or fillForm().
		JPanel content = content();
		g.setConstraints(content, c);
		add(content);

		// gumbi na dnu panela
		JPanel opt = new JPanel(new GridLayout(1, 5, 10, 0));
		opt.add(prev);
		opt.add(delete);
		opt.add(clear);
		opt.add(save);
		opt.add(next);
		c.insets = new Insets(0, 0, 0, 0);
		c.weighty = 0D;
		c.weightx = 0D;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 3;
		c.anchor = GridBagConstraints.SOUTH;
		g.setConstraints(opt, c);
		add(opt);

		// nastavi tipke
		InputMap iMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		ActionMap aMap = getActionMap();

		ActionClickButton ak = new ActionClickButton(close);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ak);
		aMap.put(ak, ak);

		ActionClickButton as = new ActionClickButton(save);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), as);
		aMap.put(as, as);

		ActionClickButton ap = new ActionClickButton(prev);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), ap);
		aMap.put(ap, ap);

		ActionClickButton an = new ActionClickButton(next);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), an);
		aMap.put(an, an);

		// napolni seznam in formo
		initBox(null, 0);
		lock_shown = false;
		filter = false;

		// panel v ospredje
		owner_wa.setSelectedComponent(this);

		// PanelListRing ne poslusa dogodkov prikaza in skrivanja
		if (!(this instanceof PanelListRing)) {
			addComponentListener(this);
		}
	}

	/**
	 * Staticna metoda, ki poisce indeks v polju po polnih unikatnih ID-jih.
	 * 
	 * @param box
	 *            Vir objektov pa polnen s ponudbo. Deluje le za objekte tipa
	 *            Itembox.
	 * @param ids
	 *            ID-ji, ki jih iscem v listi.
	 * @return Indeks vrednosti v ponudbi oz. <em>0</em>, ce ne obstaja v
	 *         ponudbi.
	 */
	@SuppressWarnings("unchecked")
	protected static int getIndexOf(JComboBox<ItemBox> box, int[] ids) {

		int i;

		// The loop stops at 1, so the empty entry at index 0 is never compared. An id that is not
		// found therefore gives 0, which selects the empty form.
		for (i = box.getItemCount() - 1; i > 0; i--) {

			if (ItemBox.same(box.getItemAt(i).id(), ids)) {
				break;
			}
		}

		return i;
	}

	/**
	 * Metoda napolni polje box in ponovno izrise vsebino forme.
	 * 
	 * @param ids
	 *            ID-ji, ki jih zelimo v listi izbrati. Ce je <em>null</em>,
	 *            bo uporabljen indeks <em>idx</em>.
	 * @param idx
	 *            Implicitni indeks izbrane vrednosti, ki velja le, ce ne podamo
	 *            vrednosti <em>ids</em>.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	@SuppressWarnings("unchecked")
	private void initBox(int[] ids, int idx) throws SQLException {

		last = null;

		// v zacetno stanje in v polje clearno vpise
		box.removeItemListener(this);
		box.removeAllItems();
		// Index 0 always holds an entry with a null id. It stands for a new, empty form, and the
		// other handlers rely on this position.
		box.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));

		// napolni box
		fillBox();

		// je izbira zaradi selekcije, ali ker je to samo osvezitev
		if (ids != null) {
			box.setSelectedIndex(getIndexOf(box, ids));
		} else {
			box.setSelectedIndex(idx);
		}

		// izrise formo glede na izbiro boxa
		fillForm(((ItemBox) box.getSelectedItem()).id());

		// iniciira pobiranje dogodkov
		box.removeItemListener(this);
		box.addItemListener(this);

		if (focus_comp != null) {
			focus_comp.grabFocus();
		}
	}

	/**
	 * Abstraktna metoda za polnjenje padajocega seznama.
	 * 
	 * V polje box naj se zapise vse vsebino.
	 * 
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	protected abstract void fillBox() throws SQLException;

	/**
	 * Abstraktna metoda za izrisovanje forme.
	 * 
	 * @param id
	 *            Glavni identifikator, ki ga predstavljata forma; trenutno
	 *            izbrani identifikator <em>null</em> predstavlja prazno formo.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	protected abstract void fillForm(int[] id) throws SQLException;

	/**
	 * Abstraktna metoda, ki poda true, ce je trenutno stanje te forme razlicno
	 * od trenutnega stanja za doloceno masto (<em>null</em> za novo masto).
	 * 
	 * @param id
	 *            Identifikator (unikatni) forme, ki ga primerjaj v tej formi z
	 *            trenutno prikazano.
	 * @return <em>true</em> - Stanje je modificirano; <em>false</em> -
	 *         Trenutno stanje se ne razlikuje.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	protected abstract boolean modified(int[] id) throws SQLException;

	/**
	 * Abstraktna metoda, ki vpise trenutno stanje oz. formo v bazo.
	 * 
	 * @param id
	 *            Identifikator (unikatni) forme, ki naj se shrani oz. ali je
	 *            novi ali pa je osveze trenuten
	 * @return <em>true</em> - Izvedba shranjavanja je uspesna; <em>false</em> -
	 *         Ob izvajanju so se pojavile napake.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	protected abstract boolean save(int[] id) throws SQLException;

	/**
	 * Abstraktna metoda, ki izbrise vrstico z danim identifikatorjem <em>id</em
	 * > iz baze.
	 * 
	 * @param id
	 *            Identifikator (unikatni), ki ga zelimo izbrisati.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	protected abstract void delete(int[] id) throws SQLException;

	/**
	 * Metoda vrne glavno vsebino panela, ki se nato vstavi na primerno lokacijo
	 * podokna.
	 * 
	 * @return Panel s priklapljenimi komponentami forme.
	 * @throws SQLException
	 *             Napaka v visjem sloju aplikacije.
	 */
	protected abstract JPanel content() throws SQLException;

	/**
	 * Dogodek, ki se zgodi ob ravnanju z padajocim polje- izbiro, vpisom,
	 * dodanje ali brisanje.
	 */
	public void itemStateChanged(ItemEvent event) {

		try {

			// dogodek iz padajocega polja
			if (event.getSource() == box) {

				ItemBox item = (ItemBox) event.getItem();

				// izbira je bila odstranjena
				if (event.getStateChange() == ItemEvent.DESELECTED) {

					last = null;
					lock_selected = false;

					// forma je bila spremenjena
					if (modified(item.id())) {

						// The item passed here is the one being left. The form still shows its
						// data, so saving uses its id; a null id means the form is a new, unsaved
						// entry.
						if (item.id() == null ? Dialog.yesNo(this, Text.text[98][Settings.LANG], Text.text[99][Settings.LANG], JOptionPane.QUESTION_MESSAGE) : Dialog.yesNo(this, Text.text[50][Settings.LANG], Text.text[47][Settings.LANG], JOptionPane.WARNING_MESSAGE)) {

							// last is set before saving. If save fails, lock_selected stays false
							// and the SELECTED event that follows sees last and puts the selection
							// back on the unsaved entry.
							last = item;

							if (save(item.id())) {

								// je uspesno shranjeno
								lock_selected = true;
								initBox(((ItemBox) box.getSelectedItem()).id(), 0);
							}

						} else if (this instanceof PanelListRing) {

							((PanelListRing) this).clearInserted();
						}
					}

					// nova izbira
				} else if (!lock_selected) {

					// A DESELECTED event always comes before the matching SELECTED event, so last
					// reflects the decision just made for the item that was left.
					if (last != null) {

						// povrne izbiro shranjenega vnosa
						box.removeItemListener(this);
						box.setSelectedItem(last);
						box.addItemListener(this);

					} else {

						// Picking the empty entry while filtered restores the full list before the
						// blank form is drawn.
						if (item.id() == null && filter) {

							// ponovno napolni nefiltriran seznam
							box.removeItemListener(this);
							box.removeAllItems();
							box.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
							filter = false;
							fillBox();
							box.addItemListener(this);
						}

						fillForm(item.id());
					}
				}

			} else if (event.getStateChange() == ItemEvent.SELECTED && box.getSelectedIndex() == 0) {

				// drug vir: napolni filtriran seznam
				box.removeItemListener(this);

				box.removeAllItems();
				box.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
				filter = true;
				fillBox();

				box.addItemListener(this);
			}

		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * Dogodek se zgodi, ko kliknemo na gumb za zapiranje zavihka, brisanje,
	 * novega vnosa, izbiranje predhodnikov ali pa naslednikov v seznamu.
	 */
	public void actionPerformed(ActionEvent event) {

		try {

			// zapiranje zavihka
			if (event.getSource() == close) {

				int[] id = ((ItemBox) box.getSelectedItem()).id();
				boolean saved = false;

				// ponudi shranjevanje sprememb
				if (modified(id)) {

					if (id == null ? Dialog.yesNo(this, Text.text[98][Settings.LANG], Text.text[99][Settings.LANG], JOptionPane.QUESTION_MESSAGE) : Dialog.yesNo(this, Text.text[50][Settings.LANG], Text.text[47][Settings.LANG], JOptionPane.WARNING_MESSAGE)) {
						if (!save(id)) {

							return;

						}

						saved = true;
					}
				}

				// ob izhodu iz lastnika nastavi izbiro v panelu psa
				if (this instanceof PanelListOwner) {
					PanelListOwner panel = (PanelListOwner) this;

					if (panel.dog_pn != null) {

						panel.dog_pn.refill = false;
						// Without a new save, the dog panel keeps the owner it already showed.
						panel.dog_pn.select_owner_id = saved ? new int[] { panel.last_saved_id } : ((ItemBox) panel.dog_pn.owner.getSelectedItem()).id();
						panel.dog_pn.select_class_id = ((ItemBox) panel.dog_pn.class_.getSelectedItem()).id();
						panel.dog_pn.select_breed_id = ((ItemBox) panel.dog_pn.breed.getSelectedItem()).id();

						panel.dog_pn.lock_shown = false;

						panel.newOwnerExit();
					}

				}

				owner_wa.remove(this);
				owner_bt.setEnabled(true);

				// ce je izbran onemogocen zavihek, izbere sosednjega
				if (owner_wa.getTabCount() > 0 && !owner_wa.isEnabledAt(owner_wa.getSelectedIndex())) {

					if (owner_wa.getSelectedIndex() == 0) {

						owner_wa.setSelectedIndex(1);

					} else {

						owner_wa.setSelectedIndex(owner_wa.getSelectedIndex() - 1);
					}
				}

			} else if (event.getSource() == clear) {

				if (box.getSelectedIndex() == 0) {

					JOptionPane.showMessageDialog(this, Text.text[100][Settings.LANG], Text.text[93][Settings.LANG], JOptionPane.INFORMATION_MESSAGE);

				} else {

					box.setSelectedIndex(0);
				}

			} else if (event.getSource() == save) {

				// novi vnos
				if (box.getSelectedIndex() == 0) {

					if (Dialog.yesNo(this, Text.text[101][Settings.LANG], Text.text[99][Settings.LANG], JOptionPane.QUESTION_MESSAGE)) {

						// On failure the form keeps what the user typed.
						if (!save(null)) {

							return;
						}

						// ob novem lastniku nastavi izbiro v panelu psa
						if (this instanceof PanelListOwner) {
							PanelListOwner panel = (PanelListOwner) this;

							if (panel.dog_pn != null) {

								panel.dog_pn.refill = false;
								panel.dog_pn.select_owner_id = new int[] { panel.last_saved_id };
								panel.dog_pn.select_class_id = ((ItemBox) panel.dog_pn.class_.getSelectedItem()).id();
								panel.dog_pn.select_breed_id = ((ItemBox) panel.dog_pn.breed.getSelectedItem()).id();

								panel.dog_pn.lock_shown = false;

								panel.newOwnerExit();

								// After handing the new owner to the dog panel, this panel is
								// reset to an empty form instead of showing the saved record.
								initBox(null, 0);

								return;
							}
						}

						initBox(new int[] { last_saved_id }, 0);
					}

				} else {

					if (Dialog.yesNo(this, Text.text[46][Settings.LANG], Text.text[47][Settings.LANG], JOptionPane.WARNING_MESSAGE)) {

						if (!save(((ItemBox) box.getSelectedItem()).id())) {

							return;
						}

						initBox(new int[] { last_saved_id }, 0);
					}
				}

			} else if (event.getSource() == delete) {

				ItemBox item = (ItemBox) box.getSelectedItem();

				if (item.id() == null) {

					if (filter) {

						box.removeItemListener(this);
						box.removeAllItems();
						box.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
						filter = false;
						fillBox();
						box.addItemListener(this);
					}

					fillForm(null);

					if (this instanceof PanelListRing) {
						((PanelListRing) this).refreshFilterBreed();
					}

					if (focus_comp != null) {
						focus_comp.grabFocus();
					}

				} else {

					if (Dialog.yesNo(this, Text.text[48][Settings.LANG], Text.text[49][Settings.LANG], JOptionPane.WARNING_MESSAGE)) {

						int idx = box.getSelectedIndex();
						// Deleting the last entry moves the selection one step up. With 5 entries
						// (indices 0 to 4), deleting index 4 selects 3. If only one record
						// remains, the index becomes 0, the empty entry.
						idx = idx >= box.getItemCount() - 1 ? box.getItemCount() - 2 : idx;

						delete(item.id());

						// The selection is changed with the listener detached, so the deleted item
						// causes no modified check or save prompt; the form is then filled
						// directly.
						box.removeItemListener(this);
						box.removeItem(item);
						box.setSelectedIndex(idx);
						fillForm(((ItemBox) box.getSelectedItem()).id());

						// Removed first so the listener is attached exactly once.
						box.removeItemListener(this);
						box.addItemListener(this);
						// The count leaves out the empty entry at index 0.
						count.setText(Integer.toString(box.getItemCount() - 1));

						if (this instanceof PanelListRing) {
							((PanelListRing) this).refreshFilterBreed();
						}
					}
				}

			} else if (event.getSource() == prev) {

				int idx = box.getSelectedIndex();

				// Going back stops at index 1, so the empty entry is never reached this way. Next
				// can still move from the empty entry to the first record.
				if (idx > 1) {

					box.setSelectedIndex(idx - 1);
				}

			} else if (event.getSource() == next) {

				int idx = box.getSelectedIndex();

				if (idx < box.getItemCount() - 1) {

					box.setSelectedIndex(idx + 1);
				}

			} else {

				if (box.getSelectedIndex() == 0) {

					box.removeItemListener(this);

					box.removeAllItems();
					box.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));
					filter = true;
					fillBox();

					box.addItemListener(this);
				}
			}

		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * Ob prikazu zavihka ponovno napolni seznam in formo.
	 */
	public void componentShown(ComponentEvent event) {

		// componentHidden sets this flag when unsaved changes were found. Reloading here would
		// overwrite those changes with stored data.
		if (lock_shown) {
			return;
		}

		try {
			initBox(((ItemBox) box.getSelectedItem()).id(), 0);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * Opozori, da mora vnos shraniti.
	 */
	public void componentHidden(ComponentEvent event) {

		try {

			// The flag is cleared each time, so the next showing refreshes normally unless unsaved
			// changes are found again.
			lock_shown = false;

			if (modified(((ItemBox) box.getSelectedItem()).id())) {

				// ob ponovnem prikazu ne osvezi forme
				lock_shown = true;

				// panel vrne v ospredje
				owner_wa.setSelectedComponent(event.getComponent());
				owner_wa.grabFocus();

				JOptionPane.showMessageDialog(this, Text.text[102][Settings.LANG] + "\n\n" + Text.text[103][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
			}

		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * Da obdrzi implementacijo vmesnika.
	 */
	public void componentResized(ComponentEvent event) {
	}

	/**
	 * Da obdrzi implementacijo vmesnika.
	 */
	public void componentMoved(ComponentEvent event) {
	}
}
