package com.fensanix.generic.command;

/**
 * Interface for choice-style commands, for example in Menus or Toolbars.
 */
public interface ChoiceCommand extends Command {

    /**
     * Returns, whether this command is currently selected.
     * @return current selection-state.
     */
    public boolean isSelected();

}
