/*
 * Creates the single runtime of the process on first request and builds each service in a field
 * initializer. Field initializers run top to bottom, so the services that need the configuration
 * come after the configuration factory, and the call and caller manager factories receive this
 * before the later fields are set. After construction, the command classes listed in the
 * configuration are instantiated by reflection.
 */
package de.garvonor.runtime;

import capi.CapiDevice;
import de.garvonor.framework.CallFactory;
import de.garvonor.framework.CallerFactory;
import de.garvonor.framework.command.CommandFactory;
import de.garvonor.framework.configuration.ConfigManagerFactory;
import de.garvonor.framework.configuration.ConfigurableNotifier;
import de.garvonor.framework.event.EventBroker;
import de.garvonor.framework.event.IEventBroker;
import de.garvonor.framework.i18n.I18nManagerFactory;
import de.garvonor.framework.manager.CipManager;
import de.garvonor.framework.manager.MsnManager;
import de.garvonor.framework.monitor.MonitorListener;
import de.garvonor.framework.rules.RuleEngine;
import de.garvonor.repository.CallManagerFactory;
import de.garvonor.repository.CallerManagerFactory;

/**
 * The one runtime of the program. At start it creates the command classes named in
 * garvonor.global:commands; their constructors register them with the command factory.
 */
public class PIMRuntime implements IRuntime {

    private static PIMRuntime m_instance;

    /**
     * Must stay first: the notifier, monitor, MSN and CIP managers below all read its config
     * manager while they are initialized.
     */
    private final ConfigManagerFactory m_configManagerFactory = new ConfigManagerFactory();
    private final ConfigurableNotifier m_configurableNotifier =
            new ConfigurableNotifier(m_configManagerFactory.getConfigManager());
    private final I18nManagerFactory m_i18nManagerFactory = new I18nManagerFactory();
    private final CommandFactory m_commandFactory = new CommandFactory();
    private final IEventBroker m_eventBroker = new EventBroker();
    /**
     * Creating the runtime also creates a CapiDevice for the device named by
     * monitor.CapiMonitor:device.
     */
    private final MonitorListener m_monitorListener = new MonitorListener(new CapiDevice(
            m_configManagerFactory.getConfigManager().getProperty("monitor.CapiMonitor", "device")));
    private final MsnManager m_msnManager = new MsnManager(m_configManagerFactory.getConfigManager());
    private final CipManager m_cipManager = new CipManager(m_configManagerFactory.getConfigManager(),
            m_i18nManagerFactory.getI18nManager());
    private final CallFactory m_callFactory = new CallFactory();
    private final CallerFactory m_callerFactory = new CallerFactory();
    /**
     * Gets this before the rule engine is set; the shown managers only store the runtime in their
     * constructors, so nothing reads an unset field.
     */
    private final CallManagerFactory m_callManagerFactory = new CallManagerFactory(this);
    private final CallerManagerFactory m_callerManagerFactory = new CallerManagerFactory(this);
    private final RuleEngine m_ruleEngine = new RuleEngine();

    private PIMRuntime() {
    }

    /**
     * m_instance is assigned before createCommands, so a command constructor that calls
     * getInstance on this thread re-enters the lock and gets the same instance instead of creating
     * another.
     */
    public static synchronized IRuntime getInstance() {
        if (m_instance == null) {
            m_instance = new PIMRuntime();
            m_instance.createCommands();
        }
        return m_instance;
    }

    private void createCommands() {
        String commands = m_configManagerFactory.getConfigManager().getProperty("garvonor.global", "commands");
        if (commands == null)
            return;
        // A comma-separated list of class names; entries are trimmed, so "a.B, ,c.D" creates a.B
        // and c.D and skips the blank one.
        for (String name : commands.split(",")) {
            if (name.trim().isEmpty())
                continue;
            try {
                // Each class needs a no-argument constructor; a failure stops the loop, and since
                // m_instance is already set, later getInstance calls return it without retrying
                // the commands.
                Class.forName(name.trim()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the command " + name, e);
            }
        }
    }

    public ConfigManagerFactory getConfigManagerFactory() {
        return m_configManagerFactory;
    }

    public ConfigurableNotifier getConfigurableNotifier() {
        return m_configurableNotifier;
    }

    public I18nManagerFactory getI18nManagerFactory() {
        return m_i18nManagerFactory;
    }

    public CommandFactory getCommandFactory() {
        return m_commandFactory;
    }

    public IEventBroker getEventBroker() {
        return m_eventBroker;
    }

    public MonitorListener getMonitorListener() {
        return m_monitorListener;
    }

    public MsnManager getMsnManager() {
        return m_msnManager;
    }

    public CipManager getCipManager() {
        return m_cipManager;
    }

    public CallFactory getCallFactory() {
        return m_callFactory;
    }

    public CallerFactory getCallerFactory() {
        return m_callerFactory;
    }

    public CallManagerFactory getCallManagerFactory() {
        return m_callManagerFactory;
    }

    public CallerManagerFactory getCallerManagerFactory() {
        return m_callerManagerFactory;
    }

    public RuleEngine getRuleEngine() {
        return m_ruleEngine;
    }
}
