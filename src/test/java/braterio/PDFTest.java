/*
 * Checks each PDF output method against a show organised with rings. Each test writes its own file
 * into a JUnit temporary directory, reads it back with PDFBox and looks for expected text on given
 * pages. All tests share one database fixture, built once before any of them run. Page text has
 * its whitespace collapsed, so a table row can be matched as one single-spaced string.
 */
package braterio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PDF outputs of a small organised show. */
class PDFTest {

  @TempDir
  static File dir;

  @BeforeAll
  static void organisedShow() throws Exception {
    // Step 3 adds groups, catalogue numbers and two rings, so every dog lies in a ring's range,
    // which the PDF methods need.
    Db.show(3);
    // The text that makeInLists prints at the end of each owner's page.
    Db.exec("UPDATE in_list_text SET txt=?", "Přineste očkovací průkaz.");
  }

  /** The text of each page of the file. */
  private static List<String> pages(File file) throws Exception {
    try (PDDocument doc = Loader.loadPDF(file)) {
      PDFTextStripper stripper = new PDFTextStripper();
      List<String> pages = new ArrayList<>();
      // PDFBox numbers pages from 1 and treats the end page as inclusive, so setting both to i
      // extracts exactly page i.
      for (int i = 1; i <= doc.getNumberOfPages(); i++) {
        stripper.setStartPage(i);
        stripper.setEndPage(i);
        // Collapsing whitespace lets expected strings span cells and line breaks, e.g. "Belgický
        // ovčák 1 0 1 1 - 1".
        pages.add(stripper.getText(doc).replaceAll("\\s+", " "));
      }
      return pages;
    }
  }

  private static void assertHas(String text, String... parts) {
    for (String part : parts) assertTrue(text.contains(part), "missing \"" + part + "\" in:\n" + text);
  }

  /**
   * The show line as make builds it: name, place and both days, since the last day is after the
   * first.
   */
  private static final String SHOW = "Výstava Brno, Brno, 12.6.2027 - 13.6.2027";

  @Test
  void inListsHaveAPagePerOwnerWithRingsTimesAndTheText() throws Exception {
    File file = new File(dir, "vstupni.pdf");
    assertTrue(PDF.makeInLists(file));
    List<String> pages = pages(file);
    // Two owners with dogs give two pages; owners are ordered by surname, so Dvořák comes first,
    // with Bára in ring 2A at 9:30.
    assertEquals(2, pages.size());
    assertHas(pages.get(0), "Vstupní listy", SHOW, "Petr Dvořák", "Krátká 3, 77900 Olomouc, Česká Republika", "Bára", "2A", "9:30", "Přineste očkovací průkaz.");
    assertHas(pages.get(1), "Ing. Jan Novák", "CH Cézar", "Třída mladých", "12.6.2027", "Ajax", "13.6.2027");
  }

  @Test
  void judgementsHaveAPagePerDogWithoutNameAndOwner() throws Exception {
    File file = new File(dir, "posudky.pdf");
    assertTrue(PDF.makeJudgements(file));
    List<String> pages = pages(file);
    // One page per dog, three in all; page 2 is catalogue number 3, in ring 2 with suffix A.
    assertEquals(3, pages.size());
    assertHas(pages.get(0), "Posudky", "MVDr. Eva Horáková", "Belgický ovčák", "Pes", "1.3.2025", "Ocenění");
    assertHas(pages.get(2), "Karel Říha", "Cairn Terier", "Fena", "2A");
    // No page may show a dog's name or its owner.
    assertFalse(String.join("", pages).contains("Cézar") || String.join("", pages).contains("Novák"));
  }

  @Test
  void richterBuchHasAPagePerRingWithBreedHeadings() throws Exception {
    File file = new File(dir, "kniha.pdf");
    assertTrue(PDF.makeRichterBuch(file));
    List<String> pages = pages(file);
    // One page per ring, two rings.
    assertEquals(2, pages.size());
    assertHas(pages.get(0), "Kniha rozhodčího", "Horáková", "Belgický ovčák");
    assertHas(pages.get(1), "Karel Říha", "2A", "Cairn Terier", "Pes", "Fena", "Třída otevřená");
  }

  @Test
  void breedListCountsByGroupAndBreed() throws Exception {
    File file = new File(dir, "plemena.pdf");
    assertTrue(PDF.makeBreedList(file));
    String text = pages(file).get(0);
    // Each row reads group, breed, counts for nonzero sex, zero sex and all, then the catalogue
    // range; the last row holds the column totals.
    assertHas(text, "Seznam plemen", "Belgický ovčák 1 0 1 1 - 1", "Cairn Terier 1 1 2 2 - 3", "Vše 2 1 3");
  }

  @Test
  void ringListShowsEachRangeWithItsBreedAndTime() throws Exception {
    File file = new File(dir, "kruhy.pdf");
    assertTrue(PDF.makeRingList(file));
    String text = pages(file).get(0);
    // Ring 1 has no start time, so its row ends with the dog count, 1 - 1 + 1 = 1; ring 2 counts 3
    // - 2 + 1 = 2.
    assertHas(text, "Přehled kruhů", "Výstavní den: 12.6.2027", "MVDr. Eva Horáková 1 - 1 Belgický ovčák 1",
      "Výstavní den: 13.6.2027", "2A Karel Říha 2 - 3 Cairn Terier 2 9:30");
  }

  @Test
  void dogListAndCatalogue() throws Exception {
    File list = new File(dir, "psi.pdf");
    assertTrue(PDF.makeDogList(list, false));
    assertHas(pages(list).get(0), "Seznam psů", "1 CH Cézar Belgický ovčák Pes Třída mladých Ing. Jan Novák", "3 Bára Cairn Terier Fena");

    File catalogue = new File(dir, "katalog.pdf");
    assertTrue(PDF.makeDogList(catalogue, true));
    assertHas(pages(catalogue).get(0), "Povýstavní katalog", "Skupina FCI 1", "Belgický ovčák", "Psi", "Třída mladých",
      "1 CH Cézar", "Reg. č.: ČLP/BO/1; Datum nar.: 1.3.2025; Barva: černá",
      "Majitel: Ing. Jan Novák, Dlouhá 12, 60200 Brno, Česká Republika", "Ocenění: V1", "Skupina FCI 3", "Feny");
  }

  @Test
  void ownerListHasAddressesAndNumbers() throws Exception {
    File file = new File(dir, "vystavovatele.pdf");
    assertTrue(PDF.makeOwnerList(file));
    assertHas(pages(file).get(0), "Seznam vystavovatelů", "Petr Dvořák Krátká 3, 77900 Olomouc, Česká Republika 3",
      "Ing. Jan Novák Dlouhá 12, 60200 Brno, Česká Republika 1, 2");
  }

  @Test
  void anUnwritableFileGivesFalse() {
    // The parent directory does not exist, so opening the file fails inside make, which returns
    // false.
    assertFalse(PDF.makeOwnerList(new File(dir, "missing/x.pdf")));
  }
}
