/*
 * Contract of a call store whose progress can be polled during reads and writes; the file-backed
 * managers filter getCalls() and match calls to remove or update by date, MSN and CIP.
 */
package de.garvonor.repository;

import de.garvonor.framework.ICall;
import de.garvonor.framework.ICallList;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.Cip;
import de.garvonor.framework.Msn;
import de.garvonor.runtime.progress.IProgressable;

import java.util.Date;

/**
 * A store of calls.
 */
public interface ICallManager extends IProgressable {

    ICallList getCalls();

    ICallList getCalls(Msn msn);

    ICallList getCalls(Cip cip);

    /** The calls from that date on. */
    ICallList getCalls(Date since);

    ICallList getCalls(ICaller caller);

    /** Adds the calls. */
    void setCalls(ICallList calls);

    void removeCalls(ICallList calls);

    void updateCalls(ICallList calls);

    void updateCall(ICall call);
}
