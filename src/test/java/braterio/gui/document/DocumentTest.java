/*
 * Checks that DocumentDate and DocumentTime24 filter text inserted into a bound text field, by
 * appending inputs one by one and reading back the field's text.
 */
package braterio.gui.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

class DocumentTest {

  private static String typed(PlainDocument doc, String... inputs) throws Exception {
    JTextField field = new JTextField();
    field.setDocument(doc);
    // Each input goes at the current end, so later inserts meet what was already accepted.
    for (String input : inputs) doc.insertString(doc.getLength(), input, null);
    return field.getText();
  }

  @Test
  void dateTakesDigitsAndDotsUpToTenCharacters() throws Exception {
    assertEquals("19.7.2005", typed(new DocumentDate(), "19.7.2005"));
    // "2o05" holds a letter, so the whole insert is expected to be refused.
    assertEquals("19.7.", typed(new DocumentDate(), "19.7.", "2o05"));
    // The text is already ten characters, so the extra digit is expected to be dropped.
    assertEquals("19.07.2005", typed(new DocumentDate(), "19.07.2005", "1"));
  }

  @Test
  void timeTakesDigitsAndColonsUpToFiveCharacters() throws Exception {
    assertEquals("14:05", typed(new DocumentTime24(), "14:05"));
    assertEquals("8:", typed(new DocumentTime24(), "8:", "4O"));
    assertEquals("08:40", typed(new DocumentTime24(), "08:40", "0"));
  }
}
