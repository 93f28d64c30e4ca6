/*
 * File chooser that offers only the PdfFileFilter and opens in a "vystupy" folder under the
 * working directory, creating that folder when it is missing.
 */
package braterio.gui;

import braterio.io.PdfFileFilter;

import java.io.File;

import javax.swing.JFileChooser;

public final class FileChooserSavePDF extends JFileChooser {
	private static final long serialVersionUID = -7746262997810113871L;
	
	public FileChooserSavePDF() {
		setAcceptAllFileFilterUsed(false);
		setFileFilter(new PdfFileFilter());
		File f = new File("vystupy");
		f.mkdir();
		setCurrentDirectory(f);
	}
}
