/*
 * Tests ModelAccessFactory patterns and the ModelAccess implementations on two beans: Node with
 * plain accessors, a read-only boolean and a tags list, and Playlist with an indexed "song"
 * property. "{$getName}" calls a method, "{@...}" follows a property path, other text is a String
 * or Boolean literal (translated when asked) and blank text gives null. Map, basic and indexed
 * accesses are then read and written directly.
 */
package net.sf.alnorix.gui.editor.access;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.alnorix.gui.editor.ModelAccess;

import org.junit.Test;

public class ModelAccessTest {

	public static class Node {
		private String name;
		private Node child;
		private boolean active;
		private final List<String> tags = new ArrayList<String>();

		public String getName() { return name; }
		public void setName(String newName) { name = newName; }
		public Node getChild() { return child; }
		public void setChild(Node newChild) { child = newChild; }
		public boolean isActive() { return active; }
		public List<String> getTags() { return tags; }
	}

	/** A bean with an indexed property "song". */
	public static class Playlist {
		private final List<String> songs = new ArrayList<String>(Arrays.asList("a", "b"));

		public String getSong(int index) { return songs.get(index); }
		public int getSongCount() { return songs.size(); }
		public void addSong(int index, String song) { songs.add(index, song); }
		public void removeSong(int index) { songs.remove(index); }
		/**
		 * set returns the old element, which swaps the two: for ["a", "b"] and 0, 1, set(1, "a")
		 * returns "b" and set(0, "b") gives ["b", "a"].
		 */
		public void switchSong(int index1, int index2) { songs.set(index1, songs.set(index2, songs.get(index1))); }
	}

	private ModelAccess build(String pattern, Class<?> returned, boolean translate) {
		return ModelAccessFactory.buildModelAccess(pattern, returned, Node.class, translate);
	}

	@Test
	public void factoryBuildsTheAccessOfEachPattern() {
		Node node = new Node();
		node.setName("top");
		assertNull(ModelAccessFactory.createAccess(null, String.class, Node.class, false));
		ModelAccess given = new BasicModelAccess(Node.class);
		// A ModelAccess passed as the pattern is returned itself.
		assertSame(given, ModelAccessFactory.createAccess(given, String.class, Node.class, false));

		// The field path "name" comes from the method "getName" without its "get".
		ModelAccess method = ModelAccessFactory.createAccess("{$getName}", String.class, Node.class, false);
		assertEquals("name", method.getFieldPath());
		assertEquals("top", method.getModelValue(node));

		// Spaces around the pattern are ignored; "active" has only isActive and no setter, so the
		// access cannot update the model.
		ModelAccess attribute = build(" {@active} ", Boolean.class, false);
		assertEquals(Boolean.FALSE, attribute.getModelValue(node));
		assertFalse(attribute.canUpdateModel());

		ModelAccess literal = build("true", Boolean.class, false);
		assertEquals(Boolean.TRUE, literal.getModelValue(node));
		assertEquals("plain", build("plain", String.class, false).getModelValue(node));
		// With translate on, a literal is taken as a key: "greeting" is expected to read "Hello",
		// with the path and toString shown.
		ModelAccess translated = build("greeting", String.class, true);
		assertTrue(translated instanceof TranslationModelAccess);
		assertEquals("Hello", translated.getModelValue(node));
		assertEquals("_value_.translate:", translated.getFieldPath());
		assertEquals("TranslationModelAccess[path=_value_.translate:, edited=? --> model=String]", translated.toString());
		assertNull(new FixedModelAccess(null).getModelClass());
		assertNull(build("  ", String.class, false));
	}

	@Test
	public void factoryRejectsWhatItCannotAccess() {
		// A missing method or property gives an IllegalArgumentException naming it.
		for (String pattern : new String[] {"{$missing}", "{@missing}"}) {
			try {
				build(pattern, String.class, false);
				fail(pattern + " accepted");
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().contains("missing"));
			}
		}
		try {
			// Only String and Boolean literals are accepted; an Integer literal gives
			// UnsupportedOperationException.
			build("12", Integer.class, false);
			fail("Integer literal accepted");
		} catch (UnsupportedOperationException expected) {
			// only String and Boolean literals
		}
	}

	@Test
	public void reflexionChainReadsAndWritesTheLastNode() {
		ModelAccess chain = build("{@child.child.name}", String.class, false);
		assertTrue(chain instanceof ReflexionModelAccess);
		assertEquals("child.child.name", chain.getFieldPath());
		assertEquals(Node.class, chain.getEditedObjectClass());
		Node top = new Node();
		top.setChild(new Node());
		// Reading through a missing middle node gives null, while writing through it throws
		// NullPointerException.
		assertNull(chain.getModelValue(top));
		try {
			chain.setModelValue("x", top);
			fail("write through a null node accepted");
		} catch (NullPointerException expected) {
			// the second child is missing
		}
		top.getChild().setChild(new Node());
		chain.setModelValue("leaf", top);
		assertEquals("leaf", top.getChild().getChild().getName());
		assertEquals("leaf", chain.getModelValue(top));
	}

	@Test
	public void mapAndBasicAccessesReadAndWrite() {
		Map<String, Object> map = new HashMap<String, Object>();
		MapModelAccess color = new MapModelAccess("color");
		color.setModelValue("red", map);
		assertEquals("red", map.get("color"));
		assertEquals("red", color.getModelValue(map));
		// Reading from a null map gives null.
		assertNull(color.getModelValue(null));

		BasicModelAccess basic = new BasicModelAccess(Map.class);
		assertSame(map, basic.getModelValue(map));
		// For BasicModelAccess the edited object is the model, so setting that same object is
		// accepted and any other is rejected.
		basic.setModelValue(map, map);
		try {
			basic.setModelValue(new HashMap<String, Object>(), map);
			fail("model replaced");
		} catch (IllegalArgumentException expected) {
			// the edited object is the model
		}
	}

	@Test
	public void indexedAccessEditsAnIndexedBean() {
		Playlist playlist = new Playlist();
		IndexedModelAccess songs = new IndexedModelAccess("song", Playlist.class);
		assertEquals(String.class, songs.getModelClass());
		assertEquals(2, songs.getItemCount(playlist));
		// Traced: ["a", "b"], adding "c" at 1 gives ["a", "c", "b"], switching 0 and 2 gives ["b",
		// "c", "a"], removing 1 gives ["b", "a"].
		songs.addItem(playlist, 1, "c");
		songs.switchItems(playlist, 0, 2);
		songs.removeItem(playlist, 1);
		assertEquals(Arrays.asList("b", "a"), playlist.songs);
		assertEquals("a", songs.getItem(playlist, 1));
		assertFalse(songs.canSetItem());
		assertTrue(songs.canUpdateModel());
	}

	@Test
	public void indexedAccessEditsAListGetterAndAWrappedList() {
		Node node = new Node();
		IndexedModelAccess tags = new IndexedModelAccess("tags", Node.class, String.class);
		// Traced: adding "x" gives ["x"], adding null at 0 gives ["", "x"] since null is expected
		// to be stored as "", switching gives ["x", ""], and removing 0 leaves one item.
		tags.addItem(node, 0, "x");
		tags.addItem(node, 0, null);
		tags.switchItems(node, 0, 1);
		assertEquals(Arrays.asList("x", ""), node.getTags());
		tags.removeItem(node, 0);
		assertEquals(1, tags.getItemCount(node));
		assertEquals("tags", tags.getFieldPath());

		// Wrapping a basic access of ArrayList edits the list itself, but cannot add items;
		// wrapping an access that gives Strings is rejected.
		IndexedModelAccess wrapped = new IndexedModelAccess(new BasicModelAccess(ArrayList.class));
		List<String> list = new ArrayList<String>(Arrays.asList("p", "q"));
		wrapped.switchItems(list, 0, 1);
		assertEquals("p", wrapped.getItem(list, 1));
		assertFalse(wrapped.canAddItem());
		try {
			new IndexedModelAccess(new MapModelAccess("k", String.class));
			fail("non-list access wrapped");
		} catch (IllegalArgumentException expected) {
			// the wrapped access must give lists
		}
	}
}
