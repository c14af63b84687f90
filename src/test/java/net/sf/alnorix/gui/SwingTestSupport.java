package net.sf.alnorix.gui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Drives Swing from the test thread: runs code on the event thread, finds the showing dialogs
 * and clicks their buttons.
 */
public class SwingTestSupport {

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the code on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> code) throws Exception {
		FutureTask<T> task = new FutureTask<T>(code);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Starts the code on the event thread, where it may open a modal dialog. */
	public static <T> FutureTask<T> later(Callable<T> code) {
		FutureTask<T> task = new FutureTask<T>(code);
		SwingUtilities.invokeLater(task);
		return task;
	}

	public static <T> T result(FutureTask<T> task) throws Exception {
		return task.get(10, TimeUnit.SECONDS);
	}

	public static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(() -> condition.met())) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** @return the showing dialog with that title, waiting for it */
	public static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor("dialog " + title, () -> (found[0] = findDialog(title)) != null);
		return found[0];
	}

	public static JDialog findDialog(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && String.valueOf(title).equals(String.valueOf(((JDialog) w).getTitle()))) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** @return the first component of that class under the container, null when none */
	public static <T extends Component> T find(Container container, Class<T> cls) {
		for (Component c : container.getComponents()) {
			if (cls.isInstance(c)) {
				return cls.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return the button with that text under the container, null when none */
	public static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button on the event thread; a modal dialog it opens keeps showing. */
	public static void click(AbstractButton button) throws Exception {
		if (button == null) {
			fail("No such button");
		}
		SwingUtilities.invokeLater(button::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static void click(Container container, String text) throws Exception {
		click(onEdt(() -> button(container, text)));
	}

	/** @return the item with that text of the popup menu showing, null when none */
	public static AbstractButton popupItem(String text) {
		for (MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
			for (MenuElement item : element.getSubElements()) {
				if (item instanceof AbstractButton && text.equals(((AbstractButton) item).getText())) {
					return (AbstractButton) item;
				}
			}
		}
		return null;
	}
}
