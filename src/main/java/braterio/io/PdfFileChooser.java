package braterio.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extension Filter for chooser dialog
 */
public class PdfFileChooser extends FileFilter {

   public PdfFileChooser() {
   }

   public boolean accept(File file) {
      int p2 = file.getName().lastIndexOf('.');
      boolean boo;
      // Same rule as the archive filter with a three-character extension; a name like ".pdf" fails
      // because the dot must not be first.
      if (p2 > 0 && p2 == file.getName().length()-4)
         boo = (file.getName().substring(p2+1).compareToIgnoreCase("PDF") == 0 || file.isDirectory());
      else
         boo = file.isDirectory();
      return boo;
   }

   public String getDescription() {
      return "Portable Document Format (*.PDF)";
   }

}
