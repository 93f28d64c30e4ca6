/*
 * Drives the organisation menus of the main window: groups per show day, catalogue numbers, rings,
 * cancelling, the entry-sheet text, About, and the output check that needs every dog to be in a
 * ring. menu opens the frame on first use and clicks without waiting, so each call is followed by
 * Gui.window or Gui.answer for the dialog it opens. Private fields are reached by name through
 * Gui.get, and closeFrame disposes the frame after each test.
 */
package braterio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import braterio.Db;
import braterio.Settings;
import braterio.Text;
import braterio.gui.dialog.DialogAbout;
import braterio.gui.dialog.DialogGroupDay;
import braterio.gui.dialog.DialogInListText;
import braterio.gui.dialog.DialogNumbersAlloc;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Show days, catalogue numbers, rings, cancelling the organisation, the entry-sheet text and About,
 * and the outputs' check that every dog is in a ring.
 */
class OrganisationTest {

  static final String YES = Text.text[7][Settings.LANG];

  @TempDir
  File dir;

  private FrameMain frame;

  @AfterEach
  void closeFrame() throws Exception {
    if (frame != null) Gui.run(frame::dispose);
  }

  private void menu(int text) throws Exception {
    // The frame is created on first use and kept, so a test can call menu several times on the
    // same window.
    if (frame == null) frame = Gui.edt(FrameMain::new);
    Gui.click(Gui.item(frame, Text.text[text][Settings.LANG]));
  }

  private static void select(Component owner, String list, int index) throws Exception {
    Gui.run(() -> Gui.<JList<?>>get(owner, list).setSelectedIndex(index));
  }

  private static void press(Component owner, String button) throws Exception {
    // This press does not wait, unlike Gui.press, because these buttons may open a modal question.
    Gui.click(Gui.<AbstractButton>get(owner, button));
  }

  private static int number(String dog) throws Exception {
    // Db.count here returns the dog's catalogue number from dognum, joined by id_dog.
    return Db.count("SELECT num_cat FROM dognum n JOIN dog d ON d.id_dog=n.id_dog WHERE dogname=?", dog);
  }

  @Test
  void showDaysTakeEveryGroupAndFillEveryDayBeforeSaving() throws Exception {
    Db.show(0);
    // Menu 21 asks a question first, and the dialog opens only after YES.
    menu(21);
    assertEquals(Text.text[80][Settings.LANG], Gui.answer(YES));
    DialogGroupDay dialog = Gui.window(DialogGroupDay.class);
    // Adding only the first free group and pressing ok is refused with entry 30, and nothing is
    // stored in groupday.
    select(dialog, "not_inserted", 0);
    press(dialog, "add");
    press(dialog, "ok");
    assertTrue(Gui.answer("OK").startsWith(Text.text[30][Settings.LANG]));
    assertEquals(0, Db.count("SELECT COUNT(*) FROM groupday"));

    // With a second group added, ok is now refused with entry 31.
    select(dialog, "not_inserted", 0);
    press(dialog, "add");
    press(dialog, "ok");
    assertTrue(Gui.answer("OK").startsWith(Text.text[31][Settings.LANG]));

    // Moving the second group to day 2 (index 1 of days) leaves the pairs (1,1) and (2,3) that are
    // checked below.
    select(dialog, "inserted", 1);
    press(dialog, "remove");
    select(dialog, "days", 1);
    select(dialog, "not_inserted", 0);
    press(dialog, "add");
    press(dialog, "ok");
    Gui.run(() -> { });
    assertFalse(Gui.edt(dialog::isShowing));
    assertEquals(2, Db.count("SELECT COUNT(*) FROM groupday WHERE (id_showday,group_fci) IN ((1,1),(2,3))"));
    assertEquals(2, Db.count("SELECT COUNT(*) FROM groupday"));
  }

  @Test
  void catalogueNumbersAreAllocatedCancelledAndRenumberedByRings() throws Exception {
    Db.show(1);
    menu(9);
    // Allocation asks YES and then reports the count, 3; the numbers go to Cézar, Ajax and Bára in
    // that order.
    press(Gui.window(DialogNumbersAlloc.class), "alloc");
    assertEquals(Text.text[17][Settings.LANG], Gui.answer(YES));
    assertEquals(Text.text[14][Settings.LANG] + " 3 " + Text.text[15][Settings.LANG], Gui.answer("OK"));
    assertEquals(1, number("Cézar"));
    assertEquals(2, number("Ajax"));
    assertEquals(3, number("Bára"));

    menu(9);
    press(Gui.window(DialogNumbersAlloc.class), "dealloc");
    assertEquals(Text.text[18][Settings.LANG], Gui.answer(YES));
    Gui.run(() -> { });
    // With the Db.show(1) data, deallocating empties dognum.
    assertEquals(0, Db.count("SELECT COUNT(*) FROM dognum"));

    // day 2: ring 1 holds Bára (3), ring 2A holds Ajax (2)
    Db.show(3);
    Db.exec("UPDATE showring SET num_cat2=2 WHERE id_ring=2");
    Db.exec("INSERT INTO ring VALUES (3,2,1,1,'')");
    Db.exec("INSERT INTO showring VALUES (3,3,3,'10:00')");
    menu(9);
    press(Gui.window(DialogNumbersAlloc.class), "dealloc");
    Gui.answer(YES);
    // This time deallocation is answered with entry 16, and all three rows stay in dognum.
    assertEquals(Text.text[16][Settings.LANG], Gui.answer("OK"));
    assertEquals(3, Db.count("SELECT COUNT(*) FROM dognum"));

    menu(9);
    // Realloc gives Bára, in ring 1, number 2 and Ajax, in ring 2A, number 3. The rings' ranges
    // are rewritten to match, and the time 10:00 is kept.
    press(Gui.window(DialogNumbersAlloc.class), "realloc");
    Gui.answer(YES);
    Gui.answer("OK");
    assertEquals(1, number("Cézar"));
    assertEquals(2, number("Bára"));
    assertEquals(3, number("Ajax"));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM showring WHERE id_ring=3 AND num_cat1=2 AND num_cat2=2 AND showtime='10:00'"));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM showring WHERE id_ring=2 AND num_cat1=3 AND num_cat2=3"));
  }

  /** Fills the ring form: ring 1A with the judge and the free ranges of Cairn Terier. */
  private static void ring1A(Component panel, String judge) throws Exception {
    Gui.type(Gui.<JTextField>get(panel, "ringnumber"), "1");
    Gui.type(Gui.<JTextField>get(panel, "ringnumber1"), "A");
    Gui.pick(Gui.get(panel, "judge"), judge);
    Gui.pick(Gui.get(panel, "breed"), "Cairn Terier");
    // Each pick is only queued, so this empty task waits until the breed selection has filled the
    // lists before they are read.
    Gui.run(() -> { });
  }

  @Test
  void ringsGetRangesOfABreedAndTimesButNoDuplicateNumberOrBadTime() throws Exception {
    Db.show(2);
    Db.exec("INSERT INTO judge VALUES (1,'MVDr.','Eva','Horáková','',0),(2,'','Karel','Říha','',0)");
    menu(67);
    Gui.run(() -> { });
    Component panel = Gui.edt(frame.work_area::getSelectedComponent);
    // The day is picked by its shown text: the day number, entry 0 and the date.
    Gui.pick(Gui.get(panel, "showday"), "2 - " + Text.text[0][Settings.LANG] + " - 13.6.2027");
    ring1A(panel, "Horáková Eva");
    JList<?> free = Gui.get(panel, "not_inserted");
    // The free list holds entry 138 followed by the two open-class ranges 2~2 and 3~3.
    assertEquals("[" + Text.text[138][Settings.LANG] + ", " + Text.text[136][Settings.LANG] + " - Třída otevřená (1) 2~2, "
      + Text.text[137][Settings.LANG] + " - Třída otevřená (1) 3~3]", Gui.edt(() -> free.getModel().toString()));
    // Index 1 is the range 2~2; index 0 is used later for the second ring.
    select(panel, "not_inserted", 1);
    press(panel, "add");
    select(panel, "inserted", 0);
    // 25:00 is refused with entry 146, and 8:40 is then stored as 08:40.
    Gui.type(Gui.<JTextField>get(panel, "time"), "25:00");
    press(panel, "set_time");
    assertTrue(Gui.answer("OK").startsWith(Text.text[146][Settings.LANG]));
    Gui.type(Gui.<JTextField>get(panel, "time"), "8:40");
    press(panel, "set_time");
    press(panel, "save");
    assertEquals(Text.text[101][Settings.LANG], Gui.answer(YES));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM ring WHERE id_showday=2 AND id_judge=1 AND ringnumber=1 AND ringnumber1='A'"));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM showring WHERE num_cat1=2 AND num_cat2=2 AND showtime='08:40'"));

    // A second ring 1A on the same day with another judge is refused with entry 106 after the
    // question, so one ring is left.
    press(panel, "clear");
    ring1A(panel, "Říha Karel");
    select(panel, "not_inserted", 0);
    press(panel, "add");
    press(panel, "save");
    Gui.answer(YES);
    assertTrue(Gui.answer("OK").startsWith(Text.text[106][Settings.LANG]));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM ring"));
  }

  @Test
  void cancelOrganisationLeavesDogsAndDays() throws Exception {
    Db.show(3);
    menu(68);
    assertEquals(Text.text[81][Settings.LANG], Gui.answer(YES));
    Gui.run(() -> { });
    // One query adds up the rows of three tables, so a row left in groupday, ring or dognum fails
    // the check.
    assertEquals(0, Db.count("SELECT (SELECT COUNT(*) FROM groupday)+(SELECT COUNT(*) FROM ring)+(SELECT COUNT(*) FROM dognum)"));
    assertEquals(3, Db.count("SELECT COUNT(*) FROM dog"));
    assertEquals(2, Db.count("SELECT COUNT(*) FROM showday"));
  }

  @Test
  void outputsAreRefusedUntilEveryDogIsInARing() throws Exception {
    Db.show(2);
    // With the Db.show(2) data, menu 76 only answers entry 149. With Db.show(3) it opens a chooser
    // and writes the file.
    menu(76);
    assertEquals(Text.text[149][Settings.LANG], Gui.answer("OK"));

    Db.show(3);
    menu(76);
    BackupTest.choose(new File(dir, "psi.pdf"));
    assertEquals(Text.text[158][Settings.LANG], Gui.answer("OK"));
    assertTrue(new File(dir, "psi.pdf").length() > 0);
  }

  @Test
  void inListTextIsStoredAndShownAgain() throws Exception {
    Db.show(0);
    menu(150);
    DialogInListText dialog = Gui.window(DialogInListText.class);
    Gui.type(Gui.<JTextArea>get(dialog, "text"), "Příjem psů od 7:00.");
    press(dialog, "ok");
    // The click was queued, so this empty task lets it finish storing before the table is read.
    Gui.run(() -> { });
    assertEquals(1, Db.count("SELECT COUNT(*) FROM in_list_text WHERE txt='Příjem psů od 7:00.'"));

    menu(150);
    DialogInListText again = Gui.window(DialogInListText.class);
    assertEquals("Příjem psů od 7:00.", Gui.edt(() -> Gui.<JTextArea>get(again, "text").getText()));
    press(again, "secret_close");
  }

  @Test
  void aboutClosesWithEscape() throws Exception {
    Db.clean();
    menu(153);
    DialogAbout about = Gui.window(DialogAbout.class);
    Gui.run(() -> {
      JRootPane root = about.getRootPane();
      // Escape goes through the root pane's key binding; the bound action is called directly with
      // a null event instead of a real key press.
      Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      root.getActionMap().get(key).actionPerformed(null);
    });
    Gui.run(() -> { });
    assertFalse(Gui.edt(about::isShowing));
  }
}
