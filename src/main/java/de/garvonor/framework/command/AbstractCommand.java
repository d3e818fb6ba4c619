package de.garvonor.framework.command;

import de.garvonor.runtime.PIMRuntime;

/**
 * Base of the commands: holds the configured language.
 */
public abstract class AbstractCommand implements ICommand {

    protected String m_language;

    /**
     * Read once at construction: a language changed later reaches only commands created after
     * that. It is null when unset.
     */
    public AbstractCommand() {
        m_language = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager()
                .getProperty("garvonor.global", "language");
    }
}
