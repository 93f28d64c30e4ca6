/*
 * Starts the application. It installs the fatal-error handler first, so every later exception ends
 * in ExceptionHandler. It then reads licence files to replace the demo identity in Settings and
 * shows a splash window. Next it connects to MySQL with zero, two or three command-line arguments,
 * and finally builds the main frame before closing the splash.
 */
package braterio;

import braterio.db.MySQL;
import braterio.gui.FrameMain;
import braterio.gui.WindowSplash;
import braterio.gui.dialog.DialogLicenceSelector;
import braterio.item.ItemGroup;
import braterio.item.ItemLicence;
import braterio.item.ItemRange;

import java.util.Vector;

public final class Main
{

  /**
   * The first line of each file, read as UTF-16 and split on NUL, must hold exactly three fields:
   * a decimal checksum and two encoded strings. A file is accepted only when the checksum, reduced
   * by every decoded character code of both fields, reaches zero. A missing licence directory
   * makes listFiles return null and leaves the demo settings unchanged.
   */
  private static void setUser() throws java.io.IOException
  {
    java.io.File[] licence = (new java.io.File("licence")).listFiles(new braterio.io.DsmlFileFilter());
    if(licence != null && licence.length > 0)
    {
      Vector v = new Vector();
      final String KEY = "u";
      for(int i = 0; i < licence.length; i++)
      {
        java.io.BufferedReader br = new java.io.BufferedReader( new java.io.InputStreamReader( new java.io.FileInputStream(licence[i]), "UTF-16" ) );
        String[] line = ((String)br.readLine()).split("\0");
        br.close();
        if(line.length == 3)
        {
          int n;
          try
          {
            n = Integer.parseInt(line[0]);
          }
          catch(NumberFormatException aaa)
          {
            continue;
          }
          StringBuffer on = new StringBuffer();
          String of = line[1];
          char[] c = of.toCharArray();
          char d = KEY.charAt(0);
          // Decoding walks the field from its last character back to its first, subtracting an
          // offset that starts at 'u' (117) and grows by 11 per character, so the output comes out
          // reversed. For example, codes 200, 150 yield 33 then 72, and n drops by 105.
          for(int j = c.length - 1; j >= 0; j--)
          {
            n -= c[j] - d;
            on.append( (char)(c[j] - d) );
            d += 11;
          }
          of = on.toString();
          StringBuffer fn = new StringBuffer();
          String nf = line[2];
          c = nf.toCharArray();
          // The offset restarts at 'u' for the second field, so both fields are encoded
          // independently.
          d = KEY.charAt(0);
          for(int j = c.length - 1; j >= 0; j--)
          {
            n -= c[j] - d;
            fn.append( (char)(c[j] - d) );
            d += 11;
          }
          nf = fn.toString();
          if(n == 0)
          {
            v.addElement( new ItemLicence(nf, of) );
          }
        }
      }
      // Exactly one valid licence sets the user names and ends demo mode; several are passed to
      // the selector dialog; none keeps the defaults.
      if( v.size() == 1 )
      {
        Settings.fn = ((ItemLicence)(v.get(0))).toString();
        Settings.on = ((ItemLicence)(v.get(0))).on();
        Settings.demo = false;
      }
      else if( v.size() > 1 )
      {
        new DialogLicenceSelector(v);
      }
    }
  }


  public static void main(String[] s) throws Exception
  {
    java.lang.Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
    javax.swing.JFrame.setDefaultLookAndFeelDecorated(false);
    javax.swing.JDialog.setDefaultLookAndFeelDecorated(false);

    setUser();
    final javax.swing.JWindow w = new WindowSplash("Dog Show Manager");
    ItemGroup.setGrp11Name(Text.text[84][Settings.LANG]);
    ItemRange.setUserTimePattern(Settings.USER_TIME_PATTERN);

    // One argument, or four or more, is rejected with a dialog; a missing third argument becomes
    // an empty string.
    if(s.length < 1)
    {
      MySQL.init();
    }
    else if(s.length > 1 && s.length < 4)
    {
      MySQL.init(s[0], s[1], (s.length > 2 ? s[2] : ""));
    }
    else
    {
      w.dispose();
      javax.swing.JOptionPane.showMessageDialog( null,
                                                 Text.text[85][Settings.LANG],
                                                 Text.text[13][Settings.LANG],
                                                 javax.swing.JOptionPane.ERROR_MESSAGE );
      return;
    }

    new FrameMain();
    w.dispose();
  }

}
