package braterio;

/**
  Pro vypisovani textu popisku, nadpisu...
*/

public final class Text
{

  /**
   * Rows are addressed only by position, so inserting or removing a row shifts every later key and
   * changes what callers show. Examples are the error dialog in ExceptionHandler (rows 52 to 54),
   * Main's argument error (rows 85 and 13) and the group name (row 84). New texts belong at the
   * end. Every row holds a single string, so Settings.LANG must stay 0 unless each row gains a
   * column. Identical texts sit in separate rows and can be changed independently. The inline
   * range comments must follow any renumbering.
   */
  public final static String[][] text = {

  // 0-6 dny v tydnu
  {"ned\u011ble"},{"pond\u011bl\u00ed"},{"\u00fater\u00fd"},{"st\u0159eda"},
  {"\u010dtvrtek"},{"p\u00e1tek"},{"sobota"},

  // 7-8 ano, ne
  {"ANO"},{"NE"},

  // 9-20 katalogova cisla
  {"Katalogov\u00e1 \u010d\u00edsla"},{"P\u0159id\u011blit katalogov\u00e1 \u010d\u00edsla"},
                                            {"Zru\u0161it katalogov\u00e1 \u010d\u00edsla"},
                                            {"Nelze p\u0159id\u011blit katalogov\u00e1\n\u010d\u00edsla, kdy\u017e nejsou napl\u00e1nov\u00e1ny\nv\u00fdstavn\u00ed dny."},
                                            {"Upozorn\u011bn\u00ed"},{"P\u0159id\u011bleno"},
                                            {"katalogov\u00fdch \u010d\u00edsel."},{"Nelze zru\u0161it katalogov\u00e1 \u010d\u00edsla,\nkdy\u017e jsou napl\u00e1nov\u00e1ny kruhy."},
                                            {"Chcete p\u0159id\u011blit katalogov\u00e1 \u010d\u00edsla?"},
                                            {"Chcete zru\u0161it katalogov\u00e1 \u010d\u00edsla?"},
                                            {"P\u0159id\u011blen\u00ed \u010d\u00edsel"},
                                            {"Zru\u0161en\u00ed \u010d\u00edsel"},

  // 21-31 vystavni dny
  {"V\u00fdstavn\u00ed dny"},{"<html>P\u0159idat<br>\u25c4\u25c4\u25c4</html>"},
                                                {"<html>Vy\u0159adit<br>\u25ba\u25ba\u25ba</html>"},{"OK"},{"Vystavovan\u00e9"},
                                                {"Neza\u0159azen\u00e9"},{"Skupiny FCI"},{"Ji\u017e byla p\u0159id\u011blena katalogov\u00e1 \u010d\u00edsla."},
                                                {"Ulo\u017een\u00ed nebylo provedeno."},{"Nejsou za\u0159azeny n\u011bkter\u00e9 skupiny."},
                                                {"V n\u011bkter\u00e9m v\u00fdstavn\u00edm dni nen\u00ed\nza\u0159azena ani jedna skupina."},

  // 32-51 spravce projektu
  {"Mus\u00edte vybrat polo\u017eku."},{"Spr\u00e1vce projekt\u016f"},{"N\u00e1zev v\u00fdstavy"},{"M\u00edsto kon\u00e1n\u00ed"},{"Datum kon\u00e1n\u00ed"},
                                                             {"Smazat"},{"Zm\u011bnit"},{"- Nov\u00fd projekt -"},{"Chyb\u00ed povinn\u00fd \u00fadaj"},
                                                             {"\u0160patn\u00e9 nebo neexistuj\u00edc\u00ed datum.\nVy\u017eadovan\u00fd form\u00e1t: \"d.m.rrrr\"\nnap\u0159. 19.7.2005"},
                                                             {"\u0160patn\u00e9 datum: neplatn\u00fd rozsah"},
                                                             {"Po\u010det dn\u00ed je v\u011bt\u0161\u00ed ne\u017e 10.\nOpravdu je rozsah zad\u00e1n spr\u00e1vn\u011b?\n\nUlo\u017een\u00ed velk\u00e9ho rozsahu m\u016f\u017ee\ntrvat dlouho."},
                                                             {"Ji\u017e jsou napl\u00e1nov\u00e1ny v\u00fdstavn\u00ed dny.\nDatum lze ulo\u017eit pouze tehdy,\nje-li v rozsahu stejn\u00fd po\u010det dn\u00ed.\n\nDatum nebylo ulo\u017eeno."},
                                                             {"Projekt nen\u00ed vybr\u00e1n"},{"P\u0159ejete si zm\u011bnit z\u00e1znam?"},
                                                             {"Zm\u011bna z\u00e1znamu"},
                                                             {"P\u0159ejete si smazat z\u00e1znam?\n\nUpozorn\u011bn\u00ed:\nBudou smaz\u00e1ny taky p\u0159\u00edpadn\u00e9\nz\u00e1znamy v jin\u00fdch tabulk\u00e1ch\nz\u00e1visl\u00e9 na tomto z\u00e1znamu."},
                                                             {"Maz\u00e1n\u00ed z\u00e1znamu"},
                                                             {"Z\u00e1znam byl modifikov\u00e1n a nebyl ulo\u017een.\n\nP\u0159ejete si ulo\u017eit zm\u011bny?"},
                                                             {"Budou smaz\u00e1ny z\u00e1znamy o v\u0161ech\np\u0159ihl\u00e1\u0161en\u00fdch psech a jejich majitel\u00edch.\n\nOpravdu chcete smazat celou v\u00fdstavu?"},

  // 52-56 chyba programu a ukonceni programu
  {"Chyba programu"},{"Do\u0161lo k chyb\u011b.\n\nProgram se nyn\u00ed ukon\u010d\u00ed."},
                                                                                                   {"Soubor s v\u00fdpisem nemohl b\u00fdt vytvo\u0159en."},
                                                                                                   {"Ukon\u010den\u00edm programu ztrat\u00edte\np\u0159\u00edpadn\u00e1 neulo\u017een\u00e1 data.\n\nOpravdu chcete program ukon\u010dit?"},
                                                                                                   {"Ukon\u010den\u00ed programu"},

  // 57-69
  {"V\u00fdstava"},{"P\u0159ihl\u00e1\u0161ky"},{"Psi"},{"Majitel\u00e9"},{"\u010c\u00edseln\u00edky"},{"Plemena"},{"T\u0159\u00eddy"},
  {"Rozhod\u010d\u00ed"},{"St\u00e1ty"},
  {"Organizace v\u00fdstavy"},{"Rozd\u011blen\u00ed do kruh\u016f"},{"Zru\u0161it organizaci v\u00fdstavy"},{"V\u00fdstupy"},
  // 70-77 vystupy
  {"Vstupn\u00ed listy"},{"Posudky"},{"Kniha rozhod\u010d\u00edho"},{"Katalog"},{"Seznam plemen"},{"P\u0159ehled kruh\u016f"},{"Seznam ps\u016f"},{"Seznam vystavovatel\u016f"},
  // 78-84 upozorneni a hlasky
  {"Mus\u00edte zav\u0159\u00edt kartu rozd\u011blen\u00ed do kruh\u016f."},{"Mus\u00edte zav\u0159\u00edt v\u0161echny karty."},
  {"Rozd\u011blen\u00ed do v\u00fdstavn\u00edch dn\u016f lze prov\u00e9st\npo ukon\u010den\u00ed zad\u00e1v\u00e1n\u00ed p\u0159ihl\u00e1\u0161ek.\nM\u00e1te zad\u00e1ny v\u0161echny p\u0159ihl\u00e1\u0161ky?"},
  {"P\u0159ejete si zru\u0161it organizaci v\u00fdstavy?"},{"Ru\u0161en\u00ed organizace v\u00fdstavy"},
                                                                                                {"Je\u0161t\u011b nebyla p\u0159id\u011blena katalogov\u00e1 \u010d\u00edsla."},{"Neuzn\u00e1no"},
  // 85-90 argumenty a pripojeni k databazi
  {"\u0160patn\u00fd po\u010det argument\u016f"},{"B\u011b\u017e\u00ed ciz\u00ed MySQL Server.\nPros\u00edm ukon\u010dete jej."},
  {"P\u0159ipojen\u00ed na datab\u00e1zi"},{"pomoc\u00ed jm\u00e9na"},
  {"se nezda\u0159ilo. Zkontrolujte platnost hesla\na existenci v\u00fdchoz\u00ed datab\u00e1ze \"test\"."},
                                                  {"B\u011b\u017e\u00edc\u00ed MySQL Server nepodporuje\nnebo m\u00e1 vypnut\u00fd InnoDB engine."},
  // 91-103 prace se zaznamy
  {"Po\u010det z\u00e1znam\u016f"},{"Zav\u0159\u00edt tuto kartu"},{"Nov\u00fd"},{"Ulo\u017eit"},{"P\u0159edchoz\u00ed z\u00e1znam"},
  {"Dal\u0161\u00ed z\u00e1znam"},{"---"},{"Nov\u00fd z\u00e1znam nebyl ulo\u017een.\n\nP\u0159ejete si jej ulo\u017eit?"},{"Nov\u00fd z\u00e1znam"},
  {"Nov\u00fd je ji\u017e vybr\u00e1n."},{"P\u0159ejete si p\u0159idat nov\u00fd z\u00e1znam?"},
  {"Nelze p\u0159epnout na jinou kartu,\njsou-li na st\u00e1vaj\u00edc\u00ed neulo\u017een\u00e9 z\u00e1znamy."},{"Zm\u011bny ulo\u017ete nebo zru\u0161te."},
  // 104-150 popisky a hlasky
  {"N\u00e1zev"},{"Skupina FCI"},
  {"Duplicitn\u00ed z\u00e1znam"},{"Origin\u00e1ln\u00ed n\u00e1zev"},{"\u010c\u00edslo standardu FCI"},{"Zkratka"},
  {"Nelze p\u0159idat nov\u00e9ho psa,\njsou-li napl\u00e1nov\u00e1ny v\u00fdstavn\u00ed dny."},{"Jm\u00e9no"},{"Pohlav\u00ed"},{"Plemeno"},
  {"T\u0159\u00edda"},{"Majitel"},{"Titul(y)"},{"Reg. \u010d."},{"Datum nar."},{"Barva"},{"Zkou\u0161ky"},{"Otec"},{"Matka"},{"Chovatel"},{"Pes"},
  {"Fena"},{"Detaily"},{"Kat. \u010d."},{"P\u0159\u00edjmen\u00ed"},{"St\u00e1t"},{"Ulice"},
  {"M\u011bsto"},{"\u010d."},{"PS\u010c"},{"Adresa"},
  {"Nov\u00fd majitel mus\u00ed b\u00fdt nejd\u0159\u00edve ulo\u017een."},{"Psi"},{"Feny"},
  {"- V\u0161e -"},{"Kruh"},{"Psi v kruhu"},{"V\u00fdstavn\u00ed den"},{"Po\u010det ps\u016f"},
  {"\u010cas"},{"V\u0161e"},{"P\u0159i\u0159adit \u010das"},
  {"\u0160patn\u00fd form\u00e1t \u010dasu.\nVy\u017eadovan\u00fd: \"h:mm\"\nnap\u0159. 8:40, 14:05"},
  {"Nelze p\u0159epnout na jin\u00fd den, pokud jsou\nve st\u00e1vaj\u00edc\u00edm neulo\u017een\u00e9 z\u00e1znamy."},
  {"P\u0159i p\u0159evodu do PDF do\u0161lo k chyb\u011b."},
  {"Nejsou rozd\u011bleni v\u0161ichni psi do kruh\u016f nebo\nnejsou zad\u00e1ny \u017e\u00e1dn\u00e9 kruhy \u010di p\u0159id\u011blena kat. \u010d\u00edsla."},
  {"Vstupn\u00ed listy - text"},
  // 151 vyber licence
  {"v\u00fdb\u011br licence"},
  // 152 zkusebni verze - max. 20 psu
  {"Zku\u0161ebn\u00ed verze je omezena na maxim\u00e1ln\u011b 20 ps\u016f."},
  // 153-158 o programu
  {"O programu"},{"Info"},{"Syst\u00e9m pro organizaci v\u00fdstav ps\u016f"},{"Autor"},{"U\u017eivatel"},{"V\u00fdstup hotov."},
  // 159-161
  {"Hl\u00e1\u0161en\u00ed"},{"Ocen\u011bn\u00ed"},{"Pov\u00fdstavn\u00ed katalog"},
  // 162-169 databaze, zaloha a obnova
  {"Datab\u00e1ze"},{"Z\u00e1loha"},{"Obnova"},
  {"Z\u00e1loha datab\u00e1ze byla \u00fasp\u011b\u0161n\u011b provedena."},{"P\u0159i vytv\u00e1\u0159en\u00ed z\u00e1lohy datab\u00e1ze do\u0161lo k chyb\u011b."},
  {"Obnova datab\u00e1ze byla \u00fasp\u011b\u0161n\u011b provedena."},{"P\u0159i obnovov\u00e1n\u00ed datab\u00e1ze do\u0161lo k chyb\u011b.\nSoubor se z\u00e1lohou m\u016f\u017ee b\u00fdt po\u0161kozen."},
  {"Soubor neexistuje."},
  // 170 precislovat podle kruhu
  {"P\u0159e\u010d\u00edslovat podle kruh\u016f"}
};

  }
