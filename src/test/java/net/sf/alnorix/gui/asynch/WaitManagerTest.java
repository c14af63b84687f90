/*
 * Checks that WaitManager counts nested setBusy calls: two setBusy(true) calls need two
 * setBusy(false) calls before clicks reach the panel again and the default cursor returns. While
 * busy, posted clicks are dropped and the wait cursor appears after a delay, and an extra
 * setBusy(false) throws IllegalStateException.
 */
package net.sf.alnorix.gui.asynch;

import static net.sf.alnorix.gui.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.junit.Test;

public class WaitManagerTest {

	private final JPanel panel = new JPanel();
	private final AtomicInteger clicks = new AtomicInteger();

	/** Posts a click to the panel and returns the clicks heard once the queue went past it. */
	private int clickPanel() throws Exception {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
		// The onEdt task queues behind the posted click, so the count is read only after the click
		// was dispatched or dropped.
		return onEdt(() -> clicks.get());
	}

	@Test
	public void nestedBusyCallsDropInputAndShowTheWaitCursor() throws Exception {
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				clicks.incrementAndGet();
			}
		});
		WaitManager manager = onEdt(() -> new WaitManager(panel));
		assertEquals(1, clickPanel());

		// Right after setBusy the cursor is still the default, so the wait cursor is polled for
		// rather than asserted at once.
		int cursorWhenBusy = onEdt(() -> { manager.setBusy(true); manager.setBusy(true); return panel.getCursor().getType(); });
		assertEquals(Cursor.DEFAULT_CURSOR, cursorWhenBusy);
		assertEquals(1, clickPanel());
		waitFor("wait cursor", () -> panel.getCursor().getType() == Cursor.WAIT_CURSOR);

		// Undoing one of the two nested calls leaves the manager busy and still dropping clicks.
		onEdt(() -> { manager.setBusy(false); return null; });
		assertTrue(manager.isBusy());
		assertEquals(1, clickPanel());

		onEdt(() -> { manager.setBusy(false); return null; });
		assertFalse(manager.isBusy());
		assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
		assertEquals(2, clickPanel());

		try {
			// An unbalanced call must throw and leave the manager not busy.
			manager.setBusy(false);
			fail("unbalanced setBusy(false) accepted");
		} catch (IllegalStateException expected) {
			assertFalse(manager.isBusy());
		}
	}
}
