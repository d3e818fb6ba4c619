package de.garvonor.framework.command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the commands by their ids.
 */
public class CommandFactory {

    private final Map<String, ICommand> m_commands = new ConcurrentHashMap<String, ICommand>();

    public void addCommand(ICommand command) {
        // A second command with the same id replaces the first. ConcurrentHashMap throws on a null
        // id.
        m_commands.put(command.getID(), command);
    }

    /** null when no command has that id. */
    public ICommand getCommand(String id) {
        return m_commands.get(id);
    }
}
