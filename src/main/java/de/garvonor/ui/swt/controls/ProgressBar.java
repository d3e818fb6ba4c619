/*
 * Shows a small on-top window with a centred bold message, running on its own thread with its own
 * Display. setBounds() must be called before show(), because the new thread reads the bounds when
 * it builds the window. The window closes when close() is called, when an attached IProgressable
 * reports done, or when the label is disposed.
 */
package de.garvonor.ui.swt.controls;

import de.garvonor.runtime.progress.IProgressable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProgressBar
{
  private String _message;
  private Display _display;
  private Shell _shell;
  private Label lbl;
  private IProgressable _p;
  /**
   * Volatile so that a close() made from another thread is seen by the polling loop.
   */
  private volatile boolean done;
  private int _x;
  private int _y;
  private int _height;
  private int _width;

  public ProgressBar(String message)
  {
    this._message = message;
  }

  public synchronized void show()
  {
    new Thread(new Runnable()
    {
      public void run()
      {
      	ProgressBar.this._display = new Display();

      	ProgressBar.this._shell = new Shell(ProgressBar.this._display, SWT.ON_TOP);
      	ProgressBar.this._shell.setBounds(ProgressBar.this._x, ProgressBar.this._y, ProgressBar.this._width, ProgressBar.this._height);
        ProgressBar.this.lbl = new Label(ProgressBar.this._shell, SWT.LEFT);
        ProgressBar.this.lbl.setText(ProgressBar.this._message);
              
        // bold, 11pt label font
        FontData[] myFD = ProgressBar.this.lbl.getFont().getFontData();
        for (int i = 0; i < myFD.length; i++)
        {
          myFD[i].setHeight(11);
          myFD[i].setStyle(SWT.BOLD);
        }
        // The label does not own this font, so it is disposed explicitly after the loop.
        Font font = new Font(ProgressBar.this._shell.getDisplay(), myFD[0]);
        ProgressBar.this.lbl.setFont(font);
        ProgressBar.this.lbl.pack();

        ProgressBar.this.calcPosition();

        ProgressBar.this._shell.open();

        // The loop polls every 50 ms and dispatches the pending events. It ends when done is set by
        // close() or the progressable, or when the label is disposed; then the window, the font
        // and the Display are disposed.
        while (!ProgressBar.this.done)
        {
          if (ProgressBar.this._p != null)
            ProgressBar.this.done = ProgressBar.this._p.isDone();
          if (ProgressBar.this.lbl.isDisposed())
            break;
          if (ProgressBar.this._p != null)
            ProgressBar.this.lbl.setText(ProgressBar.this._message + ProgressBar.this._p.getProgress() + ProgressBar.this._p.getProgressUnit());
          ProgressBar.this.lbl.pack();
          ProgressBar.this.calcPosition();
          while (ProgressBar.this._display.readAndDispatch());
          try
          {
            Thread.sleep(50L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
        ProgressBar.this._shell.dispose();
        font.dispose();
        ProgressBar.this._display.dispose();
      }
    }).start();
  }

  public void close()
  {
    this.done = true;
  }

  public void setProgressable(IProgressable p)
  {
    this._p = p;
  }

  private void calcPosition()
  {
    // Centres the label; a width of 300 and a 100 px label give new_x = 150 - 50 = 100.
    int new_x = this._width / 2 - this.lbl.getBounds().width / 2;
    int new_y = this._height / 2 - this.lbl.getBounds().height / 2;
    // The 1x1 size is temporary; pack() then applies the preferred size and keeps the new
    // location.
    this.lbl.setBounds(new_x, new_y, 1, 1);
    this.lbl.pack();
  }

  /**
   * The arguments come in the order x, y, height, width.
   */
  public void setBounds(int x, int y, int height, int width)
  {
    this._x = x; this._y = y; this._height = height; this._width = width;
  }
}
