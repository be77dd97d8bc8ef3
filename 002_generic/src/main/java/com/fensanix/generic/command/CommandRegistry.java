package com.fensanix.generic.command;

import com.fensanix.generic.util.Debug;
import com.fensanix.generic.util.InvalidArgumentException;

import java.util.HashMap;

/**
 * <p>
 * Repository for <code>BaseCommand</code>. Currently, this class only provides a flat view
 * on all commands registered on an application. This means, that commands are identified by their
 * unique IDs.
 *
 */
public class CommandRegistry {

    private HashMap commands;

    public CommandRegistry() {
        commands = new HashMap();
    }

    /**
     * Package-private so only command constructors register; duplicate ids throw rather than
     * replace, so the returned previous mapping is always null.
     */
    BaseCommand put(BaseCommand command) {
        if (command == null) {
            throw new InvalidArgumentException("Argument may not be null.");
        }
        // Checking first keeps the earlier command in place when a second command with the same id
        // is created.
        if (commands.containsKey(command.getId())) {
            throw new InvalidArgumentException("Command with the id " + command.getId()
                                               + " is already registered.");
        }

        return (BaseCommand)commands.put(command.getId(), command);
    }

    /**
     * Returns a Command instance associated with the provided id.
     * @return <code>BaseCommand</code> reference to the Command-instance,
     * or <code>null</code> if no command was registered for the provided id.
     */
    public BaseCommand get(String id) {
        Object command;
        // A null or unknown id yields null.
        return (BaseCommand)((command = commands.get(id)));
    }

    /**
     * Removes the Command-instance with the provided id from
     * the internal repository and returns it.
     * @return <code>Command</code> reference to Command-instance, or
     * <code>null</code> if no Command instance is registered for this id.
     */
    public BaseCommand remove(String id) {
        return (BaseCommand)commands.remove(id);
    }

    /**
     * Removes all Command-instances from the internal repository.
     */
    public void clear() {
        commands.clear();
    }

    /**
     * Returns the number of Command-instances, registered in this repository.
     * @return size
     */
    public int size() {
        return commands.size();
    }

    /**
     * Prints the whole map sorted, for debugging only.
     */
    public void dump() {
        Debug.printMapSorted(commands);
    }

    /**
     * Returns, whether a command is found for the provided ID.
     * @param id string-ID for the command to be checked
     * @return <code>true</code>: command was found<br>
     * <code>false</code>: no such command was found.
     */
    public boolean contains(String id) {
        return commands.containsKey(id);
    }

}
