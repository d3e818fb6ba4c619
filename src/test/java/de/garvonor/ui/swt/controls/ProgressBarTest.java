package de.garvonor.ui.swt.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.garvonor.runtime.progress.AbstractProgressable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/**
 * The progress window on its own thread and Display: it handles events while the work runs, and
 * closes with its font and Display when the work is done.
 */
public class ProgressBarTest {

    /** Work whose progress the window's loop has read once it runs. */
    private static class Work extends AbstractProgressable {
        /**
         * Counted down the first time the window's loop reads the progress.
         */
        final CountDownLatch m_read = new CountDownLatch(1);

        void at(int percent) {
            setProgress(percent, 100);
        }

        /**
         * Overridden only to signal that the window's loop has started.
         */
        public int getProgress() {
            m_read.countDown();
            return super.getProgress();
        }
    }

    /** The Display of the progress window's thread, once its loop runs. */
    private static Display progressDisplay(Work work) throws InterruptedException {
        assertTrue("no progress window", work.m_read.await(10, TimeUnit.SECONDS));
        // The test thread creates no Display here, so the Display found belongs to the window's
        // thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Display display = Display.findDisplay(thread);
            if (display != null)
                return display;
        }
        throw new AssertionError("no progress Display");
    }

    @Test
    public void showsTheProgressWhileTheWorkRunsAndClosesWhenItIsDone() throws Exception {
        Work work = new Work();
        work.at(25);
        ProgressBar bar = new ProgressBar("Counting: ");
        bar.setBounds(0, 0, 60, 300);
        bar.setProgressable(work);
        bar.show();
        Display display = progressDisplay(work);

        // Arrays let the lambda hand results back. They are written on the window's thread and
        // read only after the latch.
        String[] text = new String[1];
        Font[] font = new Font[1];
        CountDownLatch read = new CountDownLatch(1);
        // Widgets may only be touched on their own Display's thread. Running there also proves
        // that the loop dispatches events.
        display.asyncExec(() -> {
            Label label = (Label) display.getShells()[0].getChildren()[0];
            text[0] = label.getText();
            font[0] = label.getFont();
            read.countDown();
        });
        assertTrue("the window handles no events", read.await(10, TimeUnit.SECONDS));
        // Worked number: the prefix "Counting: " plus 25 of 100 gives "Counting: 25%".
        assertEquals("Counting: 25%", text[0]);

        // Reaching 100 of 100 ends the work, which should dispose the window's Display.
        work.at(100);
        long end = System.currentTimeMillis() + 10000;
        while (!display.isDisposed() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertTrue(display.isDisposed());
        // The font was captured while the window was open, so its disposal with the Display can be
        // checked.
        assertTrue(font[0].isDisposed());
    }
}
