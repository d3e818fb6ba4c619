package de.garvonor.runtime.progress;

/**
 * Progress in percent of the lines read or written by the current job; done at 100.
 */
public abstract class AbstractProgressable implements IProgressable {

    /**
     * Volatile so that a progress window polling from another thread sees each update.
     */
    private volatile int m_progress;

    public boolean isDone() {
        return m_progress >= 100;
    }

    public int getProgress() {
        return m_progress;
    }

    public String getProgressUnit() {
        return "%";
    }

    /** Sets the progress to done of total; a total of 0 is done. */
    protected void setProgress(int done, int total) {
        // Integer percent, rounded down: done 3 of total 4 gives 75, and 1 of 3 gives 33.
        m_progress = (total == 0) ? 100 : done * 100 / total;
    }
}
