/*
 * Tests the program's starts, exit, error handler and licence check against the server that Db
 * manages. System.exit is turned into an exception that records the status, so the test JVM
 * survives. Code that shows dialogs or exits runs on its own thread, while the test thread answers
 * through Gui.answer and compares the returned text with the expected message. After each test,
 * releaseExit removes the trap and starts the server again, because several tests shut it down.
 */
package braterio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import braterio.db.MySQL;
import braterio.gui.FrameMain;
import braterio.gui.Gui;
import braterio.gui.WindowSplash;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The two starts, exit, the error handler and the licence check. */
class StartTest {

  /** Turns System.exit into an exception, so that the test JVM lives on. */
  static final class NoExit extends SecurityManager {
    /**
     * Volatile because checkExit runs on the exiting thread while the test thread reads the
     * status.
     */
    volatile Integer status;

    /**
     * Allows every other permission, so installing this manager changes nothing but exit.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int code) {
      status = code;
      // Throwing cancels the exit, and the calling thread ends with this exception.
      throw new SecurityException("exit " + code);
    }
  }

  private NoExit noExit;

  @SuppressWarnings("removal")
  private NoExit trapExit() {
    noExit = new NoExit();
    System.setSecurityManager(noExit);
    return noExit;
  }

  @AfterEach
  @SuppressWarnings("removal")
  void releaseExit() throws Exception {
    // Removed only when this test installed it.
    if (noExit != null) System.setSecurityManager(null);
    noExit = null;
    // Clears any default handler the code under test installed, so it cannot carry over into later
    // tests.
    Thread.setDefaultUncaughtExceptionHandler(null);
    // Brings the server back if the test stopped it; start returns at once while MySQL.con is set.
    Db.start();
  }

  private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
    // Polls up to 200 times at 100 ms, about 20 seconds, then asserts once more, so a timeout
    // fails the test.
    for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(100);
    assertTrue(condition.call());
  }

  @Test
  void ownServerCreatesTheDatabaseOpensTheWindowAndShutsDown() throws Exception {
    Db.start();
    Db.exec("DROP DATABASE dog_show_manager");
    MySQL.close(false);
    // The server no longer answers, so restart must start it again and create the database anew.
    assertFalse(Db.ping());

    Db.restart();
    // Table and row counts of a freshly created database; nothing is selected yet.
    assertEquals(14, Db.count("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='dog_show_manager'"));
    assertEquals(422, Db.count("SELECT COUNT(*) FROM breed"));
    assertEquals(11, Db.count("SELECT COUNT(*) FROM class"));
    assertEquals(1, Db.count("SELECT COUNT(*) FROM country WHERE country='Česká Republika'"));
    assertEquals(-1, Settings.show_selected);

    FrameMain frame = Gui.edt(FrameMain::new);
    assertTrue(Gui.edt(frame::isShowing));
    Gui.run(frame::dispose);
  }

  @Test
  void startsAgainstARunningServerAndLeavesItRunningButEndsOnARefusedLogin() throws Exception {
    Db.show(0);
    // Drops the connection so that init logs in afresh against the still running server.
    MySQL.con.close();
    MySQL.con = null;
    Settings.show_selected = -1;

    NoExit exit = trapExit();
    // A wrong password shows two messages and then exits with status 1, all on this thread.
    Thread refused = new Thread(() -> {
      try {
        MySQL.init("dog_show_manager", Db.USER, "wrong");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    refused.start();
    assertTrue(Gui.answer("OK").startsWith(Text.text[87][Settings.LANG]));
    assertEquals(Text.text[53][Settings.LANG], Gui.answer("OK"));
    refused.join(10000);
    assertEquals(1, exit.status);

    MySQL.con = null;
    MySQL.init("dog_show_manager", Db.USER, Db.PASSWORD);
    // The correct login restores show 1 from the database as the selected show.
    assertEquals(1, Settings.show_selected);
    assertEquals(3, Db.count("SELECT COUNT(*) FROM dog"));
    MySQL.close(false);
    // Closing leaves a server the program did not start running.
    assertTrue(Db.ping());

    // Stops that server with the test user, then restarts the fixture's own server.
    assertEquals(0, Db.run("mysql/bin/mysqladmin", "--no-defaults", "-u" + Db.USER, "-p" + Db.PASSWORD, "shutdown"));
    Db.restart();
  }

  @Test
  void wrongNumberOfArgumentsEndsAsTheDemoWithAnInvalidLicence() throws Exception {
    File licence = new File("licence/test.dsml");
    licence.getParentFile().mkdirs();
    try (Writer w = new OutputStreamWriter(Files.newOutputStream(licence.toPath()), StandardCharsets.UTF_16)) {
      w.write("x\0Jan\0Novak\n");
    }
    Thread main = new Thread(() -> {
      try {
        // A single argument; the test expects the demo mode and message 85.
        Main.main(new String[] {"dog_show_manager"});
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    try {
      main.start();
      assertEquals(Text.text[85][Settings.LANG], Gui.answer("OK"));
      main.join(10000);
      assertFalse(main.isAlive());
      assertTrue(Settings.demo);
    } finally {
      // Deleted in finally so that later starts do not find the licence file.
      licence.delete();
    }
  }

  @Test
  void exitAsksWithTabsOpenThenShutsTheOwnServerDown() throws Exception {
    Db.clean();
    FrameMain frame = Gui.edt(FrameMain::new);
    Gui.press(Gui.item(frame, Text.text[62][Settings.LANG]));
    assertEquals(1, Gui.<JTabbedPane>get(frame, "work_area").getTabCount());
    NoExit exit = trapExit();

    // Closing is dispatched later on the event thread, leaving the test thread free to answer the
    // confirmation.
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    // Answering with button 8 keeps the window open and the server running.
    assertEquals(Text.text[55][Settings.LANG], Gui.answer(Text.text[8][Settings.LANG]));
    assertTrue(Gui.edt(frame::isShowing));
    assertTrue(Db.ping());

    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    // Answering with button 7 shows the closing splash, stops the server and exits with 0.
    Gui.answer(Text.text[7][Settings.LANG]);
    WindowSplash splash = Gui.window(WindowSplash.class);
    assertEquals("Ukon\u010duji ...", Gui.edt(() -> Gui.component(splash, javax.swing.JLabel.class).getText()));
    waitFor(() -> exit.status != null);
    assertEquals(0, exit.status);
    assertFalse(Db.ping());
    // Disposes leftover windows and clears the connection, so the next start begins fresh.
    Gui.run(() -> {
      for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
    });
    MySQL.con = null;
  }

  @Test
  void errorHandlerLogsShowsAndEnds() throws Exception {
    Db.start();
    NoExit exit = trapExit();
    File log = new File("errors.log");
    // The handler shows a dialog, writes the message to errors.log, stops the server and exits
    // with 1.
    Thread t = new Thread(() -> ExceptionHandler.handle(new IllegalStateException("test fault 42")));
    t.start();
    assertEquals(Text.text[53][Settings.LANG], Gui.answer("OK"));
    t.join(10000);
    assertEquals(1, exit.status);
    assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("test fault 42"));
    assertFalse(Db.ping());
    MySQL.con = null;
  }
}
