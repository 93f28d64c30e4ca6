/*
 * Swing panel for editing judges: a list of judges, and a form with two titles, first name,
 * surname and country. The country combo also filters the list when the inherited filter flag is
 * set. fillBox loads judges into the inherited box, either all of them or those of the selected
 * country. fillForm refills the country combo from the country table, then either clears the form
 * or loads one judge and decides whether delete is allowed. modified compares the form with the
 * stored row, save inserts or updates it, and delete removes it; all of them read the fields that
 * content creates.
 */
package braterio.gui.panel;

import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.document.DocumentTextField;
import braterio.item.ItemBox;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Клас реализующий панель списка судей
 *
 */
public final class PanelListJudge extends PanelListAbstract
{
	/** serialVersionUID */
	private static final long serialVersionUID = 6485057418409872500L;

	/* Компоненты графического интерфейса */
	private JTextField		title1;				// Ученая степень перед ФИО
	private JTextField		firstname;			// Имя
	private JTextField		surname;			// Фамилия
	private JTextField		title2;				// Ученая степень после ФИО
	/**
	 * The first entry has a null id and means no country; each later entry holds one id_country.
	 */
	private JComboBox		country;			// Страна судьи

	/**
	 * Конструктор.
	 * 
	 * @param b_insert кнопка вставки данных
	 * @param tabs закладки меню
	 */
	public PanelListJudge(AbstractButton b_insert, JTabbedPane tabs) throws SQLException
	{
		super(b_insert, tabs);
	}

	@Override
	protected void fillBox() throws SQLException
	{
		// The count label shows the item count minus one, so one box entry is not counted: 5 items
		// show 4.
		Statement st;
		ResultSet rs;
		if (!filter)
		{
			st = MySQL.con.createStatement();
			// Items read as surname then first name and are sorted the same way; each ItemBox
			// holds the judge id as a one-element array.
			rs = st.executeQuery("SELECT id_judge,firstname,surname FROM judge ORDER BY surname,firstname");
			while (rs.next())
				// Добавляем пункт
				box.addItem(new ItemBox(new int[] { rs.getInt("id_judge") }, rs.getString("surname") + ' ' + rs.getString("firstname")));
			rs.close();
			st.close();
		}
		else
		{
			// Index 0 is the null-id entry added in fillForm, so choosing it turns the filter off
			// and reloads the full list through the first branch.
			if (country.getSelectedIndex() == 0)
			{
				// Если выбран первый пункт списка, то фильтр не устанавливаем
				filter = false;
				fillBox();
			}
			else
			{
				// Устанавливаем фильтр
				st = MySQL.con.createStatement();
				// The filter value is the first id of the selected entry; index 0 is handled
				// above, so when the combo was built by fillForm this id is not null.
				rs = st.executeQuery("SELECT id_judge,firstname,surname FROM judge WHERE id_country=" + ((ItemBox) country.getSelectedItem()).id()[0]
						+ " ORDER BY surname,firstname");
				while (rs.next())
					// Добавляем пункт
					box.addItem(new ItemBox(new int[] { rs.getInt("id_judge") }, rs.getString("surname") + ' ' + rs.getString("firstname")));
				rs.close();
				st.close();
			}
		}
		// Устанавливаем количество судей
		count.setText(Integer.toString(box.getItemCount() - 1));
	}

	@Override
	protected void fillForm(int[] id) throws SQLException
	{
		// Сохраняем текущий выбор
		country.removeItemListener(this);
		// The listener stays detached while the combo is emptied and refilled, so those changes do
		// not reach this panel; the old selection's id is kept to find the same country
		// afterwards.
		int[] s_cn = null;
		if (country.getSelectedItem() != null) s_cn = ((ItemBox) country.getSelectedItem()).id();
		country.removeAllItems();
		// save writes NULL for this null-id entry, and fillBox treats selecting it as no filter.
		country.addItem(new ItemBox(null, Text.text[97][Settings.LANG]));

		// Пробегаемся по списку стран
		Statement st = MySQL.con.createStatement();
		ResultSet rs = st.executeQuery("SELECT id_country,country FROM country ORDER BY country");
		while (rs.next())
		{
			country.addItem(new ItemBox(new int[] { rs.getInt("id_country") }, rs.getString("country")));
		}
		rs.close();

		// Восстанавливаем выбор
		int n = getIndexOf(country, s_cn);
		ResultSet rs2;
		// fillBox runs before setSelectedIndex, while the refilled combo still shows its first
		// entry, so it switches the filter off and lists every judge; this happens when filtering
		// and the previously selected country is now at index 0.
		if (filter && n == 0 && s_cn != null)
		{
			// Отобразим новое содержимое ТС
			this.fillBox();
		}
		// The listener is attached again only after the selection is restored, so restoring does
		// not fire this panel's handler.
		country.setSelectedIndex(n);
		country.addItemListener(this);

		// Очищение формы ввода
		if (id == null)
		{
			delete.setEnabled(true);
			title1.setText("");
			firstname.setText("");
			surname.setText("");
			title2.setText("");
			// With the filter on, the chosen country is kept as the new judge's default; otherwise
			// the combo goes back to the no-country entry without firing the listener.
			if (!filter)
			{
				country.removeItemListener(this);
				country.setSelectedIndex(0);
				country.addItemListener(this);
			}
		}
		else
		{
			// Заполнение формы данными
			rs = st.executeQuery("SELECT title1,firstname,surname,title2,id_country FROM judge WHERE id_judge=" + id[0]);
			rs.next();
			title1.setText(rs.getString("title1"));
			firstname.setText(rs.getString("firstname"));
			surname.setText(rs.getString("surname"));
			title2.setText(rs.getString("title2"));
			n = rs.getInt("id_country");
			// getInt returns 0 for NULL, so wasNull must be read right after it; a NULL country
			// selects index 0, the same mapping modified uses, so an untouched form compares as
			// unchanged.
			country.setSelectedIndex(rs.wasNull() ? 0 : getIndexOf(country, new int[] { n }));
			rs.close();

			// Проверка возможности удаления
			rs2 = st.executeQuery("SELECT COUNT(*)>0 FROM ring WHERE id_judge=" + id[0]);
			// COUNT(*)>0 returns one boolean row, true when any ring references this judge, and
			// that disables delete.
			rs2.next();
			// Судья, назначенный на ринги, не может быть удален
			delete.setEnabled(!rs2.getBoolean(1));
			rs2.close();
		}

		// One Statement serves all the queries here, and each ResultSet is closed before the next
		// query runs.
		st.close();
	}

	@Override
	protected boolean modified(int[] id) throws SQLException
	{
		boolean result;
		if (id == null)
		{
			// For a new judge only the four text fields count; choosing a country alone does not
			// mark the form as modified.
			result = title1.getText().length() != 0 || firstname.getText().length() != 0 || surname.getText().length() != 0 || title2.getText().length() != 0;
		}
		else
		{
			Statement st = MySQL.con.createStatement();
			ResultSet rs = st.executeQuery("SELECT title1,firstname,surname,title2,id_country FROM judge WHERE id_judge=" + id[0]);
			rs.next();
			int cn = rs.getInt("id_country");
			boolean isNullCountry = rs.wasNull();
			result = (title1.getText().compareTo(rs.getString("title1")) != 0 || firstname.getText().compareTo(rs.getString("firstname")) != 0
					|| surname.getText().compareTo(rs.getString("surname")) != 0 || title2.getText().compareTo(rs.getString("title2")) != 0 || 
					country.getSelectedIndex() != (isNullCountry ? 0 : getIndexOf(country, new int[] { cn })));
			rs.close();
			st.close();
		}
		return result;
	}

	@Override
	protected boolean save(int[] id) throws SQLException
	{
		// Проверка наличия фамилии судьи
		if (surname.getText().length() == 0)
		{
			// The surname is the only required field, which is why content makes its label bold;
			// returning false reports that nothing was saved.
			JOptionPane.showMessageDialog(this, Text.text[40][Settings.LANG] + ": \"" + Text.text[128][Settings.LANG] + "\"\n\n" + Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
			return false;
		}

		PreparedStatement st;
		// The selected entry's id decides the country column: a null id, from the first entry, is
		// written as SQL NULL.
		ItemBox ib_country = (ItemBox) country.getSelectedItem();
		if (id == null)
		{
			last_saved_id = MySQL.getFreeId("judge", "id_judge");
			// The six values are positional, so the judge table's columns must be in the order
			// id_judge, title1, firstname, surname, title2, id_country; last_saved_id keeps the
			// new id.
			st = MySQL.con.prepareStatement("INSERT INTO judge VALUES (?,?,?,?,?,?)");
			st.setInt(1, last_saved_id);
			st.setString(2, title1.getText());
			st.setString(3, firstname.getText());
			st.setString(4, surname.getText());
			st.setString(5, title2.getText());
			if (ib_country.id() == null) st.setNull(6, Types.INTEGER);
			else st.setInt(6, ib_country.id()[0]);
			st.executeUpdate();
		}
		else
		{
			last_saved_id = id[0];
			st = MySQL.con.prepareStatement("UPDATE judge SET title1=?,firstname=?,surname=?,title2=?,id_country=? WHERE id_judge=?");
			st.setString(1, title1.getText());
			st.setString(2, firstname.getText());
			st.setString(3, surname.getText());
			st.setString(4, title2.getText());
			if (ib_country.id() == null) st.setNull(5, Types.INTEGER);
			else st.setInt(5, ib_country.id()[0]);
			st.setInt(6, id[0]);
			st.executeUpdate();
		}
		st.close();
		return true;
	}

	/**
	 * Удаляет запись в базе данных.
	 * 
	 * @param id идентификатор удаляемой записи
	 */
	@Override
	protected void delete(int[] id) throws SQLException
	{
		Statement st = MySQL.con.createStatement();
		// fillForm enables delete only for judges that no ring row references.
		st.executeUpdate("DELETE FROM judge WHERE id_judge=" + id[0]);
		st.close();
	}

	/**
	 * Строит содержимое формы ввода.
	 * 
	 * @return панель с содержимым формы ввода данных
	 */
	@Override
	protected JPanel content()
	{
		/* Текст */
		JLabel title1_c = new JLabel(Text.text[116][Settings.LANG] + ':');
		title1_c.setFont(new Font(null, Font.PLAIN, title1_c.getFont().getSize()));
		JLabel firstname_c = new JLabel(Text.text[111][Settings.LANG] + ':');
		firstname_c.setFont(new Font(null, Font.PLAIN, firstname_c.getFont().getSize()));
		JLabel surname_c = new JLabel(Text.text[128][Settings.LANG] + ':');
		// Only the surname label is bold, in line with save, which rejects an empty surname.
		surname_c.setFont(new Font(null, Font.BOLD, surname_c.getFont().getSize()));
		JLabel title2_c = new JLabel(Text.text[116][Settings.LANG] + ':');
		title2_c.setFont(new Font(null, Font.PLAIN, title2_c.getFont().getSize()));
		JLabel country_c = new JLabel(Text.text[129][Settings.LANG] + ':');
		country_c.setFont(new Font(null, Font.PLAIN, country_c.getFont().getSize()));
		/* Поля ввода */
		title1 = new JTextField();
		title1.setDocument(new DocumentTextField(30));
		firstname = new JTextField();
		firstname.setDocument(new DocumentTextField(24));
		surname = new JTextField();
		surname.setDocument(new DocumentTextField(36));
		title2 = new JTextField();
		title2.setDocument(new DocumentTextField(30));
		/* Массив стран */
		country = new JComboBox();
		// The panel listens to the combo from the start; fillForm detaches the listener around its
		// own changes.
		country.addItemListener(this);

		/* Собираем форму */
		JPanel panel_lbl_text_p = new JPanel();
		GridBagLayout bag_2 = new GridBagLayout();
		GridBagConstraints gbc_2 = new GridBagConstraints();
		panel_lbl_text_p.setLayout(bag_2);
		// Ученая степень перед ФИО - текст метки
		gbc_2.insets = new Insets(0, 2, 0, 2);
		gbc_2.gridx = 0;
		gbc_2.gridy = 0;
		gbc_2.anchor = GridBagConstraints.LINE_END;
		bag_2.setConstraints(title1_c, gbc_2);
		panel_lbl_text_p.add(title1_c);
		// Имя - текст метки
		gbc_2.gridx = 1;
		bag_2.setConstraints(firstname_c, gbc_2);
		panel_lbl_text_p.add(firstname_c);
		// Фамилия - текст метки
		gbc_2.gridx = 2;
		bag_2.setConstraints(surname_c, gbc_2);
		panel_lbl_text_p.add(surname_c);
		// Ученая степень после ФИО - текст метки
		gbc_2.gridx = 3;
		bag_2.setConstraints(title2_c, gbc_2);
		panel_lbl_text_p.add(title2_c);
		// Ученая степень перед ФИО - поле ввода
		gbc_2.gridy = 1;
		gbc_2.gridx = 0;
		gbc_2.weightx = 1;
		gbc_2.fill = GridBagConstraints.HORIZONTAL;
		bag_2.setConstraints(title1, gbc_2);
		panel_lbl_text_p.add(title1);
		// Имя - поле ввода
		gbc_2.weightx = 2.3;
		gbc_2.gridx = 1;
		bag_2.setConstraints(firstname, gbc_2);
		panel_lbl_text_p.add(firstname);
		// Фамилия - поле ввода
		gbc_2.weightx = 3.5;
		gbc_2.gridx = 2;
		bag_2.setConstraints(surname, gbc_2);
		panel_lbl_text_p.add(surname);
		// Ученая степень после ФИО - поле ввода
		gbc_2.weightx = 1;
		gbc_2.gridx = 3;
		bag_2.setConstraints(title2, gbc_2);
		panel_lbl_text_p.add(title2);

		/* Картотека стран */
		JPanel panel_combo_c_p = new JPanel();
		GridBagLayout bag_3 = new GridBagLayout();
		GridBagConstraints gbc_3 = new GridBagConstraints();
		panel_combo_c_p.setLayout(bag_3);
		// Страна судьи - текст метки
		gbc_3.gridy = 0;
		gbc_3.gridx = 0;
		// gbc_3 is reused, so both the label and the combo get 5 extra pixels of width.
		gbc_3.ipadx = 5;
		bag_3.setConstraints(country_c, gbc_3);
		panel_combo_c_p.add(country_c);
		// Страна судьи - поле ввода
		gbc_3.gridx = 1;
		bag_3.setConstraints(country, gbc_3);
		panel_combo_c_p.add(country);

		// The outer panel stacks the name row above the country row in a single column.
		JPanel panel_c_p = new JPanel();
		GridBagLayout bag_1 = new GridBagLayout();
		GridBagConstraints gbc_1 = new GridBagConstraints();
		panel_c_p.setLayout(bag_1);
		// Отступы
		gbc_1.ipady = 20;
		// Текст ввода данных о судье
		gbc_1.weightx = 1;
		// The ipady of 20 gives each of the two rows extra height; the name row gets weightx 1 and
		// horizontal fill, so its fields widen with the panel.
		gbc_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_1.gridy = 0;
		gbc_1.gridx = 0;
		bag_1.setConstraints(panel_lbl_text_p, gbc_1);
		panel_c_p.add(panel_lbl_text_p);
		// Страна - ввод данных
		gbc_1.weightx = 0;
		// The country row keeps its natural width and stays centred, since the anchor is left at
		// its default.
		gbc_1.fill = GridBagConstraints.NONE;
		gbc_1.gridy = 1;
		bag_1.setConstraints(panel_combo_c_p, gbc_1);
		panel_c_p.add(panel_combo_c_p);

		// Первый фокус на поле ученой степени перед ФИО
		focus_comp = title1;

		return panel_c_p;
	}
}
