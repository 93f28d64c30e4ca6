/*
 * Edits rows of the country table, a name plus a short form, through hooks that PanelListAbstract
 * calls. fillBox lists countries by name, fillForm copies one row into the two text fields,
 * modified compares them with the stored row, save inserts or updates, and delete removes the row.
 * Unlike the breed and class panels, fillForm runs no usage query and never changes the delete
 * control, so it keeps whatever state it had. Both fields are created in content, which must run
 * before the other hooks.
 */
package braterio.gui.panel;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.document.DocumentTextField;
import braterio.item.ItemBox;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

// List of countries panel

public final class PanelListCountry extends PanelListAbstract {


  private static final long serialVersionUID = 7052384019458177997L;


  private JTextField country;
  private JTextField country_short;


  public PanelListCountry(AbstractButton button, JTabbedPane tp) throws SQLException {
    super(button, tp);
  }


  @Override
  protected void fillBox() throws SQLException {
    Statement st = MySQL.con.createStatement();
    ResultSet rs = st.executeQuery("SELECT id_country,country FROM country ORDER BY country");
    while (rs.next()) {
      box.addItem(new ItemBox(new int[]{rs.getInt("id_country")}, rs.getString("country")));
    }
    rs.close();
    st.close();

    // The label shows one less than the box's item count; 30 items give 29.
    count.setText(Integer.toString(box.getItemCount()-1));
  }


  @Override
  protected void fillForm(int[] ids) throws SQLException {

    // Fill form with empty values
    if (ids == null) {
      // Clearing both fields is all a new country needs; the delete control is left as it is.
      country.setText("");
      country_short.setText("");
      return;
    }

    // Read data
    Statement st = MySQL.con.createStatement();
    ResultSet rs = st.executeQuery("SELECT country,country_short FROM country WHERE id_country="+ids[0]);
    // next() is not checked, so ids[0] must name an existing row.
    rs.next();
    country.setText(rs.getString("country"));
    country_short.setText(rs.getString("country_short"));
    rs.close();
    st.close();
  }


  @Override
  protected boolean modified(int[] ids) throws SQLException {
    boolean modified = true;

    // Form was modified if any filed is not empty (this is new addition)
    if (ids == null) {
      // A new form counts as modified as soon as either field holds text.
      if (country.getText().length() == 0 && country_short.getText().length() == 0) modified = false;
    }
    // Form was modified if any filed was changed (this is existing item)
    else {
      Statement st = MySQL.con.createStatement();
      ResultSet rs = st.executeQuery("SELECT country,country_short FROM country WHERE id_country="+ids[0]);
      rs.next();
      // Both stored values must match exactly; if the short forms match but the names differ, the
      // form is modified.
      if (country.getText().compareTo(rs.getString("country")) == 0 && country_short.getText().compareTo(rs.getString("country_short")) == 0) modified = false;
      rs.close();
      st.close();
    }

    return modified;
  }


  @Override
  protected boolean save(int[] ids) throws SQLException {

      // Check if required field contains data
      if (country.getText().length() == 0) {
        // Only the full name is required; an empty short form is saved as an empty string.
        JOptionPane.showMessageDialog(this, Text.text[40][Settings.LANG]+": \""+Text.text[104][Settings.LANG]+"\"\n\n"+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
        return false;
      }

      PreparedStatement st = null;

        // Save new item and get it's ID
        try {
          if (ids == null) {
            // last_saved_id receives the free id before the insert runs.
            last_saved_id = MySQL.getFreeId("country", "id_country");
            // Positional values: the id written into the SQL, then name and short form as
            // parameters 1 and 2.
            st = MySQL.con.prepareStatement(
                "INSERT INTO country VALUES ("+last_saved_id+",?,?)");
          }
          else {
            last_saved_id = ids[0];
            st = MySQL.con.prepareStatement(
                "UPDATE country SET country=?,country_short=?"
              + " WHERE id_country="+ids[0]);
          }
          // Parameters 1 and 2 carry the same two fields in both the INSERT and the UPDATE.
          st.setString(1, country.getText());
          st.setString(2, country_short.getText());
          st.executeUpdate();
        }
        catch (SQLException ex) {
        	if (ex.getErrorCode() == 1062) { // Duplicate entry
            JOptionPane.showMessageDialog(this, Text.text[106][Settings.LANG]+"\n\n"+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
            st.close();
            return false;
          }
          // Internal error
          else {
            if (st != null) st.close();
            ExceptionHandler.handle(ex);
          }
        }

      if (st != null) st.close();
      return true;
    }


    @Override
    protected void delete(int[] ids) throws SQLException {
      // No usage check precedes the delete in this panel.
      Statement st = MySQL.con.createStatement();
      st.executeUpdate("DELETE FROM country WHERE id_country="+ids[0]);
      st.close();
    }


    @Override
    protected JPanel content() {
      // Bold marks the required name, plain the optional short form.
      JLabel country_lbl = new JLabel(Text.text[104][Settings.LANG]+':');
      country_lbl.setFont(new Font(null, Font.BOLD, country_lbl.getFont().getSize()));
      JLabel country_short_lbl = new JLabel(Text.text[109][Settings.LANG]+':');
      country_short_lbl.setFont(new Font(null, Font.PLAIN, country_short_lbl.getFont().getSize()));

      country = new JTextField();
      country.setDocument(new DocumentTextField(30));
      // The short form gets a preferred width of 4 columns, while its document is built with 3.
      country_short = new JTextField(4);
      country_short.setDocument(new DocumentTextField(3));

      JPanel pnl = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      pnl.setLayout(gbl);

      c.ipadx = 5;
      c.ipady = 10;

      // Labels sit in column 0, right-aligned with ipady 10; ipady returns to 0 for the fields.
      c.gridy = 0;
      c.gridx = 0;
      c.anchor = GridBagConstraints.LINE_END;
      gbl.setConstraints(country_lbl, c);
      pnl.add(country_lbl);

      c.gridy = 1;
      gbl.setConstraints(country_short_lbl, c);
      pnl.add(country_short_lbl);

      // The short form is added in row 1 before the name in row 0, keeping default weight and
      // fill; weightx 1.0 and horizontal fill are set afterwards, so only the name field
      // stretches.
      c.ipady = 0;
      c.gridy = 1;
      c.gridx = 1;
      c.anchor = GridBagConstraints.LINE_START;
      gbl.setConstraints(country_short, c);
      pnl.add(country_short);

      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridy = 0;
      gbl.setConstraints(country, c);
      pnl.add(country);

      // focus_comp, inherited, is pointed at the country name field.
      focus_comp = country;
      return pnl;
    }
  };
