/*
 * Ends the program on a fatal error. It closes the database, prints the trace (with the thread,
 * when known) to standard error, appends a timestamped copy to errors.log, shows an error dialog
 * and exits with status 1. It works both as the default uncaught-exception handler and as a static
 * entry point for caught throwables.
 */
package braterio;

import braterio.db.MySQL;

public final class ExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler
{

  private final static String logfilename = "errors.log";

  private static void handle(java.lang.Thread t, java.lang.Throwable e)
  {
    MySQL.close(false);
    java.io.StringWriter s = new java.io.StringWriter();
    e.printStackTrace(new java.io.PrintWriter(s));
    java.lang.System.err.println((t == null ? "" : t.toString() + '\n') + s.toString());
    boolean logged = true;
    try
    {
      java.io.FileWriter fw = new java.io.FileWriter(logfilename, true);
      java.util.Calendar c = java.util.Calendar.getInstance();
      // The time parts are not zero-padded, so five past nine and three seconds is written as
      // 9:5:3.
      fw.write(">>>  " +
               java.text.DateFormat.getDateInstance().format(c.getTime()) + ' ' +
               c.get(java.util.Calendar.HOUR_OF_DAY) + ':' +
               c.get(java.util.Calendar.MINUTE) + ':' +
               c.get(java.util.Calendar.SECOND) +
               (t == null ? "" : '\n' + t.toString()) + '\n' + s.toString() + "\n\n");
      fw.close();
      // Returning here still runs the finally block, so the dialog and the exit happen after a
      // successful write as well.
      return;
    }
    catch(java.io.IOException exc)
    {
      logged = false;
      java.lang.System.err.println("Error during writing to logfile.");
      exc.printStackTrace();
    }
    finally
    {
      try
      {
        s.close();
      }
      catch(java.io.IOException ie){}
      // Row 53 is the message and row 52 the title; row 54 is appended only when the log file
      // could not be written.
      javax.swing.JOptionPane.showMessageDialog( null,
                                                 Text.text[53][Settings.LANG] + (logged ? "" : "\n\n" +
                                                 Text.text[54][Settings.LANG]),
                                                 Text.text[52][Settings.LANG],
                                                 javax.swing.JOptionPane.ERROR_MESSAGE );
      java.lang.System.exit(1);
    }
  }

  public static void handle(java.lang.Throwable e)
  {
    handle(null, e);
  }


  public void uncaughtException(java.lang.Thread t, java.lang.Throwable e)
  {
    handle(t, e);
  }

}
