/*
 * Runs AsynchStatusProviderImpl through its progress dialog with a Loader whose doExecute
 * succeeds, throws a chosen exception or loops until cancelled. The run helper starts execute,
 * waits for the "Loader" dialog, the expected status and label, then presses Ok. The tests check
 * the status at each end, the message shown and kept, and that the closed dialog's bounds are
 * stored under "Loader.dial".
 */
package net.sf.alnorix.gui.asynch;

import static net.sf.alnorix.gui.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.io.IOException;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JLabel;

import net.sf.alnorix.gui.asynch.AsynchStatusProvider.ActionStatus;
import net.sf.alnorix.lang.MultiLingualException;
import net.sf.alnorix.setting.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsynchStatusProviderImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The tests set failure and untilCancelled between runs: a set failure is thrown instead of
	 * setting a message, and untilCancelled skips the message so only the abort text shows.
	 */
	static class Loader extends AsynchStatusProviderImpl {
		Exception failure;
		boolean untilCancelled;

		Loader(Settings settings) {
			super(settings);
		}

		@Override
		protected void doExecute(Component parent, Object parameters) throws Exception {
			// The loop ends only when Cancel moves the status off RUNNING; if it did not, waitFor
			// in run would fail after 10 seconds.
			while (untilCancelled && getStatus() == ActionStatus.RUNNING) {
				Thread.sleep(20);
			}
			if (failure != null) {
				throw failure;
			}
			if (!untilCancelled) {
				setActionMessage("Loaded " + parameters);
			}
		}
	}

	/** Runs the action, waits until the dialog shows its end, presses Ok and returns the dialog. */
	private JDialog run(Loader loader, ActionStatus expected, String firstLine) throws Exception {
		// execute is queued with invokeLater so the test thread stays free to find and click the
		// modal dialog while execute waits for it to close.
		FutureTask<Object> execution = later(() -> { loader.execute(null, "data.txt"); return null; });
		JDialog dialog = dialog("Loader");
		if (loader.untilCancelled) {
			click(dialog, "Cancel");
		}
		waitFor("status " + expected, () -> loader.getStatus() == expected);
		// Waiting for the label as well as the status matters because the status can change before
		// the dialog's first JLabel shows the end text.
		waitFor("shown status", () -> firstLine.equals(find(dialog.getContentPane(), JLabel.class).getText()));
		click(dialog, "Ok");
		// result rethrows any exception from execute and fails if it has not returned within 10
		// seconds.
		result(execution);
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void doneActionShowsItsMessageAndOkClosesTheDialog() throws Exception {
		Settings settings = new Settings(folder.newFile());
		Loader loader = new Loader(settings);
		JDialog dialog = run(loader, ActionStatus.DONE, "Loaded data.txt");
		// Pressing Ok moves a DONE action on to TO_DISPOSE.
		assertEquals(ActionStatus.TO_DISPOSE, loader.getStatus());
		assertArrayEquals(new int[] {dialog.getX(), dialog.getY(), dialog.getWidth(), dialog.getHeight()},
				settings.getIntArrayProperty("Loader.dial", null));
	}

	@Test
	public void failuresAndAbortsEndTheAction() throws Exception {
		Loader loader = new Loader(new Settings(folder.newFile()));
		// A MultiLingualException key is expected to become its translated text, while a plain
		// exception gives its simple class name and message, as in "IOException: disk full".
		loader.failure = new MultiLingualException("load_failed");
		run(loader, ActionStatus.FAILED, "Action failed!");
		assertEquals("The file could not be loaded", loader.getActionMessage());

		loader.failure = new IOException("disk full");
		run(loader, ActionStatus.FAILED, "Action failed!");
		assertEquals("IOException: disk full", loader.getActionMessage());

		// Both a thrown UserAbortException and a Cancel click end as ABORTED, not FAILED.
		loader.failure = new UserAbortException();
		run(loader, ActionStatus.ABORTED, "Action aborted");

		// failure is cleared first, or the cancelled run would throw it and end FAILED.
		loader.failure = null;
		loader.untilCancelled = true;
		run(loader, ActionStatus.ABORTED, "Action aborted");
	}
}
