package braterio;

import braterio.db.MySQL;
import braterio.item.ItemGroup;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * PDF outputs of the selected show (menu Vystupy). Each method writes an A4 document to the file
 * and returns false on any failure; FrameMain calls them only when every dog of the show has a
 * catalogue number inside a ring's range.
 */
public final class PDF {

  /** Writes the pages of one output into an open document. */
  private interface Content {
    /**
     * Anything thrown here ends the output in make, which then returns false.
     */
    void write(Document doc, String show) throws Exception;
  }

  // Helvetica in the Cp1250 encoding prints the Czech letters without a font file.
  private static final Font NORMAL = font(BaseFont.HELVETICA, 10);
  /**
   * A font that cannot be created fails class loading through font's IllegalStateException, before
   * any make can return false.
   */
  private static final Font BOLD = font(BaseFont.HELVETICA_BOLD, 10);
  private static final Font HEADING = font(BaseFont.HELVETICA_BOLD, 12);
  private static final Font TITLE = font(BaseFont.HELVETICA_BOLD, 16);

  // The owner's columns, named apart from the judge's.
  private static final String OWNER = "o.id_owner,o.title1 o_title1,o.firstname o_firstname,o.surname o_surname,"
    + "o.title2 o_title2,o.street,o.number,o.postalcode,o.town,co.country";

  // The owners of the show with their dogs' catalogue numbers, by surname and first name.
  private static final String OWNERS = "SELECT " + OWNER + ","
    + "GROUP_CONCAT(dn.num_cat ORDER BY dn.num_cat SEPARATOR ', ') nums "
    + "FROM owner o LEFT JOIN country co ON co.id_country=o.id_country "
    + "LEFT JOIN dog d ON d.id_owner=o.id_owner LEFT JOIN dognum dn ON dn.id_dog=d.id_dog "
    + "WHERE o.id_show=? GROUP BY o.id_owner ORDER BY o.surname,o.firstname";

  // Every numbered dog of the show with its breed, class, owner and the ring whose range holds
  // its number; the caller appends further conditions and the order.
  private static final String DOGS = "SELECT dn.num_cat,d.title,d.dogname,d.sex,d.num_reg,d.born,d.color,d.exam,"
    + "d.father,d.mother,d.breeder,d.result,b.breed,b.group_fci,c.class,sd.showdate,r.id_ring,r.ringnumber,"
    + "r.ringnumber1,sr.showtime,j.title1 j_title1,j.firstname j_firstname,j.surname j_surname,j.title2 j_title2,"
    + OWNER + " FROM dog d JOIN dognum dn ON dn.id_dog=d.id_dog JOIN breed b ON b.id_breed=d.id_breed "
    + "JOIN class c ON c.id_class=d.id_class JOIN owner o ON o.id_owner=d.id_owner "
    + "LEFT JOIN country co ON co.id_country=o.id_country JOIN showday sd ON sd.id_show=d.id_show "
    + "JOIN ring r ON r.id_showday=sd.id_showday JOIN judge j ON j.id_judge=r.id_judge "
    + "JOIN showring sr ON sr.id_ring=r.id_ring AND dn.num_cat BETWEEN sr.num_cat1 AND sr.num_cat2 "
    + "WHERE d.id_show=? ";


  /**
   * Vstupni listy: one page per owner with the owner's dogs, their rings and times, and the text
   * stored by DialogInListText.
   */
  public static boolean makeInLists(File file) {
    return make(file, (doc, show) -> {
      ResultSet txt = query("SELECT txt FROM in_list_text");
      // With no row in in_list_text the text is empty; it is read once and printed under every
      // owner's table.
      String text = txt.next() ? txt.getString(1) : "";
      close(txt);
      ResultSet owners = query(OWNERS, Settings.show_selected);
      while (owners.next()) {
        // OWNERS also lists owners whose dogs have no number or no ring. DOGS drops those dogs, so
        // such an owner gets no rows here.
        ResultSet rs = query(DOGS + "AND d.id_owner=? ORDER BY dn.num_cat", Settings.show_selected, owners.getInt("id_owner"));
        // An owner without rows is skipped before newPage, so no page is started for them.
        if (!rs.next()) {
          close(rs);
          continue;
        }
        // The empty first page is not kept, so two owners give two pages, as the test counts.
        doc.newPage();
        title(doc, 70, show);
        doc.add(new Paragraph(person(owners, "o_"), HEADING));
        doc.add(new Paragraph(address(owners), NORMAL));
        // Seven widths for seven labels. Cells fill rows left to right, so a count that differs
        // shifts every following row.
        PdfPTable table = table(new float[] {1, 4, 3, 2, 2, 1, 1}, 127, 111, 113, 114, 141, 139, 143);
        // The first row was already consumed by the check above, hence do-while.
        do {
          cells(table, NORMAL, rs.getString("num_cat"), name(rs), rs.getString("breed"), rs.getString("class"),
            date(rs, "showdate"), ring(rs), time(rs));
        } while (rs.next());
        // Closes the statement, and with it this result set, before the next owner's query.
        close(rs);
        doc.add(table);
        doc.add(new Paragraph(text, NORMAL));
      }
      close(owners);
    });
  }

  /**
   * Posudky: one judgement sheet per dog in catalogue order, without the dog's name and owner.
   */
  public static boolean makeJudgements(File file) {
    return make(file, (doc, show) -> {
      // DOGS also carries the dog's name and owner, but the sheet prints neither of them.
      ResultSet rs = query(DOGS + "ORDER BY dn.num_cat", Settings.show_selected);
      while (rs.next()) {
        doc.newPage();
        title(doc, 71, show);
        // Arguments alternate a label index and a value, eight pairs here.
        doc.add(pairs(141, date(rs, "showdate"), 139, ring(rs), 64, person(rs, "j_"),
          127, rs.getString("num_cat"), 113, rs.getString("breed"), 112, sex(rs), 114, rs.getString("class"),
          118, date(rs, "born")));
        // ruled area for the written judgement
        PdfPTable lines = new PdfPTable(1);
        lines.setWidthPercentage(100);
        lines.setSpacingBefore(15);
        lines.setSpacingAfter(25);
        // Sixteen lines of 24 points give 384 points of writing space.
        for (int i = 0; i < 16; i++) {
          PdfPCell cell = new PdfPCell(new Phrase(""));
          cell.setFixedHeight(24);
          cell.setBorder(Rectangle.BOTTOM);
          lines.addCell(cell);
        }
        doc.add(lines);
        doc.add(new Paragraph(Text.text[160][Settings.LANG] + ": ______________________________", BOLD));
        doc.add(new Paragraph(" "));
        doc.add(new Paragraph(Text.text[64][Settings.LANG] + ": ______________________________", BOLD));
      }
      close(rs);
    });
  }

  /**
   * Kniha rozhodciho: one page per ring with its dogs in catalogue order, the breed as a
   * sub-heading where it changes, and an empty column for the award.
   */
  public static boolean makeRichterBuch(File file) {
    return make(file, (doc, show) -> {
      // Ordering by day and ring first keeps each ring's rows together; the ring change below
      // relies on this.
      ResultSet rs = query(DOGS + "ORDER BY sd.showdate,r.ringnumber,r.ringnumber1,dn.num_cat", Settings.show_selected);
      PdfPTable table = null;
      // -1 stands for no ring yet, so the first row opens a page.
      int ring = -1;
      String breed = null;
      while (rs.next()) {
        if (rs.getInt("id_ring") != ring) {
          // The finished ring's table is added before the page break, so each ring starts on a
          // page of its own.
          if (table != null) doc.add(table);
          doc.newPage();
          title(doc, 72, show);
          doc.add(pairs(141, date(rs, "showdate"), 139, ring(rs), 64, person(rs, "j_")));
          table = table(new float[] {1, 4, 1, 3, 3}, 127, 113, 112, 114, 160);
          ring = rs.getInt("id_ring");
          // Reset so the first breed of each ring gets its heading, even when the previous ring
          // ended with the same breed.
          breed = null;
        }
        if (!rs.getString("breed").equals(breed)) {
          breed = rs.getString("breed");
          PdfPCell cell = new PdfPCell(new Phrase(breed, BOLD));
          // The heading row spans all five columns.
          cell.setColspan(5);
          table.addCell(cell);
        }
        // The last cell is left empty for the award.
        cells(table, NORMAL, rs.getString("num_cat"), breed, sex(rs), rs.getString("class"), "");
      }
      close(rs);
      if (table != null) doc.add(table);
    });
  }

  /**
   * Seznam plemen: the breeds of the show's dogs by FCI group with their counts and catalogue
   * numbers, and the totals.
   */
  public static boolean makeBreedList(File file) {
    return make(file, (doc, show) -> {
      title(doc, 74, show);
      PdfPTable table = table(new float[] {1, 5, 1, 1, 1, 2}, 105, 113, 136, 137, 142, 127);
      int[] total = new int[3];
      // The sums over the comparisons count dogs with non-zero and with zero sex, and COUNT(*)
      // counts all of them. Only dogs with a catalogue number count, because of the inner join
      // with dognum.
      ResultSet rs = query("SELECT b.group_fci,b.breed,SUM(d.sex<>0),SUM(d.sex=0),COUNT(*),MIN(dn.num_cat),MAX(dn.num_cat) "
        + "FROM dog d JOIN breed b ON b.id_breed=d.id_breed JOIN dognum dn ON dn.id_dog=d.id_dog "
        + "WHERE d.id_show=? GROUP BY b.id_breed,b.group_fci,b.breed ORDER BY b.group_fci,b.breed", Settings.show_selected);
      while (rs.next()) {
        // Columns 3 to 5 add up into the totals. For example, 1,0,1 and 1,1,2 give 2 1 3.
        for (int i = 0; i < 3; i++) total[i] += rs.getInt(i + 3);
        // The range runs from the lowest to the highest number of the breed. For example, numbers
        // 2 and 3 print as "2 - 3".
        cells(table, NORMAL, new ItemGroup(rs.getByte(1)).toString(), rs.getString(2), rs.getString(3), rs.getString(4),
          rs.getString(5), rs.getString(6) + " - " + rs.getString(7));
      }
      close(rs);
      cells(table, BOLD, "", Text.text[144][Settings.LANG], Integer.toString(total[0]), Integer.toString(total[1]), Integer.toString(total[2]), "");
      doc.add(table);
    });
  }

  /**
   * Prehled kruhu: per show day, each ring with its judge and catalogue ranges, named after the
   * breed of their first number as the ring panel does.
   */
  public static boolean makeRingList(File file) {
    return make(file, (doc, show) -> {
      title(doc, 75, show);
      // Each range is named only after the breed of its first number. The inner join on num_cat1
      // drops a range whose first number belongs to no dog of the show.
      ResultSet rs = query("SELECT sd.showdate,r.id_ring,r.ringnumber,r.ringnumber1,j.title1 j_title1,j.firstname j_firstname,"
        + "j.surname j_surname,j.title2 j_title2,sr.num_cat1,sr.num_cat2,sr.showtime,b.breed "
        + "FROM showring sr JOIN ring r ON r.id_ring=sr.id_ring JOIN showday sd ON sd.id_showday=r.id_showday "
        + "JOIN judge j ON j.id_judge=r.id_judge JOIN dognum dn ON dn.num_cat=sr.num_cat1 "
        + "JOIN dog d ON d.id_dog=dn.id_dog AND d.id_show=sd.id_show JOIN breed b ON b.id_breed=d.id_breed "
        + "WHERE sd.id_show=? ORDER BY sd.showdate,r.ringnumber,r.ringnumber1,sr.num_cat1", Settings.show_selected);
      PdfPTable table = null;
      String day = null;
      int ring = -1;
      while (rs.next()) {
        // Each new show day gets its own heading and a fresh table.
        if (!date(rs, "showdate").equals(day)) {
          if (table != null) doc.add(table);
          day = date(rs, "showdate");
          doc.add(new Paragraph(Text.text[141][Settings.LANG] + ": " + day, HEADING));
          table = table(new float[] {1, 4, 2, 4, 1, 1}, 139, 64, 127, 113, 142, 143);
        }
        // Ring and judge print only on the first range of each ring; later ranges of that ring
        // leave both cells blank.
        boolean first = rs.getInt("id_ring") != ring;
        ring = rs.getInt("id_ring");
        // The count is num_cat2 - num_cat1 + 1, so "2 - 3" gives 2.
        cells(table, NORMAL, first ? ring(rs) : "", first ? person(rs, "j_") : "",
          rs.getInt("num_cat1") + " - " + rs.getInt("num_cat2"), rs.getString("breed"),
          Integer.toString(rs.getInt("num_cat2") - rs.getInt("num_cat1") + 1), time(rs));
      }
      close(rs);
      if (table != null) doc.add(table);
    });
  }

  /**
   * Seznam psu (catalogue false): one table of the dogs by catalogue number. Povystavni katalog
   * (catalogue true): the dogs with all their data and awards, headed wherever FCI group, breed,
   * sex or class changes.
   */
  public static boolean makeDogList(File file, final boolean catalogue) {
    return make(file, (doc, show) -> {
      title(doc, catalogue ? 161 : 76, show);
      PdfPTable table = table(new float[] {1, 4, 3, 1, 2, 3}, 127, 111, 113, 112, 114, 115);
      // Holds the group, breed, sex and class printed last. It starts as nulls, so the first dog
      // prints all four.
      String[] last = new String[4];
      ResultSet rs = query(DOGS + "ORDER BY dn.num_cat", Settings.show_selected);
      while (rs.next()) {
        if (!catalogue) {
          cells(table, NORMAL, rs.getString("num_cat"), name(rs), rs.getString("breed"), sex(rs), rs.getString("class"), person(rs, "o_"));
          continue;
        }
        String[] key = {Text.text[105][Settings.LANG] + ' ' + new ItemGroup(rs.getByte("group_fci")), rs.getString("breed"),
          Text.text[rs.getByte("sex") != 0 ? 136 : 137][Settings.LANG], rs.getString("class")};
        // a changed heading repeats the ones below it
        for (int i = 0, changed = 0; i < key.length; i++) {
          if (changed == 0 && key[i].equals(last[i])) continue;
          changed = 1;
          last[i] = key[i];
          // Group and breed take the larger font and more space before them.
          Paragraph heading = new Paragraph(key[i], i < 2 ? HEADING : BOLD);
          heading.setSpacingBefore(i < 2 ? 10 : 4);
          doc.add(heading);
        }
        Paragraph dog = new Paragraph(rs.getString("num_cat") + "   " + name(rs), BOLD);
        dog.setSpacingBefore(4);
        doc.add(dog);
        // label and join leave out empty parts, so a dog without data gives empty lines, which are
        // skipped below.
        String[] lines = {
          join("; ", label(117, rs.getString("num_reg")),
            label(118, date(rs, "born")),
            label(119, rs.getString("color")), label(120, rs.getString("exam"))),
          join("; ", label(121, rs.getString("father")), label(122, rs.getString("mother"))),
          label(123, rs.getString("breeder")),
          label(115, join(", ", person(rs, "o_"), address(rs))),
          label(160, rs.getString("result"))};
        for (String line : lines)
          if (line.length() > 0) doc.add(new Paragraph(line, NORMAL));
      }
      close(rs);
      // Only the list uses the table; the catalogue is written as paragraphs.
      if (!catalogue) doc.add(table);
    });
  }

  /**
   * Seznam vystavovatelu: the owners with their addresses and their dogs' catalogue numbers.
   */
  public static boolean makeOwnerList(File file) {
    return make(file, (doc, show) -> {
      title(doc, 77, show);
      PdfPTable table = table(new float[] {3, 5, 2}, 111, 134, 127);
      // For an owner without numbered dogs, GROUP_CONCAT gives null, which cells prints as a blank
      // cell.
      ResultSet rs = query(OWNERS, Settings.show_selected);
      while (rs.next())
        cells(table, NORMAL, person(rs, "o_"), address(rs), rs.getString("nums"));
      close(rs);
      doc.add(table);
    });
  }


  private static Font font(String name, float size) {
    try {
      return new Font(BaseFont.createFont(name, "Cp1250", BaseFont.NOT_EMBEDDED), size);
    }
    catch (Exception e) {
      // A static initializer cannot throw checked exceptions, hence the wrapping.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Opens the document, hands it with the show's line (name, place and dates) to the content and
   * closes it.
   */
  private static boolean make(File file, Content content) {
    // A4 with margins of 40 points, about 14 mm, on every side.
    Document doc = new Document(PageSize.A4, 40, 40, 40, 40);
    try {
      // The writer must be bound before open. An unwritable path fails here and ends as false.
      PdfWriter.getInstance(doc, new FileOutputStream(file));
      doc.open();
      // Because of the inner join with showday, a show without days has no row. next() is then
      // false and getDate throws, which also ends as false.
      ResultSet rs = query("SELECT s.showname,s.showplace,MIN(d.showdate),MAX(d.showdate) FROM show_ s "
        + "JOIN showday d ON d.id_show=s.id_show WHERE s.id_show=? GROUP BY s.id_show", Settings.show_selected);
      rs.next();
      // For example "12.6.2027 - 13.6.2027"; a one-day show prints only its date.
      String dates = MySQL.dateToUserFormat(rs.getDate(3))
        + (rs.getDate(4).after(rs.getDate(3)) ? " - " + MySQL.dateToUserFormat(rs.getDate(4)) : "");
      String show = join(", ", rs.getString(1), rs.getString(2), dates);
      close(rs);
      // An exception in the content skips doc.close and gives false.
      content.write(doc, show);
      doc.close();
      return true;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private static ResultSet query(String sql, Object... values) throws SQLException {
    // The statement stays open until close(rs) reaches it through getStatement.
    PreparedStatement ps = MySQL.con.prepareStatement(sql);
    // JDBC parameters are numbered from 1.
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    return ps.executeQuery();
  }

  private static void close(ResultSet rs) throws SQLException {
    // Closing the statement also closes its result set.
    rs.getStatement().close();
  }

  private static void title(Document doc, int title, String show) throws Exception {
    doc.add(new Paragraph(Text.text[title][Settings.LANG], TITLE));
    Paragraph p = new Paragraph(show, HEADING);
    p.setSpacingAfter(12);
    doc.add(p);
  }

  /** A full-width table whose header row holds the labels Text.text[labels[i]]. */
  private static PdfPTable table(float[] widths, int... labels) throws Exception {
    PdfPTable table = new PdfPTable(widths);
    table.setWidthPercentage(100);
    table.setSpacingBefore(8);
    table.setSpacingAfter(8);
    // The header row repeats on every page a table spans.
    table.setHeaderRows(1);
    for (int label : labels) cells(table, BOLD, Text.text[label][Settings.LANG]);
    return table;
  }

  private static void cells(PdfPTable table, Font font, String... texts) {
    for (String text : texts) {
      // A null text gives an empty cell.
      PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
      cell.setPadding(3);
      cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
      table.addCell(cell);
    }
  }

  /** A table of label and value pairs, given as label index followed by value. */
  private static PdfPTable pairs(Object... pairs) throws Exception {
    // Values take the wider column, in a 1 to 3 ratio. An odd argument count or a wrong type
    // throws, which ends the output as false.
    PdfPTable table = new PdfPTable(new float[] {1, 3});
    table.setWidthPercentage(100);
    for (int i = 0; i < pairs.length; i += 2) {
      PdfPCell label = new PdfPCell(new Phrase(Text.text[(Integer) pairs[i]][Settings.LANG] + ':', BOLD));
      PdfPCell value = new PdfPCell(new Phrase((String) pairs[i + 1], NORMAL));
      label.setBorder(Rectangle.NO_BORDER);
      value.setBorder(Rectangle.NO_BORDER);
      table.addCell(label);
      table.addCell(value);
    }
    return table;
  }

  /** The non-empty parts joined by the separator. */
  private static String join(String separator, String... parts) {
    StringBuilder sb = new StringBuilder();
    for (String part : parts)
      if (part != null && part.trim().length() > 0) sb.append(sb.length() > 0 ? separator : "").append(part.trim());
    return sb.toString();
  }

  private static String label(int label, String value) {
    // A blank value gives an empty string, so the line is skipped or left out of a join.
    return value == null || value.trim().length() == 0 ? "" : Text.text[label][Settings.LANG] + ": " + value.trim();
  }

  /** Titles and names of the judge (prefix "j_") or the owner (prefix "o_"). */
  private static String person(ResultSet rs, String prefix) throws SQLException {
    return join(" ", rs.getString(prefix + "title1"), rs.getString(prefix + "firstname"),
      rs.getString(prefix + "surname"), rs.getString(prefix + "title2"));
  }

  private static String address(ResultSet rs) throws SQLException {
    // Street and number, then postal code and town, then country; each group is left out when
    // empty.
    return join(", ", join(" ", rs.getString("street"), rs.getString("number")),
      join(" ", rs.getString("postalcode"), rs.getString("town")), rs.getString("country"));
  }

  /** The dog's title and name. */
  private static String name(ResultSet rs) throws SQLException {
    return join(" ", rs.getString("title"), rs.getString("dogname"));
  }

  private static String sex(ResultSet rs) throws SQLException {
    return Text.text[rs.getByte("sex") != 0 ? 124 : 125][Settings.LANG];
  }

  /** The ring's number and suffix, as the ring panel shows them. */
  private static String ring(ResultSet rs) throws SQLException {
    // join turns a null suffix into "". For example, 2 and "A" give "2A".
    return rs.getByte("ringnumber") + join("", rs.getString("ringnumber1"));
  }

  /** The date as MySQL.dateToUserFormat writes it, blank when unset. */
  private static String date(ResultSet rs, String column) throws SQLException {
    return rs.getDate(column) == null ? "" : MySQL.dateToUserFormat(rs.getDate(column));
  }

  private static String time(ResultSet rs) throws SQLException {
    return rs.getTime("showtime") == null ? "" : MySQL.timeToUserFormat(rs.getTime("showtime"));
  }

}
