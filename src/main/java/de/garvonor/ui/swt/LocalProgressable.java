package de.garvonor.ui.swt;

import de.garvonor.runtime.progress.IProgressable;

/**
 * Progress of work a window does itself, without a store that counts it: the seconds since
 * start(). It never reports done; the window closes its progress bar when the work is over.
 */
public class LocalProgressable implements IProgressable {

    private long m_start = System.currentTimeMillis();

    /**
     * Starts counting again.
     *
     * @return this progressable, to hand to the progress bar
     */
    public IProgressable start() {
        m_start = System.currentTimeMillis();
        return this;
    }

    public boolean isDone() {
        return false;
    }

    public int getProgress() {
        // Whole seconds, truncated: 2999 ms after start gives 2. Without start() it counts from
        // construction.
        return (int) ((System.currentTimeMillis() - m_start) / 1000);
    }

    public String getProgressUnit() {
        return " s";
    }
}
