/*
 * Accepts only regular files whose path ends in a case-insensitive dsml extension; directories
 * never pass.
 */
package braterio.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Extension Filter for DSML files
 */
public class DsmlFileFilter implements FileFilter {

   public DsmlFileFilter() {
   }

   public boolean accept(File file) {
      // With no dot p is -1, so the whole path is compared.
      int p = file.getPath().lastIndexOf('.');
      boolean boo = (file.getPath().substring(p+1).compareToIgnoreCase("dsml") == 0 && file.isFile());
      return boo;
   }

}
