package de.garvonor.repository;

import de.garvonor.framework.Cip;
import de.garvonor.framework.ICall;
import de.garvonor.framework.ICallList;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.Msn;
import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.runtime.IRuntime;

import java.io.File;
import java.util.Date;
import java.util.function.Predicate;

/**
 * A read/write call store in a file of Serializer lines: the file is root + "/" + filename of the
 * configuration namespace "repository." + id, read from the configuration at each use. A call is
 * identified by its date, MSN and CIP.
 */
public abstract class AbstractFileCallManager extends AbstractCallFile implements ICallManager {

    protected AbstractFileCallManager(String id, IRuntime runtime) {
        super(id, runtime);
    }

    /**
     * Read from the configuration on each use, so a changed root or filename applies at the next
     * call.
     */
    private File getFile() {
        ConfigManager config = m_runtime.getConfigManagerFactory().getConfigManager();
        String namespace = "repository." + getID();
        return new File(config.getProperty(namespace, "root") + "/" + config.getProperty(namespace, "filename"));
    }

    /**
     * Each call reads the file anew. Changing the returned list does not change the file.
     */
    public synchronized ICallList getCalls() {
        return readCalls(getFile());
    }

    public ICallList getCalls(Msn msn) {
        return select(call -> call.getMSN().getMSN().equals(msn.getMSN()));
    }

    public ICallList getCalls(Cip cip) {
        return select(call -> call.getCIP().getCIP().equals(cip.getCIP()));
    }

    public ICallList getCalls(Date since) {
        return select(call -> !call.getDate().before(since));
    }

    /** The calls from the caller's phone number. */
    public ICallList getCalls(ICaller caller) {
        return select(call -> call.getCaller().getPhoneNumber().equals(caller.getPhoneNumber()));
    }

    public synchronized void setCalls(ICallList calls) {
        // This read, add and write run under this manager's lock, so concurrent writers on this
        // instance cannot lose each other's calls.
        ICallList all = getCalls();
        // Appended with no identity check: a call that is already stored is stored twice.
        for (int i = 0; i < calls.size(); i++)
            all.add(calls.get(i));
        writeCalls(getFile(), all);
    }

    public synchronized void removeCalls(ICallList calls) {
        // A stored call is dropped when any given call has the same date, MSN and CIP.
        writeCalls(getFile(), select(call -> find(calls, call) == null));
    }

    /** Replaces each stored call by the given call of the same identity. */
    public synchronized void updateCalls(ICallList calls) {
        ICallList all = getCalls();
        ICallList updated = m_runtime.getCallFactory().createCallList();
        for (int i = 0; i < all.size(); i++) {
            // The first matching given call wins. Given calls that match no stored call are not
            // added.
            ICall replacement = find(calls, all.get(i));
            updated.add(replacement != null ? replacement : all.get(i));
        }
        writeCalls(getFile(), updated);
    }

    public void updateCall(ICall call) {
        ICallList calls = m_runtime.getCallFactory().createCallList();
        calls.add(call);
        updateCalls(calls);
    }

    /**
     * Java locks are reentrant, so the synchronized getCalls inside does not block.
     */
    private synchronized ICallList select(Predicate<ICall> filter) {
        ICallList all = getCalls();
        ICallList selected = m_runtime.getCallFactory().createCallList();
        for (int i = 0; i < all.size(); i++) {
            if (filter.test(all.get(i)))
                selected.add(all.get(i));
        }
        return selected;
    }

    /** The call of the list with the same date, MSN and CIP as the call; null where none. */
    private static ICall find(ICallList calls, ICall call) {
        for (int i = 0; i < calls.size(); i++) {
            ICall c = calls.get(i);
            // MSN and CIP are compared by their strings, not by their labels.
            if (c.getDate().equals(call.getDate()) && c.getMSN().getMSN().equals(call.getMSN().getMSN())
                    && c.getCIP().getCIP().equals(call.getCIP().getCIP()))
                return c;
        }
        return null;
    }
}
