/*
 * Holds global settings: the user names and demo flag (Main overwrites them when exactly one valid
 * licence is found), the text language column, and date and time patterns for display and SQL.
 */
package braterio;

public final class Settings
{

  public static String fn = "Zku" + ((char)353) + "ebn" + ((char)237) + ' ' + "verze" + " (max. 20 ps"+((char)367)+')';
  public static String on = "Dog Show Manager" + " - " + fn;
  public static boolean demo = true;
  public final static byte LANG = 0;

  public static int show_selected = -1;

  public final static String USER_DATE_PATTERN = "d.M.yyyy";
  public final static String SQL_DATE_PATTERN = "yyyy-MM-dd";
  public final static String USER_TIME_PATTERN = "H:mm";
  public final static String SQL_TIME_PATTERN = "HH:mm";

}
