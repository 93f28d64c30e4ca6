/*
 * Lets the user list, filter, view, edit, add and delete rows of the breed table through hooks
 * that PanelListAbstract calls. fillBox loads id and name pairs into the inherited box, optionally
 * restricted to the group chosen in group_fci. fillForm copies one row into the four controls and
 * locks deletion and the group choice when dogs at shows use the breed. modified compares the
 * controls with the stored row, save validates and writes an INSERT or UPDATE, and delete removes
 * the row. The controls are created in content, so it must run before the other hooks touch them.
 */
package braterio.gui.panel;

import braterio.ExceptionHandler;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;
import braterio.gui.document.DocumentNumber;
import braterio.gui.document.DocumentTextField;
import braterio.item.ItemBox;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

// List of breeds panel

public final class PanelListBreed extends PanelListAbstract {


  private static final long serialVersionUID = -5807001623413170945L;


  /**
   * Form controls created in content; the selected index of group_fci is the number stored in the
   * group_fci column, and index 0 is rejected by save and clears the filter in fillBox.
   */
  private JTextField breed;
  private JTextField breed_orig;
  private JTextField num_fci;
  private JComboBox  group_fci;


  public PanelListBreed(AbstractButton button, JTabbedPane tp) throws SQLException {
    super(button, tp);
  }


  @Override
  protected void fillBox() throws SQLException {

    // Show "waiting" cursor
    getRootPane().getGlassPane().setVisible(true);
    getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // filter is inherited state; when false every breed is loaded, sorted by name, and rows are
    // appended to box without clearing it here.
    if (filter == false) {
      Statement  st = MySQL.con.createStatement();
      ResultSet  rs = st.executeQuery(
        "SELECT id_breed,breed "+
        "FROM breed ORDER BY breed");
      while(rs.next()) box.addItem(new ItemBox(new int[]{rs.getInt("id_breed")}, rs.getString("breed")));
      rs.close();
      st.close();
    }
    else {
      // Index 0 means no group, so the filter is dropped and the recursive call loads the full
      // list; after it returns, the count and cursor steps below run a second time with the same
      // result.
      if (group_fci.getSelectedIndex() == 0) {
        filter = false;
        fillBox();
      }
      else {
        Statement  st = MySQL.con.createStatement();
        // The selected index is used directly as the group number: index 3 lists rows with
        // group_fci=3, and index 11, the last entry, lists rows with group_fci=11.
        ResultSet  rs = st.executeQuery(
          "SELECT id_breed,breed "+
          "FROM breed WHERE group_fci="+group_fci.getSelectedIndex()+" "+
          "ORDER BY breed");
        while(rs.next()) box.addItem(new ItemBox(new int[]{rs.getInt("id_breed")}, rs.getString("breed")));
        rs.close();
        st.close();
      }
    }

    // Fill count of items control
    count.setText(Integer.toString(box.getItemCount()-1));

    // Hide "waiting" cursor
    getRootPane().getGlassPane().setVisible(false);
    getRootPane().setCursor(Cursor.getDefaultCursor());
  }


  @Override
  protected void fillForm(int[] ids) throws SQLException {
    boolean allow_delete;

    // Fill form with empty values
    if (ids == null) {
      // A blank form is for a new breed, so deletion and the group choice are enabled again after
      // a locked breed was shown.
      delete.setEnabled(true);
      group_fci.setEnabled(true);

      breed.setText("");
      breed_orig.setText("");
      num_fci.setText("");
      // With no filter the combo is reset to index 0, and this panel's listener is removed around
      // the change so the reset does not reach its own item handling; with a filter active the
      // selection is kept.
      if (filter == false) {
        group_fci.removeItemListener(this);
        group_fci.setSelectedIndex(0);
        group_fci.addItemListener(this);
      }

      return;
    }

    // Show "waiting" cursor
    getRootPane().getGlassPane().setVisible(true);
    getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Read data
    Statement st1 = MySQL.con.createStatement();
    ResultSet rs1 = st1.executeQuery(
      "SELECT breed,breed_orig,num_fci,group_fci "+
      "FROM breed WHERE id_breed="+ids[0]);
    // next() is not checked, so ids[0] must name an existing row.
    rs1.next();
    breed.setText(rs1.getString("breed"));
    breed_orig.setText(rs1.getString("breed_orig"));
    // getShort returns 0 for SQL NULL, so wasNull is what tells an empty num_fci apart from a
    // stored 0.
    short num_fci_short = rs1.getShort("num_fci");
    if (rs1.wasNull()) num_fci.setText(""); else num_fci.setText(Short.toString(num_fci_short));
    // The stored group number is used as the combo index, matching how save writes the index back.
    group_fci.setSelectedIndex(rs1.getByte("group_fci"));
    rs1.close();

    // Is item used?
    ResultSet rs2 = st1.executeQuery(
      "SELECT COUNT(*)>0 "+
      "FROM groupday g,showday s,dog d "+
      "WHERE g.id_showday=s.id_showday "+
      "AND s.id_show=d.id_show "+
      "AND d.id_breed="+ids[0]);
    // The query yields true when any dog of this breed belongs to a show whose show days have
    // group days; then both delete and group_fci are disabled.
    rs2.next();
    allow_delete = (rs2.getBoolean(1) == false);
    rs2.close();

    // st1 served both queries and is closed only after both result sets are read.
    st1.close();

    delete.setEnabled(allow_delete);
    group_fci.setEnabled(allow_delete);

    // Hide "waiting" cursor
    getRootPane().getGlassPane().setVisible(false);
    getRootPane().setCursor(Cursor.getDefaultCursor());
  }


  @Override
  protected boolean modified(int[] ids) throws SQLException {
    // Starts true and is cleared only when the form matches; for a new item only the three text
    // fields are checked, not group_fci.
    boolean modified = true;

    // Form was modified if any filed is not empty (this is new addition)
    if (ids == null) {
      if (breed.getText().length() == 0 && breed_orig.getText().length() == 0 && num_fci.getText().length() == 0) modified = false;
    }
    // Form was modified if any filed was changed (this is existing item)
    else {
      Statement st = MySQL.con.createStatement();
      ResultSet rs = st.executeQuery(
        "SELECT breed,breed_orig,num_fci,group_fci "+
        "FROM breed WHERE id_breed="+ids[0]);
      rs.next();
      short num_fci_short = rs.getShort("num_fci");
      boolean num_fci_read_null = false;
      // num_fci_read_null marks a stored NULL shown as an empty field, which counts as unchanged.
      // Example: stored 42 with field "42" matches through the string comparison; stored 42 with
      // an empty field matches neither way, so the form is modified.
      if (rs.wasNull() && num_fci.getText().length() == 0) num_fci_read_null = true;
      // All four controls must match the stored row for modified to become false.
      if (
         breed.getText().compareTo(rs.getString("breed")) == 0
      && breed_orig.getText().compareTo(rs.getString("breed_orig")) == 0
      && (num_fci.getText().compareTo(Short.toString(num_fci_short)) == 0 || num_fci_read_null == true)
      && group_fci.getSelectedIndex() == rs.getByte("group_fci")
      ) modified = false;
      rs.close();
      st.close();
    }

    return modified;
  }


  @Override
  protected boolean save(int[] ids) throws SQLException {
    // Every missing required field is collected so one dialog names them all.
    StringBuffer sb_error_message = new StringBuffer();

    // Check if required fields contain data
    if (breed.getText().length() == 0) sb_error_message.append('"'+Text.text[104][Settings.LANG]+"\"\n");
    if (group_fci.getSelectedIndex() == 0) sb_error_message.append('"'+Text.text[105][Settings.LANG]+"\"\n");
    // Returns false without touching the database when the breed name is empty or the group index
    // is 0.
    if (sb_error_message.length() > 0) {
      JOptionPane.showMessageDialog(this, Text.text[40][Settings.LANG]+":\n"+sb_error_message+'\n'+Text.text[29][Settings.LANG], Text.text[13][Settings.LANG], JOptionPane.ERROR_MESSAGE);
      return false;
    }

    PreparedStatement st = null;

      // Save new item and get it's ID
      try {
        if (ids == null) {
          // The free id is stored in last_saved_id before the insert runs.
          last_saved_id = MySQL.getFreeId("breed", "id_breed");
          // Positional values: id, then the two names as parameters 1 and 2, then num_fci text (or
          // NULL when empty) and the group index written into the SQL text.
          st = MySQL.con.prepareStatement(
            "INSERT INTO breed VALUES ("+last_saved_id+",?,?,"+
            (num_fci.getText().length() > 0 ? num_fci.getText() : "NULL")+','+
            group_fci.getSelectedIndex()+')');
        }
        else {
          last_saved_id = ids[0];
          st = MySQL.con.prepareStatement(
            "UPDATE breed SET breed=?,breed_orig=?,"+
            "num_fci="+(num_fci.getText().length() > 0 ? num_fci.getText() : "NULL")+','+
            "group_fci="+group_fci.getSelectedIndex()+' '+
            "WHERE id_breed="+ids[0]);
        }
        // Parameters 1 and 2 are the two name placeholders in both the INSERT and the UPDATE.
        st.setString(1, breed.getText());
        st.setString(2, breed_orig.getText());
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
    // No usage check runs here; for a breed in use fillForm has already disabled the delete
    // control.
    Statement st = MySQL.con.createStatement();
    st.executeUpdate("DELETE FROM breed WHERE id_breed="+ids[0]);
    st.close();
  }


  @Override
  protected JPanel content() {
    // Bold labels mark breed and group, the two fields save requires; the other two are plain.
    JLabel breed_lbl = new JLabel(Text.text[104][Settings.LANG]+':');
    breed_lbl.setFont(new Font(null, Font.BOLD, breed_lbl.getFont().getSize()));
    JLabel breed_orig_lbl = new JLabel(Text.text[107][Settings.LANG]+':');
    breed_orig_lbl.setFont(new Font(null, Font.PLAIN, breed_orig_lbl.getFont().getSize()));
    JLabel num_fci_lbl = new JLabel(Text.text[108][Settings.LANG]+':');
    num_fci_lbl.setFont(new Font(null, Font.PLAIN, num_fci_lbl.getFont().getSize()));
    JLabel group_fci_lbl = new JLabel(Text.text[105][Settings.LANG]+':');
    group_fci_lbl.setFont(new Font(null, Font.BOLD, group_fci_lbl.getFont().getSize()));

    breed = new JTextField();
    breed.setDocument(new DocumentTextField(50));
    breed_orig = new JTextField();
    breed_orig.setDocument(new DocumentTextField(50));
    num_fci = new JTextField(3);
    num_fci.setDocument(new DocumentNumber(3));
    // The combo holds 12 entries: a text entry at index 0, the numbers 1 to 10 at indices 1 to 10,
    // and another text entry at index 11, so each index equals the stored group number.
    group_fci = new JComboBox();
    group_fci.addItem(Text.text[97][Settings.LANG]);
    for(byte b=1; b < 11; b++) { group_fci.addItem(b); }
    group_fci.addItem(Text.text[84][Settings.LANG]);
    // This panel listens to the combo; fillForm detaches it while resetting the selection.
    group_fci.addItemListener(this);

    JPanel pnl = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pnl.setLayout(gbl);

    // Labels sit in column 0, right-aligned with ipady 10; the fields in column 1 use ipady 0.
    c.ipadx = 5;
    c.ipady = 10;

    c.gridx = 0;

    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_END;
    gbl.setConstraints(breed_lbl, c);
    pnl.add(breed_lbl);

    c.gridy = 1;
    gbl.setConstraints(breed_orig_lbl, c);
    pnl.add(breed_orig_lbl);

    c.gridy = 2;
    gbl.setConstraints(num_fci_lbl, c);
    pnl.add(num_fci_lbl);

    c.gridy = 3;
    gbl.setConstraints(group_fci_lbl, c);
    pnl.add(group_fci_lbl);

    c.ipady = 0;
    c.gridx = 1;

    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    // Only the two name fields stretch; weightx and fill are reset before num_fci and group_fci so
    // those keep their preferred width.
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(breed, c);
    pnl.add(breed);

    c.gridy = 1;
    gbl.setConstraints(breed_orig, c);
    pnl.add(breed_orig);

    c.fill = GridBagConstraints.NONE;
    c.weightx = 0d;

    c.gridy = 2;
    gbl.setConstraints(num_fci, c);
    pnl.add(num_fci);

    c.gridy = 3;
    gbl.setConstraints(group_fci, c);
    pnl.add(group_fci);

    // focus_comp, inherited, is pointed at the breed name field.
    focus_comp = breed;
    return pnl;
  }


}
