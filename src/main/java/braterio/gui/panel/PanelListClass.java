/*
 * Edits rows of the class table, each an id and one name, through hooks that PanelListAbstract
 * calls. fillBox lists every class in id order, fillForm shows one and disables deletion when dogs
 * at shows use it, modified compares the text field with the stored name, save inserts or updates,
 * and delete removes the row. The single text field is created in content, which must run before
 * the other hooks use it.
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

// List of classes panel

public final class PanelListClass extends PanelListAbstract {


  private static final long serialVersionUID = -9087229967269437490L;


  private JTextField class_;


  public PanelListClass(AbstractButton button, JTabbedPane tp) throws SQLException {
    super(button, tp);
  }


  @Override
  protected void fillBox() throws SQLException {

    Statement  st = MySQL.con.createStatement();
    // Sorted by id_class rather than by name, unlike the breed and country lists.
    ResultSet  rs = st.executeQuery("SELECT id_class,class FROM class ORDER BY id_class");
    while(rs.next()) {
      box.addItem(new ItemBox(new int[]{rs.getInt("id_class")}, rs.getString("class")));
    }
    rs.close();
    st.close();

    // The label shows one less than the box's item count; 8 items give 7.
    count.setText(Integer.toString(box.getItemCount()-1));
  }


  @Override
  protected void fillForm(int[] ids) throws SQLException {
    boolean allow_delete;

    // Fill form with empty values
    if (ids == null) {
      // A new class cannot be in use, so delete is enabled again after a locked one was shown.
      delete.setEnabled(true);

      class_.setText("");

      return;
    }

    // Read data
    Statement st1 = MySQL.con.createStatement();
    ResultSet rs1 = st1.executeQuery("SELECT class FROM class WHERE id_class="+ids[0]);
    // next() is not checked, so the row for ids[0] must exist.
    rs1.next();
    class_.setText(rs1.getString("class"));
    rs1.close();

    // Is item used?
    ResultSet rs2 = st1.executeQuery(
      "SELECT COUNT(*)>0 "+
      "FROM groupday g,showday s,dog d "+
      "WHERE g.id_showday=s.id_showday "+
      "AND s.id_show=d.id_show "+
      "AND d.id_class="+ids[0]);
    // True when any dog in this class is entered at a show whose show days have group days; then
    // delete is disabled.
    rs2.next();
    allow_delete = (rs2.getBoolean(1) == false);
    rs2.close();

    st1.close();

    delete.setEnabled(allow_delete);
  }


  @Override
  protected boolean modified(int[] ids) throws SQLException {
    boolean modified = true;

    // Form was modified if any filed is not empty (this is new addition)
    if (ids == null) {
      if (class_.getText().length() == 0) modified = false;
    }
    // Form was modified if any filed was changed (this is existing item)
    else {
      Statement st = MySQL.con.createStatement();
      ResultSet rs = st.executeQuery("SELECT class FROM class WHERE id_class="+ids[0]);
      rs.next();
      // An exact, case-sensitive comparison with the stored name.
      if (class_.getText().compareTo(rs.getString("class")) == 0) modified = false;
      rs.close();
      st.close();
    }

    return modified;
  }


  @Override
  protected boolean save(int[] ids) throws SQLException {

    // Check if required field contains data
    if (class_.getText().length() == 0) {
      // The dialog names the field with text entry 104, the same text content puts on the label.
      JOptionPane.showMessageDialog(this, Text.text[40][Settings.LANG]+": \""+Text.text[104][Settings.LANG]+"\"\n\n"+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
      return false;
    }

    PreparedStatement st = null;

      // Save new item and get it's ID
      try {
        if (ids == null) {
          // last_saved_id receives the free id before the insert runs.
          last_saved_id = MySQL.getFreeId("class", "id_class");
          st = MySQL.con.prepareStatement("INSERT INTO class VALUES ("+last_saved_id+",?)");
        }
        else {
          last_saved_id = ids[0];
          // The name is parameter 1 in both statements; the id is written into the SQL text.
          st = MySQL.con.prepareStatement("UPDATE class SET class=? WHERE id_class="+ids[0]);
        }
        st.setString(1, class_.getText());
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
    // No usage check runs here; for a class in use fillForm has already disabled the delete
    // control.
    Statement st = MySQL.con.createStatement();
    st.executeUpdate("DELETE FROM class WHERE id_class="+ids[0]);
    st.close();
  }


  @Override
  protected JPanel content() {
    // A single bold label, as the name is required by save.
    JLabel class_lbl = new JLabel(Text.text[104][Settings.LANG]+':');
    class_lbl.setFont(new Font(null, Font.BOLD, class_lbl.getFont().getSize()));

    class_ = new JTextField();
    class_.setDocument(new DocumentTextField(40));

    JPanel pnl = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pnl.setLayout(gbl);
    c.ipadx = 5;

    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_END;
    gbl.setConstraints(class_lbl, c);
    pnl.add(class_lbl);

    // The text field takes all spare width through weightx 1.0 and horizontal fill.
    c.gridx = 1;
    c.anchor = GridBagConstraints.LINE_START;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(class_, c);
    pnl.add(class_);

    // focus_comp, inherited, is pointed at the only field.
    focus_comp = class_;
    return pnl;
  }


}
