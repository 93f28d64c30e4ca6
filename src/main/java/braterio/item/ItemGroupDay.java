/*
 * Named day with an id whose groups are kept in ascending id order by addGroup; groups() hands out
 * the live list.
 */
package braterio.item;

import java.util.LinkedList;

public final class ItemGroupDay {

   private int id;
   private String name;
   private LinkedList<ItemGroup> groups;

   public ItemGroupDay(int id, String name) {
      this.id = id;
      this.name = name;
      this.groups = new LinkedList<ItemGroup>();
   }

   public int id() {
      return this.id;
   }

   public String toString() {
      return this.name;
   }

   public void addGroup(ItemGroup group) {
      int pos = 0;
      for(ItemGroup g : this.groups) {
         // Inserts before the first group with an equal or larger id, so a duplicate goes ahead of
         // the existing one; ids 3,7 plus 5 give 3,5,7.
         if (group.id() <= g.id()) {
            this.groups.add(pos, group);
            return;
         }
         pos++;
      }
      // Empty list or every id smaller.
      this.groups.addLast(group);
   }

   public LinkedList<ItemGroup> groups() {
      return this.groups;
   }

}
