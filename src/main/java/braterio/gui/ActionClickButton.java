/*
 * Adapts a button into a Swing Action: performing the action calls doClick on the stored button,
 * so that button's own action listeners run as if it had been clicked.
 */
package braterio.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public final class ActionClickButton extends AbstractAction {
	private static final long serialVersionUID = 4806684019325308383L;
	
	private AbstractButton button = null;
	
	public ActionClickButton(AbstractButton button) {
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		button.doClick();		
	}
}
