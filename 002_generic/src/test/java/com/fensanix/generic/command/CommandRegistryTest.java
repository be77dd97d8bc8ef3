/*
 * Checks that commands built with a registry enter it under their id, and that a second command
 * with a taken id is refused without replacing the first. It also checks that removal returns the
 * stored command and leaves no entry behind.
 */
package com.fensanix.generic.command;

import static org.junit.Assert.*;

import com.fensanix.generic.util.InvalidArgumentException;
import org.junit.Test;

/** Commands register themselves by id when they are created. */
public class CommandRegistryTest {

    /**
     * Toggle command whose active state flips with every perform: odd counts are active, so a
     * single call turns it on.
     */
    private static class Count extends BaseCommand implements ToggleCommand {
        int performed;
        Count(CommandRegistry registry, String id) {
            // Passing the registry to the base constructor is what registers the command; the
            // description is derived from the id as desc.<id>.
            super(registry, id, "desc." + id);
        }
        public void perform(Object arg) {
            performed++;
        }
        public boolean isActive() {
            return performed % 2 == 1;
        }
    }

    @Test
    public void commandsAreFoundByIdAndIdsAreUnique() {
        CommandRegistry registry = new CommandRegistry();
        Count save = new Count(registry, "save");
        new Count(registry, "grid");
        assertEquals(2, registry.size());
        assertSame(save, registry.get("save"));
        assertEquals("desc.save", registry.get("save").getDescription());
        assertTrue(registry.get("save").isEnabled());

        registry.get("grid").perform(null);
        assertTrue(((ToggleCommand) registry.get("grid")).isActive());

        try {
            // The duplicate is refused from inside its constructor, and the first save command
            // stays registered.
            new Count(registry, "save");
            fail("id already registered");
        } catch (InvalidArgumentException expected) {
        }
        assertSame(save, registry.get("save"));

        assertSame(save, registry.remove("save"));
        assertFalse(registry.contains("save"));
        assertNull(registry.get("save"));
    }
}
