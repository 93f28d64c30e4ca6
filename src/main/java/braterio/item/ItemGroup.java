/*
 * Wraps a group number; numbers above 10 show one shared name set through setGrp11Name, the rest
 * show their digits.
 */
package braterio.item;

public final class ItemGroup {

   private byte id;
   private static String grp11_name = null;

   public ItemGroup(byte id) {
      this.id = id;
   }

   public static void setGrp11Name(String grp11_name) {
      // Only the first call takes effect; later names are ignored.
      if (ItemGroup.grp11_name == null)
         ItemGroup.grp11_name = grp11_name;
   }

   public byte id() {
      return this.id;
   }

   public String toString() {
      String text;
      // Before any name is set this returns null.
      if (this.id > 10)
         text = ItemGroup.grp11_name;

      else
         text = Byte.toString(this.id);
      return text;
   }

}
