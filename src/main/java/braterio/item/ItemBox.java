/*
 * Pairs an int array identifier with the name that toString shows, and offers a static
 * element-by-element comparison of two such arrays.
 */
package braterio.item;

public final class ItemBox {

   private int[] id;
   private String name;

   public ItemBox(int[] id, String name) {
      this.id = id;
      this.name = name;
   }

   public static boolean same(int[] idc1, int[] idc2) {
      boolean result;
      if (idc1 == idc2)
         result = true;
      else if (!(idc1 == null && idc2 != null) && !(idc1 != null && idc2 == null)) {
         if (idc1.length != idc2.length)
            result = false;
         else {
            int p = 0;
            for(; p < idc1.length; p++) {
               if (idc1[p] != idc2[p])
                  break;
            }
            // The loop breaks at the first mismatch, so equal means it ran to the end; two empty
            // arrays match.
            result = (p == idc1.length);
         }
      }
      else {
         result = false;
      }
      return result;
   }

   public int[] id() {
      return this.id;
   }

   public String toString() {
      return this.name;
   }

}
