/*
 * File chooser that offers only the DsmaFileFilter, with the all-files choice removed; on Windows,
 * detected from the os.name property, it starts in C:/.
 */
package braterio.gui;

import braterio.io.DsmaFileFilter;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserDSMA extends JFileChooser {
	private static final long serialVersionUID = 8215845992806231434L;

	public FileChooserDSMA() {
		setAcceptAllFileFilterUsed(false);
		setFileFilter(new DsmaFileFilter());
		if ((System.getProperty("os.name").toLowerCase()).contains("windows")) {
			setCurrentDirectory(new File("C:/"));
		}
	}
}
