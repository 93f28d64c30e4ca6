package braterio.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extension Filter for chooser dialog
 */
public class DsmaFileChooser extends FileFilter {

   public DsmaFileChooser() {
   }

   public boolean accept(File file) {
      // Directories always pass so the dialog can browse; a file passes only with a dot not first
      // and exactly four characters after it, any case.
      int p2 = file.getName().lastIndexOf('.');
      boolean boo;
      if (p2 > 0 && p2 == file.getName().length()-5)
         boo = (file.getName().substring(p2+1).compareToIgnoreCase("DSMA") == 0 || file.isDirectory());
      else
         boo = file.isDirectory();
      return boo;
   }

   public String getDescription() {
      return "Dog Show Manager Archive (*.DSMA)";
   }

}
