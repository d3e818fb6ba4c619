/*
 * Lists the shared services that windows and repositories reach through one runtime object; the
 * file stores keep the runtime and look up their configuration and factories through it at each
 * use.
 */
package de.garvonor.runtime;

import de.garvonor.framework.CallFactory;
import de.garvonor.framework.CallerFactory;
import de.garvonor.framework.command.CommandFactory;
import de.garvonor.framework.configuration.ConfigManagerFactory;
import de.garvonor.framework.configuration.ConfigurableNotifier;
import de.garvonor.framework.event.IEventBroker;
import de.garvonor.framework.i18n.I18nManagerFactory;
import de.garvonor.framework.manager.CipManager;
import de.garvonor.framework.manager.MsnManager;
import de.garvonor.framework.monitor.MonitorListener;
import de.garvonor.framework.rules.RuleEngine;
import de.garvonor.repository.CallManagerFactory;
import de.garvonor.repository.CallerManagerFactory;

/**
 * The runtime: the services that the windows and pages call.
 */
public interface IRuntime {

    /**
     * Source of the configuration; the file stores build their paths from it under the namespace
     * repository.<id>.
     */
    ConfigManagerFactory getConfigManagerFactory();

    ConfigurableNotifier getConfigurableNotifier();

    I18nManagerFactory getI18nManagerFactory();

    CommandFactory getCommandFactory();

    IEventBroker getEventBroker();

    MonitorListener getMonitorListener();

    MsnManager getMsnManager();

    CipManager getCipManager();

    CallFactory getCallFactory();

    CallerFactory getCallerFactory();

    /**
     * Call managers by id; getCallManagerIDs gives all of them for the mode read/write.
     */
    CallManagerFactory getCallManagerFactory();

    CallerManagerFactory getCallerManagerFactory();

    RuleEngine getRuleEngine();
}
