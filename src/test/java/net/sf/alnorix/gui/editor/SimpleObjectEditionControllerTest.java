/*
 * Tests the modal dialog of SimpleObjectEditionController. show makes a fresh Settings and
 * controller, sets the editor (null lets the controller choose one), starts showDialog with later
 * and waits for the dialog by the title expected on screen; closed then waits for showDialog to
 * return. settings, controller and shown are replaced on each show, so later assertions refer to
 * the latest dialog. The cases are Ok, Cancel and window closing, a failing validator, commit
 * validation, a second showing of the same controller and nested dialogs for list items.
 */
package net.sf.alnorix.gui.editor;

import static net.sf.alnorix.gui.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JList;

import net.sf.alnorix.editor.ValidationMessage.Level;
import net.sf.alnorix.editor.ValidationReport;
import net.sf.alnorix.editor.ValidatorImpl;
import net.sf.alnorix.gui.editor.ValidationTest.CheckedList;
import net.sf.alnorix.gui.editor.access.IndexedModelAccess;
import net.sf.alnorix.gui.editor.cmp.ListObjectEditor;
import net.sf.alnorix.setting.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleObjectEditionControllerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * IndexedModelAccess("groups", Team.class, …) reaches the items through getGroups.
	 */
	public static class Team {
		private final List<Object> groups = new ArrayList<Object>();

		public List<Object> getGroups() {
			return groups;
		}
	}

	private Settings settings;
	private SimpleObjectEditionController controller;
	private FutureTask<Object> shown;

	/**
	 * The title passed and the title shown can differ: for id "names" the title "ignored" is
	 * passed but "Names" is expected.
	 */
	private JDialog show(String id, Object edited, ObjectEditor editor, String title, String shownTitle) throws Exception {
		settings = new Settings(folder.newFile());
		controller = new SimpleObjectEditionController(id, settings, edited);
		controller.setEditor(editor);
		shown = later(() -> { controller.showDialog(null, title); return null; });
		return dialog(shownTitle);
	}

	private void closed() throws Exception {
		result(shown);
	}

	@Test
	public void dialogShowsTheFactoryEditorAndClosesWithOkOrCancel() throws Exception {
		// With a null editor the controller is expected to pick a ListObjectEditor for a list,
		// showing its two items.
		JDialog dialog = show("names", new ArrayList<String>(Arrays.asList("x", "y")), null, "ignored", "Names");
		assertTrue(controller.getEditor() instanceof ListObjectEditor);
		assertEquals(2, find(dialog.getContentPane(), JList.class).getModel().getSize());
		click(dialog.getContentPane(), "Ok");
		closed();
		assertTrue(controller.wasClosedWithOK());
		// The closed dialog's bounds are stored under "dial." plus the controller id.
		assertArrayEquals(new int[] {dialog.getX(), dialog.getY(), dialog.getWidth(), dialog.getHeight()},
				settings.getIntArrayProperty("dial.names", null));

		dialog = show("plain", new ArrayList<String>(), null, "Plain list", "Plain list");
		click(dialog.getContentPane(), "Cancel");
		closed();
		assertFalse(controller.wasClosedWithOK());

		JDialog boxed = show("plain", new ArrayList<String>(), null, "Plain list", "Plain list");
		// Closing the window through a WINDOW_CLOSING event counts as not closed with OK, like
		// Cancel.
		onEdt(() -> { boxed.dispatchEvent(new WindowEvent(boxed, WindowEvent.WINDOW_CLOSING)); return null; });
		closed();
		assertFalse(controller.wasClosedWithOK());
	}

	@Test
	public void failureDuringOkIsShownAndTheDialogStaysOpen() throws Exception {
		JDialog dialog = show("failing", new ArrayList<String>(), null, "Failing", "Failing");
		// The validator is set while the dialog shows, so it is only read when Ok is pressed.
		controller.setValidator(new ValidatorImpl() {
			@Override
			public void validateBeforeCommit(Object edited, net.sf.alnorix.editor.ValidationReport report) {
				throw new IllegalStateException("broken rule");
			}
		});
		click(dialog.getContentPane(), "Ok");
		// The exception from validateBeforeCommit is shown in a dialog titled "edition_error", and
		// the edit dialog must stay open.
		JDialog error = dialog("edition_error");
		click(error.getContentPane(), "OK");
		assertTrue(dialog.isShowing());
		click(dialog.getContentPane(), "Cancel");
		closed();
	}

	@Test
	public void commitValidationStopsOrLetsTheUserContinue() throws Exception {
		// CheckedList adds a message at its level: ERROR only lets the user go back, WARNING
		// offers Abort or Continue.
		CheckedList list = new CheckedList();
		list.level = Level.ERROR;
		JDialog dialog = show("checked", list, null, "Checked", "Checked");
		click(dialog.getContentPane(), "Ok");
		click(dialog("Validation Error").getContentPane(), "Ok");
		assertTrue(dialog.isShowing());

		list.level = Level.WARNING;
		click(dialog.getContentPane(), "Ok");
		click(dialog("Validation Warning").getContentPane(), "Abort");
		assertTrue(dialog.isShowing());

		click(dialog.getContentPane(), "Ok");
		click(dialog("Validation Warning").getContentPane(), "Continue");
		closed();
		assertTrue(controller.wasClosedWithOK());
		// A commit is expected to call validateModification on a Validable edited object.
		assertEquals("modification", list.validated);
	}

	@Test
	public void aSecondShowingValidatesEachEditOnce() throws Exception {
		ListObjectEditor editor = new ListObjectEditor();
		editor.setModelAccess(new IndexedModelAccess("groups", Team.class, String.class));
		// The first showing ends with Cancel, then the same controller is shown again with a
		// continuous validator; one Add must yield exactly one "groups" path, so showing again
		// must not register a second validation of each edit.
		click(show("again", new Team(), editor, "Again", "Again").getContentPane(), "Cancel");
		closed();
		List<String> validated = new ArrayList<String>();
		controller.setValidator(new ValidatorImpl() {
			@Override
			public boolean supportsContinuousValidation() {
				return true;
			}

			@Override
			public void validateModification(Object edited, String path, Object oldValue, Object newValue, ValidationReport report) {
				validated.add(path);
			}
		});
		// Called directly rather than through show, so the controller and its editor from the
		// first showing are kept.
		shown = later(() -> { controller.showDialog(null, "Again"); return null; });
		JDialog dialog = dialog("Again");
		click(dialog.getContentPane(), "Add");
		click(dialog.getContentPane(), "Cancel");
		closed();
		assertEquals(Arrays.asList("groups"), validated);
	}

	@Test
	public void listItemsOfAListClassAreViewedInANestedDialog() throws Exception {
		Team team = new Team();
		List<String> inner = new ArrayList<String>(Arrays.asList("p", "q", "r"));
		team.getGroups().add(inner);
		ListObjectEditor editor = new ListObjectEditor();
		// The element class ArrayList lets items be viewed: View opens a nested list dialog owned
		// by the edit dialog.
		editor.setModelAccess(new IndexedModelAccess("groups", Team.class, ArrayList.class));
		JDialog dialog = show("team", team, editor, "Team", "Team");
		onEdt(() -> { editor.getListComponent().setSelectedIndex(0); return null; });
		click(dialog.getContentPane(), "View");
		// dialog(null) finds the nested dialog whose title is null, since findDialog compares
		// String.valueOf of both, "null" with "null".
		JDialog nested = dialog(null);
		assertSame(dialog, nested.getOwner());
		assertEquals(3, find(nested.getContentPane(), JList.class).getModel().getSize());
		click(nested.getContentPane(), "Ok");
		click(dialog.getContentPane(), "Cancel");
		closed();

		ListObjectEditor strings = new ListObjectEditor();
		strings.setModelAccess(new IndexedModelAccess("groups", Team.class, String.class));
		dialog = show("team", team, strings, "Team", "Team");
		// With String as element class there is no View button, and canEditInContext agrees by
		// returning false.
		assertNull(button(dialog.getContentPane(), "View"));
		click(dialog.getContentPane(), "Cancel");
		closed();
		assertFalse(new EditorContextImpl(settings, strings).canEditInContext(false, null, strings));
	}
}
