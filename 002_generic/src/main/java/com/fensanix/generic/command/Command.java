/*
 * Contract for an identified, describable command that can be enabled, disabled and performed with
 * one argument.
 */
package com.fensanix.generic.command;

public interface Command {

    public void perform(Object arg);

    public String getId();
    public String getDescription();
    public String getPerformDescription();
    public boolean isEnabled();
    public void setEnabled(boolean enabled);

}
