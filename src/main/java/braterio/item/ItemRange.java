/*
 * Named span of numbers from..to with an optional time, ordered by its start and shown with a time
 * pattern shared by all instances.
 */
package braterio.item;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ItemRange implements Comparable<ItemRange> {

   private String name;
   private short from;
   private short to;
   private Date time;
   private static String pattern = null;

   public ItemRange(String r_name, short r_from, short r_to) {
      this.name = r_name;
      this.from = r_from;
      this.to = r_to;
      this.time = null;
   }

   public Date time() {
      return this.time;
   }

   public void setTime(Date time) {
      this.time = time;
   }

   public static void setUserTimePattern(String user_time_pattern) {
      // Only the first call sets the pattern, so every range formats times the same way.
      if (ItemRange.pattern == null)
         ItemRange.pattern = user_time_pattern;
   }

   public short from() {
      return this.from;
   }

   public short to() {
      return this.to;
   }

   public String name() {
      return this.name;
   }

   public String toString() {
      // Count and bounds appear only when from is positive, e.g. "A", 5 to 8 gives "A (4) 5~8"; a
      // set time follows in brackets.
      return this.name+(this.from > 0 ? " ("+(this.to-this.from+1)+") "+this.from+'~'+this.to : "")+(this.time != null ? " ["+(new SimpleDateFormat(ItemRange.pattern)).format(this.time)+']' : "");
   }

   public int compareTo(ItemRange another) {
      // Both shorts widen to int, so the difference cannot overflow; ranges sort by ascending
      // start.
      return this.from-another.from;
   }

}
