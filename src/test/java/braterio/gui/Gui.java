package braterio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the real windows for the tests: runs code on the event thread, waits for windows and
 * answers the option dialogs that the program asks.
 */
public final class Gui {

  /** Runs on the event thread and waits; a modal dialog opened inside keeps the thread busy. */
  public static <T> T edt(Callable<T> task) throws Exception {
    // One-element arrays carry the result and the exception out of the lambda, which cannot assign
    // locals.
    Object[] result = new Object[1];
    Exception[] error = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = task.call();
      } catch (Exception e) {
        error[0] = e;
      }
    });
    // Rethrown on the calling thread, so an exception raised on the event thread fails the test
    // instead of being lost.
    if (error[0] != null) throw error[0];
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  /** Work for the event thread that may throw. */
  public interface Task {
    void run() throws Exception;
  }

  public static void run(Task task) throws Exception {
    edt(() -> {
      task.run();
      return null;
    });
  }

  /** Clicks without waiting, for a click that opens a modal dialog. */
  public static void click(AbstractButton button) {
    // invokeLater returns at once. doClick does not return while a modal dialog it opens stays up,
    // and a waiting caller would hang.
    SwingUtilities.invokeLater(button::doClick);
  }

  /** Clicks and waits until the click is handled. */
  public static void press(AbstractButton button) throws Exception {
    // This waits, so use it only for clicks that open no modal dialog.
    run(button::doClick);
  }

  public static void type(JTextComponent field, String text) throws Exception {
    run(() -> field.setText(text));
  }

  /** Selects the entry shown as text, without waiting. */
  public static void pick(JComboBox<?> box, String text) throws Exception {
    // The index is looked up on the event thread. The selection is only queued, because its
    // listeners may open a modal dialog.
    int i = edt(() -> {
      for (int j = 0; j < box.getItemCount(); j++)
        if (String.valueOf(box.getItemAt(j)).equals(text)) return j;
      throw new AssertionError("no entry " + text);
    });
    // Callers that need the selection handled run an empty task afterwards.
    SwingUtilities.invokeLater(() -> box.setSelectedIndex(i));
  }

  /** The showing window of the type, waited for up to 20 s. */
  public static <T extends Window> T window(Class<T> type) throws Exception {
    // 200 tries 100 ms apart give the 20 s. Option-pane dialogs are skipped, so a message box is
    // never taken for the awaited window.
    for (int i = 0; i < 200; i++) {
      T w = edt(() -> {
        for (Window window : Window.getWindows())
          if (type.isInstance(window) && window.isShowing() && !(window instanceof JDialog && optionPane((JDialog) window) != null))
            return type.cast(window);
        return null;
      });
      if (w != null) return w;
      Thread.sleep(100);
    }
    throw new AssertionError("no window " + type.getSimpleName());
  }

  /**
   * Carries the answered dialog out of the event-thread lambda so the caller can wait for it to
   * close.
   */
  private static Window shown;

  /** Waits for an option dialog, presses its button and returns the dialog's message. */
  public static String answer(String button) throws Exception {
    // Same 20 s limit as window().
    for (int i = 0; i < 200; i++) {
      String message = edt(() -> {
        for (Window window : Window.getWindows()) {
          if (!(window instanceof JDialog) || !window.isShowing()) continue;
          JOptionPane pane = optionPane((JDialog) window);
          if (pane == null) continue;
          AbstractButton b = button(pane, button);
          // A dialog without the expected button fails at once with its message, instead of
          // waiting out the limit.
          if (b == null) throw new AssertionError("no button " + button + " for: " + pane.getMessage());
          // The click is only queued, so the message is read and returned before the dialog reacts
          // to it.
          SwingUtilities.invokeLater(b::doClick);
          shown = window;
          return String.valueOf(pane.getMessage());
        }
        return null;
      });
      if (message != null) {
        while (edt(shown::isShowing)) Thread.sleep(20);
        return message;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no option dialog");
  }

  /** The menu item of the frame's menu bar with the text. */
  public static JMenuItem item(javax.swing.JFrame frame, String text) throws Exception {
    return edt(() -> {
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        JMenuItem item = find(frame.getJMenuBar().getMenu(i), text);
        if (item != null) return item;
      }
      throw new AssertionError("no menu item " + text);
    });
  }

  /**
   * Depth-first through submenus; with duplicate labels the earlier item wins.
   */
  private static JMenuItem find(JMenu menu, String text) {
    for (Component c : menu.getMenuComponents()) {
      if (c instanceof JMenu) {
        JMenuItem item = find((JMenu) c, text);
        if (item != null) return item;
      } else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
        return (JMenuItem) c;
      }
    }
    return null;
  }

  /** A field of the object or of its superclasses, private ones too. */
  @SuppressWarnings("unchecked")
  public static <T> T get(Object owner, String name) throws Exception {
    // Walks up the class chain. The first class declaring the name wins, so a subclass field hides
    // a parent's field of the same name.
    for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        // Lets the tests read the private fields of forms and dialogs.
        f.setAccessible(true);
        return (T) f.get(owner);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new AssertionError("no field " + name);
  }

  /** The first component of the type inside the container. */
  public static <T> T component(Container c, Class<T> type) {
    // Depth-first in component order; null when nothing matches.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container) {
        T t = component((Container) child, type);
        if (t != null) return t;
      }
    }
    return null;
  }

  /**
   * Depth-first; null when the container holds no option pane.
   */
  private static JOptionPane optionPane(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JOptionPane) return (JOptionPane) child;
      if (child instanceof Container) {
        JOptionPane p = optionPane((Container) child);
        if (p != null) return p;
      }
    }
    return null;
  }

  private static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, text);
        if (b != null) return b;
      }
    }
    return null;
  }
}
