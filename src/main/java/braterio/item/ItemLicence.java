/*
 * Holds a licence's full name, which toString shows, and its short name, which on() returns.
 */
package braterio.item;

public final class ItemLicence {

   private String fn;
   private String on;

   public ItemLicence(String full_name, String short_name) {
      this.fn = full_name;
      this.on = short_name;
   }

   public String on() {
      return this.on;
   }

   public String toString() {
      return this.fn;
   }

}
