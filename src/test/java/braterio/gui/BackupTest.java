/*
 * Drives backup and restore through the main window's menu, then calls the backup and restore
 * methods directly after opening a new connection. The first test makes a backup and then changes
 * data. It tries a missing file and then restores the backup, checking that the change is gone and
 * the selected show, its label and the first menu come back.
 */
package braterio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import braterio.Db;
import braterio.Settings;
import braterio.Text;
import braterio.db.MySQL;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Backup and restore through the Databáze menu, and in the start against a running server. */
class BackupTest {

  @TempDir
  File dir;

  /** Picks the file in the file chooser that the menu item opens. */
  static void choose(File file) throws Exception {
    // The chooser is looked up inside the showing dialog that the menu click opened, and
    // Gui.window waits for that dialog, so choose must follow a click that does not wait.
    JFileChooser chooser = Gui.component(Gui.window(JDialog.class), JFileChooser.class);
    Gui.run(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  @Test
  void restoreBringsBackTheBackedUpDataAndSelectedShow() throws Exception {
    Db.show(0);
    FrameMain frame = Gui.edt(FrameMain::new);
    try {
      Gui.click(Gui.item(frame, Text.text[163][Settings.LANG]));
      // The chooser gets the name without an extension, and the check of zaloha.dsma then shows
      // that the extension is added.
      choose(new File(dir, "zaloha"));
      assertEquals(Text.text[165][Settings.LANG], Gui.answer("OK"));
      File backup = new File(dir, "zaloha.dsma");
      assertTrue(backup.length() > 0);

      // These changes made after the backup are what the restore must undo: country 99 must be
      // gone and the selected show must come back as 1.
      Db.exec("INSERT INTO country VALUES (99,'Xland','X')");
      Db.exec("UPDATE selected_show SET id_show=NULL");
      Settings.show_selected = -1;

      Gui.click(Gui.item(frame, Text.text[164][Settings.LANG]));
      // A missing file is tried first, and its message must differ from the one given for a
      // successful restore.
      choose(new File(dir, "missing.dsma"));
      assertEquals(Text.text[169][Settings.LANG], Gui.answer("OK"));

      Gui.click(Gui.item(frame, Text.text[164][Settings.LANG]));
      choose(backup);
      assertEquals(Text.text[167][Settings.LANG], Gui.answer("OK"));
      assertEquals(0, Db.count("SELECT COUNT(*) FROM country WHERE id_country=99"));
      assertEquals(3, Db.count("SELECT COUNT(*) FROM dog"));
      assertEquals(1, Settings.show_selected);
      assertEquals("Výstava Brno, Brno", Gui.edt(() -> Gui.<JLabel>get(frame, "show_name").getText()));
      assertTrue(Gui.edt(() -> Gui.<JMenu[]>get(frame, "menus")[0].isEnabled()));
    } finally {
      Gui.run(frame::dispose);
    }
  }

  @Test
  void backupAndRestoreLogInAsTheUserGivenAtTheStart() throws Exception {
    Db.show(0);
    // The open connection is closed and cleared so that MySQL.init opens a new one with the given
    // user and password.
    MySQL.con.close();
    MySQL.con = null;
    MySQL.init("dog_show_manager", Db.USER, Db.PASSWORD);
    try {
      File backup = new File(dir, "dsm.dsma");
      assertTrue(MySQL.backupDatabase(backup));
      Db.exec("DELETE FROM dog");
      assertTrue(MySQL.restoreDatabase(backup));
      assertEquals(3, Db.count("SELECT COUNT(*) FROM dog"));
    } finally {
      // Even when an assertion fails, the connection is closed, the server is stopped with
      // mysqladmin as the same user, and Db.restart is called.
      MySQL.close(false);
      Db.run("mysql/bin/mysqladmin", "--no-defaults", "-u" + Db.USER, "-p" + Db.PASSWORD, "shutdown");
      Db.restart();
    }
  }
}
