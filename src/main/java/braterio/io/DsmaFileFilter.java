/*
 * Swing chooser filter that lists directories and files ending in a case-insensitive .DSMA
 * extension, with the label the chooser shows for it.
 */
package braterio.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extension Filter for chooser dialog
 */
public class DsmaFileFilter extends FileFilter {

   public DsmaFileFilter() {
   }

   public boolean accept(File file) {
      int dot = file.getName().lastIndexOf('.');
      boolean accepted;
      // The dot must be five from the end and not first, e.g. "a.dsma" has length 6 and dot 1.
      if (dot > 0 && dot == file.getName().length()-5)
         accepted = (file.getName().substring(dot+1).compareToIgnoreCase("DSMA") == 0 || file.isDirectory());
      else
         accepted = file.isDirectory();
      return accepted;
   }

   public String getDescription() {
      return "Dog Show Manager Archive (*.DSMA)";
   }

}
