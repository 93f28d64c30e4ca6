package braterio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread that reads a child process's output stream to the end and drops it, so that the child
 * never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {

   private InputStream is;

   public StreamGobbler(InputStream is) {
      this.is = is;
   }

   public void run() {
      byte[] b = new byte[1024];
      try {
         while (is.read(b) != -1);
         is.close();
      }
      catch (IOException e) {}
   }

}
