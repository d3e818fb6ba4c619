package de.garvonor.framework.command;

/**
 * A command that the command factory hands out by its id.
 */
public interface ICommand {

    /**
     * The key under which CommandFactory stores and hands out the command.
     */
    String getID();

    void execute();

    boolean isExecutable();

    boolean isExecuting();
}
