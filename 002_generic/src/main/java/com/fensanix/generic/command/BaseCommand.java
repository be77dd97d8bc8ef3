/*
 * Abstract base for commands that holds an id, a short and a long description and an enabled flag,
 * while subclasses supply perform. The shorter constructors delegate down to the five-argument
 * one, which defaults the descriptions to null and enabled to true. When a registry is given, the
 * command registers itself there during construction.
 */
package com.fensanix.generic.command;

public abstract class BaseCommand implements Command {

    /** Unique command-identifier */
    private String commandId;
    /** Short command-description, typically the key into the category-specific resource-bundle. */
    private String description;
    /** Laengere Beschreibung fuer die Ausfuehrung des Kommandos. */
    private String performDescription;
    /** This commands enabled-state */
    private boolean enabled;

    public BaseCommand(CommandRegistry registry, String id) {
        this(registry, id, null, null);
    }
    
    public BaseCommand(CommandRegistry registry, String id, String description) {
        this(registry, id, description, null);
    }

    public BaseCommand(CommandRegistry registry, String id, String description,
                       String performDescription) {
        this(registry, id, description, performDescription, true);
    }


    public BaseCommand(CommandRegistry registry, String id, String description,
                       String performDescription, boolean enabled) {
        // A null id is rejected before registration, because the registry uses the id as its map
        // key.
        if (id == null) {
            throw new IllegalArgumentException("BaseCommand.BaseCommand -> ID may not be <null>.");
        }

        // The id must be assigned before registry.put, which reads getId; a duplicate id makes put
        // throw, and the object is then never returned to the caller.
        this.commandId = id;
        if (registry != null) {
            registry.put(this);
        }

        this.description = description;
        this.performDescription = performDescription;
        this.enabled = enabled;
    }

    // BEGIN -- class Command -----------------------------------------------
    public String getId() { return commandId; }
    public String getDescription() { return description; }
    public String getPerformDescription() { return performDescription; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    // END   -- class Command -----------------------------------------------
}
