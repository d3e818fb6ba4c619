package de.garvonor.runtime.progress;

/**
 * Something whose progress a progress window can poll.
 */
public interface IProgressable {

    boolean isDone();

    /**
     * In the unit of getProgressUnit; AbstractProgressable gives 0 to 100.
     */
    int getProgress();

    String getProgressUnit();
}
