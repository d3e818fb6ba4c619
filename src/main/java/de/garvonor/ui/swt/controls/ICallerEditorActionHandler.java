/*
 * Callback for the save and cancel actions of a caller editor.
 */
package de.garvonor.ui.swt.controls;

import de.garvonor.framework.ICaller;

public abstract interface ICallerEditorActionHandler
{
  public abstract void performCallerSave(ICaller caller);

  public abstract void performCallerCancel();
}
