/*
 * Tests DefaultPreferences as built by PreferenceFactory from the defaults resource
 * "defaultprefs.xml" beside this class and the user file "test-prefs.xml". Before each test the
 * properties-home system property points at a fresh temporary folder, so the user file is written
 * there. The first test stores values, flushes, reopens and checks that they were kept. The second
 * checks that opening fails with no files at all, falls back to the defaults when the user file is
 * broken, and rejects keys the defaults lack.
 */
package com.fensanix.generic.util.prefs;

import static org.junit.Assert.*;

import com.fensanix.generic.attribute.AttributeSet;
import com.fensanix.generic.persistence.ReadException;
import com.fensanix.generic.util.PropertiesFactory;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The preferences file: defaults from a class resource, the user file in the folder the property names. */
public class DefaultPreferencesTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Before
    public void pointPreferencesAtTempFolder() {
        // Set before open() runs, so the user file lands in this folder, which the existence check
        // at the flush relies on.
        System.setProperty(PropertiesFactory.KEY_PROPERTIES_HOME, home.getRoot().getPath());
    }

    @After
    public void clearProperty() {
        // Cleared so that later code in the same JVM does not use a folder that JUnit has already
        // deleted.
        System.clearProperty(PropertiesFactory.KEY_PROPERTIES_HOME);
    }

    private static DefaultPreferences open() throws ReadException {
        return (DefaultPreferences) PreferenceFactory.createPreferences("defaultprefs.xml",
            DefaultPreferencesTest.class, "test-prefs.xml");
    }

    @Test
    public void valuesAreWrittenToTheFileAndReadBack() throws Exception {
        DefaultPreferences prefs = open();
        assertTrue(prefs.isFirstStart());
        assertEquals(100, prefs.getInt("prefs.view.zoom", 0));
        assertEquals(Locale.US, prefs.localeCreate(prefs.get("prefs.general.language", null)));

        final ArrayList seen = new ArrayList();
        prefs.addPreferenceChangeListener(new PreferenceListener() {
            public void preferencesChanged(PreferenceEvent e) {
                seen.add(e.getValue());
            }
        }, "prefs.view.zoom");
        prefs.putInt("prefs.view.zoom", 150);
        // Storing the same value again raises no event, so the listener sees only one change.
        prefs.putInt("prefs.view.zoom", 150);
        assertEquals(1, seen.size());
        prefs.putBoolean("prefs.view.grid", false);
        // The list keeps at most 2 entries, newest first, so after reopening it reads {"b.xml",
        // "a.xml"}.
        PreferenceUtilities.addToFifoList(prefs, "prefs.files.rclist", "a.xml", 2);
        PreferenceUtilities.addToFifoList(prefs, "prefs.files.rclist", "b.xml", 2);
        prefs.flush();
        assertTrue(new File(home.getRoot(), "test-prefs.xml").exists());

        DefaultPreferences again = open();
        // The user file now exists, so this is no longer a first start.
        assertFalse(again.isFirstStart());
        assertEquals(150, again.getInt("prefs.view.zoom", 0));
        assertFalse(again.getBoolean("prefs.view.grid", true));
        assertArrayEquals(new String[] { "b.xml", "a.xml" },
            again.getValueListForAttribute("prefs.files.rclist"));
        // The defaults' "view" set still holds zoom 100, even though 150 was stored.
        AttributeSet canvas = (AttributeSet) again.getDefaultAttributeSet("view").get("canvas").getValue();
        assertEquals(new Integer(100), canvas.get("prefs.view.zoom").getValue());
    }

    @Test
    public void missingOrBrokenFilesFallBackOrFail() throws Exception {
        // no defaults resource and no user file
        try {
            PreferenceFactory.createPreferences("nosuchprefs.xml", DefaultPreferencesTest.class, "none.xml");
            fail("nothing to read");
        } catch (ReadException expected) {
        }

        // a user file that does not parse is replaced by the defaults
        FileWriter w = new FileWriter(new File(home.getRoot(), "test-prefs.xml"));
        // The elements are never closed, so the file cannot be parsed.
        w.write("<list><set name=\"view\">");
        w.close();
        DefaultPreferences prefs = open();
        assertTrue(prefs.isFirstStart());
        assertEquals(100, prefs.getInt("prefs.view.zoom", 0));

        try {
            prefs.putInt("prefs.unknown", 1);
            fail("only keys of the defaults exist");
        } catch (PreferenceException expected) {
        }
        // A get with an unknown key returns the given default rather than throwing.
        assertEquals(7, prefs.getInt("prefs.unknown", 7));
    }
}
