package de.garvonor.examples;

import de.garvonor.runtime.progress.AbstractProgressable;
import de.garvonor.ui.swt.controls.ProgressBar;

/**
 * Example: a ProgressBar shows the progress of a small piece of work, counting to 100 percent,
 * until the work is done. Run it alone in its own JVM: the ProgressBar opens a Display of its own,
 * and GTK allows only one Display per process.
 */
public class ProgressBarExample extends AbstractProgressable {

    public static void main(String[] args) throws InterruptedException {
        ProgressBarExample work = new ProgressBarExample();
        ProgressBar bar = new ProgressBar("Counting: ");
        // x, y, height, width
        bar.setBounds(200, 200, 60, 300);
        bar.setProgressable(work);
        bar.show();
        // 100 steps of 50 ms each, so the bar fills in about five seconds.
        for (int i = 1; i <= 100; i++) {
            Thread.sleep(50);
            // Reports i of 100 done; the last pass reports 100 percent.
            work.setProgress(i, 100);
        }
    }
}
