package com.fensanix.generic.command;

/**
 * Interface for switching ToggleCommands, for example in Menus or Toolbars.
 */
public interface ToggleCommand extends Command {

    /**
     * Returns, whether this command is currently active.
     * @return current active/inactive-state.
     */
    public boolean isActive();

}
