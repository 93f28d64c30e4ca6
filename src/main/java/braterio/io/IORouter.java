package braterio.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Thread that copies an input stream to the end into an output stream and leaves the output
 * stream open, so that several routers can write one after another into the same stream.
 */
public class IORouter extends Thread {

   private InputStream is;
   private OutputStream os;

   public IORouter(InputStream is, OutputStream os) {
      this.is = is;
      this.os = os;
   }

   public void run() {
      byte[] b = new byte[1024];
      int len;
      // Routers sharing one output stream write whole, one after another, never interleaved.
      synchronized (os) {
         try {
            // An IOException stops the copy quietly, keeping what was written so far, and the lock
            // is released.
            while ((len = is.read(b)) != -1)
               os.write(b, 0, len);
            is.close();
         }
         catch (IOException e) {}
      }
   }

}
