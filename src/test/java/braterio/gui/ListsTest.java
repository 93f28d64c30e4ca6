/*
 * Opens the main window and drives the project manager and the list panels for breeds, classes,
 * judges, countries, owners and dogs, checking each action in the database and on screen. Helpers
 * reach the panels' private fields by name through Gui.get, so renaming a field breaks these
 * tests. Each button press that asks a question is paired with Gui.answer, which clicks the
 * dialog's button and returns its message. The frame is kept in a field so that closeFrame
 * disposes it after every test, even a failed one.
 */
package braterio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import braterio.Db;
import braterio.Settings;
import braterio.Text;
import braterio.gui.dialog.DialogProjectManager;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The project manager, the code lists, owners and dogs, in the main window. */
class ListsTest {

  /**
   * These are button texts in the current language, read once when the class loads, so a later
   * change of Settings.LANG does not reach them.
   */
  static final String YES = Text.text[7][Settings.LANG], NO = Text.text[8][Settings.LANG];

  private FrameMain frame;

  @AfterEach
  void closeFrame() throws Exception {
    if (frame != null) Gui.run(frame::dispose);
  }

  /** Opens the main window and the list panel of the menu item. */
  private Component open(int menuText) throws Exception {
    // open creates and stores the frame, while tab reuses it, as the owners test does when it
    // switches to the dogs panel.
    frame = Gui.edt(FrameMain::new);
    return tab(menuText);
  }

  private Component tab(int menuText) throws Exception {
    // Gui.press waits until the menu action has run, so the selected tab read next is the panel
    // that the item opened.
    Gui.press(Gui.item(frame, Text.text[menuText][Settings.LANG]));
    JTabbedPane tabs = frame.work_area;
    return Gui.edt(tabs::getSelectedComponent);
  }

  private static void type(Component panel, String field, String text) throws Exception {
    Gui.type(Gui.<JTextField>get(panel, field), text);
  }

  private static void pick(Component panel, String combo, String item) throws Exception {
    Gui.pick(Gui.get(panel, combo), item);
    // Gui.pick only queues the selection, so this empty task on the event thread returns after the
    // selection and its listeners have run.
    Gui.run(() -> { });
  }

  /** Presses the panel's button and answers the question it asks. */
  private static String press(Component panel, String button, String answer) throws Exception {
    // The click does not wait, because the modal question would block the event thread; answer
    // then waits for that dialog.
    Gui.click(Gui.<AbstractButton>get(panel, button));
    return Gui.answer(answer);
  }

  private static String selected(Component panel, String combo) throws Exception {
    return Gui.edt(() -> String.valueOf(Gui.<JComboBox<?>>get(panel, combo).getSelectedItem()));
  }

  private static String count(Component panel) throws Exception {
    // The text of the panel's private count label is compared in the tests with row counts written
    // as strings.
    return Gui.edt(() -> Gui.<JLabel>get(panel, "count").getText());
  }

  @Test
  void projectManagerCreatesChangesSelectsAndDeletesShows() throws Exception {
    // Show 7 with one day is the older show that is deleted at the end of the test.
    Db.clean();
    Db.exec("INSERT INTO show_ VALUES (7,'Stará výstava','')");
    Db.exec("INSERT INTO showday VALUES (7,7,'2020-01-01')");
    frame = Gui.edt(FrameMain::new);
    Gui.click(Gui.item(frame, Text.text[33][Settings.LANG]));
    DialogProjectManager pm = Gui.window(DialogProjectManager.class);

    // With only date1 filled, OK is refused with a message starting with entry 40. With an end
    // date of 30.4.2027, before the 1.5.2027 start, the message starts with entry 42.
    type(pm, "date1", "1.5.2027");
    assertTrue(press(pm, "ok", "OK").startsWith(Text.text[40][Settings.LANG]));
    type(pm, "name", "Výstava Praha");
    type(pm, "place", "Praha");
    type(pm, "date2", "30.4.2027");
    assertTrue(press(pm, "ok", "OK").startsWith(Text.text[42][Settings.LANG]));
    // An end of 30.5.2027 brings a question, and NO keeps the dialog open. An end of 2.5.2027 then
    // passes without any question.
    type(pm, "date2", "30.5.2027");
    assertEquals(Text.text[43][Settings.LANG], press(pm, "ok", NO));
    type(pm, "date2", "2.5.2027");
    Gui.click(Gui.<JButton>get(pm, "ok"));
    // The empty task lets the queued click finish before isShowing is read.
    Gui.run(() -> { });
    assertFalse(Gui.edt(pm::isShowing));
    // Db.count is used here to read one integer, the new show's id, rather than a count.
    int id = Db.count("SELECT id_show FROM show_ WHERE showname='Výstava Praha'");
    assertEquals(id, Settings.show_selected);
    assertEquals(id, Db.count("SELECT id_show FROM selected_show"));
    // Two show days are expected, one for each date from 1.5 to 2.5.2027.
    assertEquals(2, Db.count("SELECT COUNT(*) FROM showday WHERE id_show=?", id));
    assertEquals("Výstava Praha, Praha", Gui.edt(() -> Gui.<JLabel>get(frame, "show_name").getText()));
    assertTrue(Gui.edt(() -> Gui.<JMenu[]>get(frame, "menus")[2].isEnabled()));

    Gui.click(Gui.item(frame, Text.text[33][Settings.LANG]));
    DialogProjectManager pm2 = Gui.window(DialogProjectManager.class);
    JList<?> list = Gui.get(pm2, "showlist");
    // The test relies on the list order: index 2 is the new show and index 1 is show 7.
    Gui.run(() -> list.setSelectedIndex(2));
    assertEquals("Praha", Gui.edt(() -> Gui.<JTextField>get(pm2, "place").getText()));
    type(pm2, "place", "Praha 9");
    assertEquals(Text.text[46][Settings.LANG], press(pm2, "update", YES));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM show_ WHERE showplace='Praha 9'"));

    Gui.run(() -> list.setSelectedIndex(1));
    // Deleting asks twice; only the second message, entry 51, is checked.
    press(pm2, "delete", YES);
    assertEquals(Text.text[51][Settings.LANG], Gui.answer(YES));
    assertEquals(0, Db.count("SELECT COUNT(*) FROM show_ WHERE id_show=7"));
    Gui.click(Gui.get(pm2, "secret_close"));
    Gui.run(() -> { });
    // After secret_close is clicked and the queue is drained, the main label shows the place that
    // was changed above.
    assertEquals("Výstava Praha, Praha 9", Gui.edt(() -> Gui.<JLabel>get(frame, "show_name").getText()));
  }

  @Test
  void breedsAreAddedChangedFilteredAndDeletedButNotDuplicatedOrDeletedInUse() throws Exception {
    Db.show(1);
    Component panel = open(62);
    type(panel, "breed", "Testovací plemeno");
    pick(panel, "group_fci", "3");
    // The breed is saved with the picked group 3, as read back from the breed table.
    assertEquals(Text.text[101][Settings.LANG], press(panel, "save", YES));
    assertEquals(3, Db.count("SELECT group_fci FROM breed WHERE breed='Testovací plemeno'"));
    assertEquals("Testovací plemeno", selected(panel, "box"));

    // While the new breed is still selected, a second save changes it instead of adding one, so
    // its message is entry 46.
    type(panel, "breed_orig", "Test breed");
    assertEquals(Text.text[46][Settings.LANG], press(panel, "save", YES));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM breed WHERE breed_orig='Test breed'"));

    assertEquals(Text.text[48][Settings.LANG], press(panel, "delete", YES));
    assertEquals(0, Db.count("SELECT COUNT(*) FROM breed WHERE breed='Testovací plemeno'"));

    // Picking entry 97 of box makes the next save an insert. A Pointer already exists in this
    // data, so the save is refused with entry 106 and the count stays 1.
    pick(panel, "box", Text.text[97][Settings.LANG]);
    type(panel, "breed", "Pointer");
    pick(panel, "group_fci", "7");
    press(panel, "save", YES);
    assertTrue(Gui.answer("OK").startsWith(Text.text[106][Settings.LANG]));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM breed WHERE breed='Pointer'"));
    type(panel, "breed", "");

    pick(panel, "group_fci", "3");
    // Picking group 3 filters the list, and the count label must equal the number of breeds in
    // group 3.
    assertEquals(Integer.toString(Db.count("SELECT COUNT(*) FROM breed WHERE group_fci=3")), count(panel));
    pick(panel, "box", "Cairn Terier");
    // For Cairn Terier the delete button must be disabled, unlike the breed deleted earlier.
    assertFalse(Gui.edt(() -> Gui.<JButton>get(panel, "delete").isEnabled()));
  }

  @Test
  void classesAreAddedChangedAndDeleted() throws Exception {
    Db.clean();
    Component panel = open(63);
    type(panel, "class_", "Třída testovací");
    press(panel, "save", YES);
    // The id read after the first save shows that the rename updates the same row and adds no new
    // one.
    int id = Db.count("SELECT id_class FROM class WHERE class='Třída testovací'");
    type(panel, "class_", "Třída zkušební");
    press(panel, "save", YES);
    assertEquals("Třída zkušební", selected(panel, "box"));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM class WHERE id_class=? AND class='Třída zkušební'", id));
    press(panel, "delete", YES);
    assertEquals(0, Db.count("SELECT COUNT(*) FROM class WHERE id_class=?", id));
  }

  @Test
  void judgesAreAddedWithACountryChangedFilteredAndDeleted() throws Exception {
    Db.clean();
    // This existing judge makes the count 2 once the country filter is cleared and the new judge
    // is included.
    Db.exec("INSERT INTO judge VALUES (1,'','Anna','Malá','',1)");
    Component panel = open(64);
    type(panel, "firstname", "Jiří");
    type(panel, "surname", "Novotný");
    pick(panel, "country", "Slovenská Republika");
    press(panel, "save", YES);
    // The picked country is read back by its id, 5, from the new judge row.
    assertEquals(5, Db.count("SELECT id_country FROM judge WHERE surname='Novotný'"));
    type(panel, "title1", "MVDr.");
    press(panel, "save", YES);
    assertEquals(1, Db.count("SELECT COUNT(*) FROM judge WHERE title1='MVDr.' AND id_country=5"));

    pick(panel, "box", Text.text[97][Settings.LANG]);
    pick(panel, "country", "Německo");
    assertEquals("1", count(panel));
    pick(panel, "country", Text.text[97][Settings.LANG]);
    assertEquals("2", count(panel));
    pick(panel, "box", "Novotný Jiří");
    press(panel, "delete", YES);
    assertEquals(0, Db.count("SELECT COUNT(*) FROM judge WHERE surname='Novotný'"));
  }

  @Test
  void countriesAreAddedChangedAndDeleted() throws Exception {
    Db.clean();
    Component panel = open(65);
    type(panel, "country", "Testland");
    type(panel, "country_short", "TL");
    press(panel, "save", YES);
    // The short code TL is kept on rename, which shows that the second save updates the row.
    type(panel, "country", "Testonsko");
    press(panel, "save", YES);
    assertEquals(1, Db.count("SELECT COUNT(*) FROM country WHERE country='Testonsko' AND country_short='TL'"));
    press(panel, "delete", YES);
    assertEquals(0, Db.count("SELECT COUNT(*) FROM country WHERE country_short='TL'"));
  }

  @Test
  void ownersAreAddedChangedAndDeletedAndANewOwnerReturnsToTheDogForm() throws Exception {
    Db.show(0);
    Component owners = open(60);
    type(owners, "surname", "Malý");
    type(owners, "firstname", "Adam");
    type(owners, "town", "Kolín");
    press(owners, "save", YES);
    // The new owner row carries id_show 1.
    assertEquals(1, Db.count("SELECT COUNT(*) FROM owner WHERE surname='Malý' AND town='Kolín' AND id_show=1"));
    type(owners, "street", "Nová");
    press(owners, "save", YES);
    assertEquals(1, Db.count("SELECT COUNT(*) FROM owner WHERE street='Nová'"));
    press(owners, "delete", YES);
    assertEquals(0, Db.count("SELECT COUNT(*) FROM owner WHERE surname='Malý'"));

    Component dogs = tab(59);
    // The dog name typed before new_ is pressed must still be there after the detour to the owners
    // panel.
    type(dogs, "dogname", "Dina");
    // new_ switches to the owners panel. Saving a new owner there switches back and selects that
    // owner in the dog form.
    Gui.press(Gui.get(dogs, "new_"));
    assertTrue(Gui.edt(() -> frame.work_area.getSelectedComponent() == owners));
    type(owners, "surname", "Veselá");
    type(owners, "firstname", "Eva");
    press(owners, "save", YES);
    assertTrue(Gui.edt(() -> frame.work_area.getSelectedComponent() == dogs));
    assertEquals("Veselá Eva", selected(dogs, "owner"));
    assertEquals("Dina", Gui.edt(() -> Gui.<JTextField>get(dogs, "dogname").getText()));
  }

  /** Fills the dog form: a Pointer of Novák's in the open class. */
  private static void newDog(Component panel, String name, String sex) throws Exception {
    type(panel, "dogname", name);
    // sex names the radio button field, female or male.
    Gui.press(Gui.get(panel, sex));
    pick(panel, "breed", "Pointer");
    pick(panel, "class_", "Třída otevřená");
    pick(panel, "owner", "Novák Jan");
  }

  @Test
  void dogsAreAddedChangedFilteredAndDeletedWithTheirChecksAndTheDemoLimit() throws Exception {
    Db.show(0);
    Component panel = open(59);
    newDog(panel, "Dina", "female");
    // 31.2.2025 is not a real date, so the save is refused after the question; 28.2.2025 then
    // passes.
    type(panel, "born", "31.2.2025");
    press(panel, "save", YES);
    assertTrue(Gui.answer("OK").startsWith(Text.text[41][Settings.LANG]));
    type(panel, "born", "28.2.2025");
    press(panel, "save", YES);
    // In this data, female is stored as sex 0, Pointer as breed 0 and Novák Jan as owner 1.
    assertEquals(1, Db.count("SELECT COUNT(*) FROM dog WHERE dogname='Dina' AND sex=0 AND id_breed=0 AND born='2025-02-28' AND id_owner=1"));
    assertEquals("Dina", selected(panel, "box"));

    type(panel, "color", "bílá");
    press(panel, "save", YES);
    assertEquals(1, Db.count("SELECT COUNT(*) FROM dog WHERE dogname='Dina' AND color='bílá'"));

    // After entry 97 of box is picked, pressing female filters the list down to two dogs.
    pick(panel, "box", Text.text[97][Settings.LANG]);
    Gui.press(Gui.get(panel, "female"));
    assertEquals("2", count(panel));
    pick(panel, "box", "Dina");
    press(panel, "delete", YES);
    assertEquals(0, Db.count("SELECT COUNT(*) FROM dog WHERE dogname='Dina'"));

    // Ids 4 to 20 add 17 dogs to the 3 already there, 20 in all, so the next save is refused with
    // entry 152 and the count stays 20.
    for (int id = 4; id <= 20; id++)
      Db.exec("INSERT INTO dog VALUES (?,0,1,5,?,'','',NULL,'','','','','',1,1,'')", id, "Pes " + id);
    pick(panel, "box", Text.text[97][Settings.LANG]);
    newDog(panel, "Dvacátý první", "male");
    press(panel, "save", YES);
    assertTrue(Gui.answer("OK").startsWith(Text.text[152][Settings.LANG]));
    assertEquals(20, Db.count("SELECT COUNT(*) FROM dog"));
  }
}
