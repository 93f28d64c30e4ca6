package braterio;

import braterio.db.MySQL;
import braterio.item.ItemGroup;
import braterio.item.ItemRange;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Shared fixture: one own server per test JVM, started the way Main starts it (from stubs/, the
 * tests' working directory), and the small show the output and organisation tests work on.
 */
public final class Db {

  /** A user of the running server, for the start against it and for shutting it down. */
  public static final String USER = "dsm", PASSWORD = "dsm-test";

  /**
   * The hook is registered once per JVM, even across restarts, so MySQL.close runs once at exit.
   */
  private static boolean hook = false;

  public static synchronized void start() throws Exception {
    // An open connection means started; restart clears con to start again.
    if (MySQL.con != null) return;
    MySQL.init();
    if (!hook) {
      hook = true;
      Runtime.getRuntime().addShutdownHook(new Thread(() -> MySQL.close(false)));
    }
    // StartTest uses this user to log in against a running server and to shut it down with
    // mysqladmin.
    exec("CREATE USER IF NOT EXISTS 'dsm'@'localhost' IDENTIFIED BY ?", PASSWORD);
    exec("GRANT ALL ON *.* TO 'dsm'@'localhost'");
    ItemGroup.setGrp11Name(Text.text[84][Settings.LANG]);
    ItemRange.setUserTimePattern(Settings.USER_TIME_PATTERN);
  }

  /** Starts the own server again after a test shut it down. */
  public static void restart() throws Exception {
    MySQL.con = null;
    start();
  }

  /** Whether a server answers, asked as MySQL.init() asks. */
  public static boolean ping() throws Exception {
    return run("mysql/bin/mysqladmin", "--no-defaults", "ping") == 0;
  }

  public static int run(String... command) throws Exception {
    // Output is discarded so the child never blocks; only the exit code counts.
    return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
  }

  public static void exec(String sql, Object... values) throws Exception {
    PreparedStatement ps = MySQL.con.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ps.execute();
    ps.close();
  }

  public static int count(String sql, Object... values) throws Exception {
    PreparedStatement ps = MySQL.con.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ResultSet rs = ps.executeQuery();
    // Expects exactly one row; with none, getInt throws.
    rs.next();
    int n = rs.getInt(1);
    ps.close();
    return n;
  }

  /** No shows, dogs or judges; nothing selected. */
  public static void clean() throws Exception {
    start();
    exec("DELETE FROM show_");
    exec("DELETE FROM judge");
    exec("UPDATE selected_show SET id_show=NULL");
    // -1 stands for no selected show, as after a fresh database.
    Settings.show_selected = -1;
  }

  /**
   * Show 1 "Výstava Brno" on 12.-13.6.2027, selected, with owners Novák and Dvořák and the dogs
   * Cézar (Belgický ovčák, group 1), Ajax and Bára (Cairn Terier, group 3); organised up to the
   * given step: 1 the groups on the days, 2 catalogue numbers, 3 two rings.
   */
  public static void show(int steps) throws Exception {
    clean();
    exec("INSERT INTO show_ VALUES (1,'Výstava Brno','Brno')");
    exec("INSERT INTO showday VALUES (1,1,'2027-06-12'),(2,1,'2027-06-13')");
    exec("UPDATE selected_show SET id_show=1");
    Settings.show_selected = 1;
    // text columns hold '' where empty, as the program's forms save them
    exec("INSERT INTO owner VALUES (1,'Ing.','Jan','Novák','','Dlouhá','12','Brno','60200',0,1),"
      + "(2,'','Petr','Dvořák','','Krátká','3','Olomouc','77900',0,1)");
    exec("INSERT INTO dog VALUES (1,15,1,2,'Cézar','CH','ČLP/BO/1','2025-03-01','černá','','','','',1,1,'V1'),"
      + "(2,3,1,5,'Ajax','','ČLP/CT/2','2024-01-02','','','','','',1,1,''),"
      + "(3,3,0,5,'Bára','','ČLP/CT/3','2024-05-06','','','','','',2,1,'')");
    // The steps are cumulative: each one builds on the ones below it.
    if (steps >= 1) exec("INSERT INTO groupday VALUES (1,1),(2,3)");
    if (steps >= 2) exec("INSERT INTO dognum VALUES (1,1),(2,2),(3,3)");
    if (steps >= 3) {
      exec("INSERT INTO judge VALUES (1,'MVDr.','Eva','Horáková','',0),(2,'','Karel','Říha','',0)");
      exec("INSERT INTO ring VALUES (1,1,1,1,''),(2,2,2,2,'A')");
      // Ring 1 holds number 1 without a time; ring 2 holds numbers 2 to 3 at 09:30, which the
      // outputs print as 9:30.
      exec("INSERT INTO showring VALUES (1,1,1,NULL),(2,2,3,'09:30')");
    }
  }
}
