/*
 * Swing chooser filter that lists directories and files ending in a case-insensitive .PDF
 * extension, with the label the chooser shows for it.
 */
package braterio.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extension Filter for chooser dialog
 */
public class PdfFileFilter extends FileFilter {

   public PdfFileFilter() {
   }

   public boolean accept(File file) {
      int dot = file.getName().lastIndexOf('.');
      boolean accepted;
      // The dot must be four from the end and not first, e.g. "x.pdf" has length 5 and dot 1.
      if (dot > 0 && dot == file.getName().length()-4)
         accepted = (file.getName().substring(dot+1).compareToIgnoreCase("PDF") == 0 || file.isDirectory());
      else
         accepted = file.isDirectory();
      return accepted;
   }

   public String getDescription() {
      return "Portable Document Format (*.PDF)";
   }

}
