/*
 * Builds a fixed-position SWT form for one caller on a new composite inside the parent, fills it
 * from the caller given to the constructor, and turns the edited values back into a new caller.
 * show must be called once after construction, because it creates the widgets that the listeners
 * and performSaveInternal read. Edits go through performSaveActive to enable Save: key presses,
 * the rejected box, and choosing or clearing an image. Save clicks and Enter in the name and
 * number fields go through performSaveInternal, which asks the runtime's caller factory for a new
 * caller and passes it to the handler. The image field exists only outside assign mode, so the
 * save paths that can run in assign mode pass an empty path when imagePath is null.
 */
package de.garvonor.ui.swt.controls;

import de.garvonor.framework.CallerFactory;
import de.garvonor.framework.IAttribute;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.i18n.II18nManager;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Editor of one caller in a parent composite: UUID, name, phone number and the rejected box,
 * and outside the assign mode the caller's image. Save and Cancel go to the
 * ICallerEditorActionHandler. The listeners are the nested classes below
 * (UnusedSaveSelectionAdapter is the same save listener as SaveSelectionAdapter and is not
 * attached).
 */
public class CallerEditorControl
{

  /**
   * The namespace for every i18n lookup of this control; ClearImageSelectionAdapter reads it
   * through the control reference.
   */
  String NAMESPACE = "ui.swt.controls.CallerEditorControl";
  // caller attributes
  private static final String REJECT = "reject";
  /**
   * The reject attribute counts as set only when its value equals this string exactly; any other
   * value leaves the box unchecked, and saving writes it only for a checked box.
   */
  private static final String REJECT_VALUE = "yes";
  /**
   * Attribute key of the image file path; performSaveInternal writes it only when the path field
   * is non-empty.
   */
  private static final String IMAGEPATH = "imagepath";

  Composite m_parent = null;
  ICallerEditorActionHandler m_handler = null;
  /**
   * The caller being edited; it is only read to fill the fields, and saving builds a new caller
   * rather than changing this one.
   */
  ICaller m_caller = null;
  // assign mode (NameAssignDialog): no image field, saved by AssignSaveSelectionAdapter
  boolean m_assignMode = false;
  II18nManager m_i18n = null;
  String m_language = null;

  /**
   * The number fields are package-visible so the key and save adapters can read them through the
   * control instead of holding their own references.
   */
  Text intarea = null;
  Text area = null;
  Text number = null;
  /**
   * Stays null in assign mode because buildImage is not called there.
   */
  Text imagePath = null;

  Label m_uuid = null;
  Text m_firstname = null;
  Text m_lastname = null;
  Text m_additional = null;
  Button m_rejected = null;
  Label m_image = null;
  /**
   * Preview image owned by this control: SWT images hold native resources, so showImage disposes
   * the one it replaces and the dispose listener on m_image releases the last one.
   */
  Image m_previewImage = null;
  /**
   * Created disabled in show; performSaveActive is the only place that enables it.
   */
  Button m_save = null;
  Button m_cancel = null;

  /**
   * The i18n manager and the language are looked up once here, so every label of this editor uses
   * the language configured at construction time.
   */
  public CallerEditorControl(Composite parent, ICallerEditorActionHandler handler, ICaller caller, boolean assignMode)
  {
    m_parent = parent;
    m_handler = handler;
    m_caller = caller;
    m_assignMode = assignMode;
    m_i18n = getRuntime().getI18nManagerFactory().getI18nManager();
    m_language = getRuntime().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "language");
  }

  /**
   * Creates all widgets; no listener or performSaveInternal can run before this. The caller's name
   * and phone number are dereferenced directly, so both must be non-null.
   */
  public void show()
  {
    // the parent may have a layout (FillLayout); the fields are placed on a composite of their own
    Composite editor = new Composite(m_parent, SWT.NONE);

    label(editor, "uuid", 10, 10);
    m_uuid = new Label(editor, SWT.LEFT);
    // A caller without UUID shows an empty label, and performSaveInternal then generates a random
    // UUID for it.
    m_uuid.setText(m_caller.getUUID() == null ? "" : m_caller.getUUID());
    m_uuid.setBounds(110, 10, 390, 20);

    label(editor, "firstname", 10, 37);
    // SWT's Text.setText rejects null, so each name and number part of the caller must be a
    // non-null string.
    m_firstname = text(editor, m_caller.getName().getFirstname(), 110, 35, 140);
    label(editor, "lastname", 260, 37);
    m_lastname = text(editor, m_caller.getName().getLastname(), 360, 35, 140);

    label(editor, "additional", 10, 64);
    m_additional = text(editor, m_caller.getName().getAdditional(), 110, 62, 390);

    IPhonenumber phone = m_caller.getPhoneNumber();
    label(editor, "number", 10, 91);
    intarea = text(editor, phone.getIntAreaCode(), 110, 89, 50);
    area = text(editor, phone.getAreaCode(), 170, 89, 80);
    number = text(editor, phone.getCallNumber(), 260, 89, 240);

    // The checkbox starts from the reject attribute; toggling it only enables Save, and its state
    // is read again when saving.
    m_rejected = new Button(editor, SWT.CHECK);
    m_rejected.setText(m_i18n.getString(NAMESPACE, "rejected", "label", m_language));
    m_rejected.setBounds(110, 116, 390, 22);
    IAttribute reject = m_caller.getAttribute(REJECT);
    m_rejected.setSelection(reject != null && REJECT_VALUE.equals(reject.getValue()));
    m_rejected.addSelectionListener(new RejectedSelectionAdapter(this));

    m_save = button(editor, "save", 110, 145, 90);
    // Save stays disabled until an edit calls performSaveActive, so an unchanged caller cannot be
    // saved by the button; Enter in a field still saves because each key adapter enables Save
    // first.
    m_save.setEnabled(false);
    m_cancel = button(editor, "cancel", 210, 145, 90);

    // Assign mode skips the image column and uses the assign listeners; both sets end in
    // performSaveInternal or performCallerCancel on the same handler.
    if (m_assignMode)
    {
      m_save.addSelectionListener(new AssignSaveSelectionAdapter(this, m_uuid, m_firstname, m_lastname, m_additional, m_rejected));
      m_cancel.addSelectionListener(new AssignCancelSelectionAdapter(this));
    }
    else
    {
      buildImage(editor);
      m_save.addSelectionListener(new SaveSelectionAdapter(this, m_uuid, m_firstname, m_lastname, m_additional, m_rejected));
      m_cancel.addSelectionListener(new CancelSelectionAdapter(this));
    }

    m_firstname.addKeyListener(new FirstnameKeyAdapter(this, m_uuid, m_firstname, m_lastname, m_additional, m_rejected));
    m_lastname.addKeyListener(new LastnameKeyAdapter(this, m_uuid, m_firstname, m_lastname, m_additional, m_rejected));
    m_additional.addKeyListener(new AdditionalKeyAdapter(this, m_uuid, m_firstname, m_lastname, m_additional, m_rejected));
    // One shared instance serves all three number fields, since they behave identically.
    NumberKeyAdapter numberKeys = new NumberKeyAdapter(this, m_uuid, m_firstname, m_lastname, m_additional, m_rejected);
    intarea.addKeyListener(numberKeys);
    area.addKeyListener(numberKeys);
    number.addKeyListener(numberKeys);

    // Lays out the parent so the new composite gets its size and is shown; with a layout such as
    // FillLayout the parent would otherwise not place it.
    m_parent.layout();
  }

  /**
   * The image column right of the fields: preview, path, choose and clear buttons.
   */
  private void buildImage(Composite editor)
  {
    m_image = new Label(editor, SWT.CENTER | SWT.BORDER);
    m_image.setBounds(520, 10, 120, 100);
    // Frees the current preview together with the label, since an Image is not disposed when the
    // widget showing it is.
    m_image.addDisposeListener(e -> { if (m_previewImage != null) m_previewImage.dispose(); });

    IAttribute path = m_caller.getAttribute(IMAGEPATH);
    imagePath = text(editor, path == null ? "" : path.getValue(), 520, 116, 230);
    // Read-only, so the path changes only through Choose or Clear, and both of those enable Save.
    imagePath.setEditable(false);
    // An empty or unreadable path shows the "noimage" text instead of throwing.
    showImage(imagePath.getText());

    Button choose = button(editor, "choose", 520, 145, 110);
    choose.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        FileDialog dialog = new FileDialog(m_parent.getShell(), SWT.OPEN);
        dialog.setText(m_i18n.getString(NAMESPACE, "choose", "label", m_language));
        dialog.setFilterExtensions(new String[] { "*.gif;*.jpg;*.jpeg;*.png;*.bmp", "*.*" });
        // open returns null when the dialog is cancelled; then nothing changes and Save keeps its
        // state.
        String file = dialog.open();
        if (file != null)
        {
          // Save is enabled here because the path field has no listener of its own; this call is
          // what marks a chosen image as an edit.
          performSaveActive();
          imagePath.setText(file);
          showImage(file);
        }
      }
    });
    Button clear = button(editor, "clear", 640, 145, 110);
    clear.addSelectionListener(new ClearImageSelectionAdapter(this, m_image));
  }

  /**
   * Shows the image of the file scaled into the preview label, or the "noimage" text.
   */
  private void showImage(String file)
  {
    // The old image is kept until the label shows its replacement or none, so the label never
    // holds an already disposed image.
    Image old = m_previewImage;
    m_previewImage = null;
    try
    {
      ImageData data = new ImageData(file);
      // Fits the image into 118x98, just inside the 120x100 label, keeping its aspect ratio and
      // enlarging small images too: 236x196 gives scale 0.5 and 118x98, and 59x49 gives scale 2,
      // also 118x98.
      double scale = Math.min(118.0 / data.width, 98.0 / data.height);
      // Math.max(1, ...) keeps each side at least one pixel: a 10000x10 image gets scale 0.0118,
      // so its height 0.118 truncates to 0 and is raised to 1.
      m_previewImage = new Image(m_image.getDisplay(),
          data.scaledTo(Math.max(1, (int) (data.width * scale)), Math.max(1, (int) (data.height * scale))));
      m_image.setImage(m_previewImage);
    }
    catch (SWTException | IllegalArgumentException e)
    {
      // no path or no readable image
      m_image.setImage(null);
      m_image.setText(m_i18n.getString(NAMESPACE, "noimage", "label", m_language));
    }
    // Runs on both paths, so the replaced preview is freed whether or not the new file loaded.
    if (old != null)
      old.dispose();
  }

  /**
   * Captions are 95 pixels wide. Fields start at x=110, or x=360 in the second column, so each
   * caption sits just left of its field.
   */
  private void label(Composite editor, String key, int x, int y)
  {
    Label label = new Label(editor, SWT.LEFT);
    label.setText(m_i18n.getString(NAMESPACE, key, "label", m_language));
    label.setBounds(x, y, 95, 20);
  }

  /**
   * Text rows are 24 high with 27 pixels from row to row (y=35, 62, 89). Their captions sit 2
   * pixels lower (37, 64, 91).
   */
  private Text text(Composite editor, String value, int x, int y, int width)
  {
    Text text = new Text(editor, SWT.BORDER);
    text.setText(value);
    text.setBounds(x, y, width, 24);
    return text;
  }

  /**
   * All push buttons are 28 high and share the row at y=145, below the rejected box at y=116.
   */
  private Button button(Composite editor, String key, int x, int y, int width)
  {
    Button button = new Button(editor, SWT.PUSH);
    button.setText(m_i18n.getString(NAMESPACE, key, "label", m_language));
    button.setBounds(x, y, width, 28);
    return button;
  }

  II18nManager getI18n()
  {
    return m_i18n;
  }

  /**
   * Something was changed: saving becomes possible.
   */
  void performSaveActive()
  {
    // Calling it again changes nothing, so the key adapters call it on every press without
    // checking the current state.
    m_save.setEnabled(true);
  }

  void performCancelInternal()
  {
    // Cancel only notifies the handler; this control disposes nothing itself.
    m_handler.performCallerCancel();
  }

  /**
   * Builds the caller from the values (its UUID kept, a new one when it had none) and hands it
   * to the handler. Empty number fields make a withheld number.
   */
  void performSaveInternal(String uuid, String firstname, String lastname, String additional, String intarea, String area, String number, boolean rejected, String imagePath)
  {
    // All string arguments must be non-null; the adapters pass "" when there is no image path
    // field.
    CallerFactory factory = getRuntime().getCallerFactory();
    // The three parts are joined before trimming, so "", " ", "" counts as empty and makes a
    // withheld number, while "49", "", "" builds a normal number from the parts exactly as typed.
    IPhonenumber phone = (intarea + area + number).trim().isEmpty()
        ? factory.createPhonenumber(true)
        : factory.createPhonenumber(intarea, area, number);
    // A blank UUID label gets a fresh random UUID, so a caller shown without UUID receives one on
    // its first save.
    ICaller caller = factory.createCaller(
        uuid.isEmpty() ? UUID.randomUUID().toString() : uuid,
        factory.createName(firstname, lastname, additional),
        phone);
    // Only set values become attributes: an unchecked box or an empty path leaves that attribute
    // off the new caller instead of storing an empty value.
    if (rejected)
      caller.setAttribute(REJECT, REJECT_VALUE);
    if (!imagePath.isEmpty())
      caller.setAttribute(IMAGEPATH, imagePath);
    // The handler receives the newly built caller; m_caller and the form keep their values.
    m_handler.performCallerSave(caller);
  }

  private IRuntime getRuntime()
  {
    return PIMRuntime.getInstance();
  }

  /**
   * Any toggle of the rejected box counts as an edit; its value is not read here.
   */
  private static class RejectedSelectionAdapter extends SelectionAdapter
  {
    private final CallerEditorControl control;

    RejectedSelectionAdapter(CallerEditorControl control)
    {
      this.control = control;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      this.control.performSaveActive();
    }

  }

  /**
   * Cancel listener used in assign mode; the Button check ignores selection events from any other
   * widget.
   */
  private static class AssignCancelSelectionAdapter extends SelectionAdapter
  {
    private final CallerEditorControl control;

    AssignCancelSelectionAdapter(CallerEditorControl control)
    {
      this.control = control;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      if ((evt.widget instanceof Button))
        this.control.performCancelInternal();
    }

  }

  /**
   * Key listener on the first-name field. Every key press calls performSaveActive, and Enter also
   * saves all current values.
   */
  private static class FirstnameKeyAdapter extends KeyAdapter
  {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;

    FirstnameKeyAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
    {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    /**
     * Every key enables Save, including arrows and modifiers. Enter also saves all fields, reading
     * the number fields and image path through the control.
     */
    public void keyPressed(KeyEvent evt)
    {
      this.control.performSaveActive();
      if (evt.keyCode == SWT.CR)
        this.control.performSaveInternal(
          this.uuid.getText(),
          this.firstname.getText(),
          this.lastname.getText(),
          this.additional.getText(),
          this.control.intarea.getText(),
          this.control.area.getText(),
          this.control.number.getText(),
          this.isRejected.getSelection(),
          this.control.imagePath == null ? "" : this.control.imagePath.getText());
    }
  }

  /**
   * Key listener for the last-name field. Any key calls performSaveActive, and only Enter (SWT.CR)
   * commits the save.
   */
  private static class LastnameKeyAdapter extends KeyAdapter {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;

    LastnameKeyAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional,
        Button isRejected) {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    /**
     * Passes the same values in the same order as FirstnameKeyAdapter, so Enter in any name or
     * number field saves the same caller.
     */
    public void keyPressed(KeyEvent evt) {
      this.control.performSaveActive();
      if (evt.keyCode == SWT.CR)
        this.control.performSaveInternal(this.uuid.getText(), this.firstname.getText(), this.lastname.getText(),
            this.additional.getText(), this.control.intarea.getText(), this.control.area.getText(),
            this.control.number.getText(), this.isRejected.getSelection(),
            this.control.imagePath == null ? "" : this.control.imagePath.getText());
    }
  }

  /**
   * Key listener of the additional field. Each key press calls performSaveActive, and Enter saves.
   */
  private static class AdditionalKeyAdapter extends KeyAdapter
  {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;

    AdditionalKeyAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
    {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    /**
     * Identical to the other key adapters; only the field it is attached to differs.
     */
    public void keyPressed(KeyEvent evt)
    {
      this.control.performSaveActive();
      if (evt.keyCode == SWT.CR)
        this.control.performSaveInternal(
          this.uuid.getText(),
          this.firstname.getText(),
          this.lastname.getText(),
          this.additional.getText(),
          this.control.intarea.getText(),
          this.control.area.getText(),
          this.control.number.getText(),
          this.isRejected.getSelection(),
          this.control.imagePath == null ? "" : this.control.imagePath.getText());
    }
  }

  /**
   * Key listener shared by the three number fields. Every key press calls performSaveActive, and
   * Enter also calls performSaveInternal.
   */
  private static class NumberKeyAdapter extends KeyAdapter
  {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;

    NumberKeyAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
    {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    public void keyPressed(KeyEvent evt)
    {
      // This runs unconditionally. Only Enter (SWT.CR) goes on to save; other keys stop after this
      // call.
      this.control.performSaveActive();
      if (evt.keyCode == SWT.CR)
        this.control.performSaveInternal(
          this.uuid.getText(),
          this.firstname.getText(),
          this.lastname.getText(),
          this.additional.getText(),
          this.control.intarea.getText(),
          this.control.area.getText(),
          this.control.number.getText(),
          this.isRejected.getSelection(),
          this.control.imagePath == null ? "" : this.control.imagePath.getText());
    }
  }

  private static class UnusedSaveSelectionAdapter extends SelectionAdapter
  {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;


    UnusedSaveSelectionAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
    {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      if (evt.widget instanceof Button)
        this.control.performSaveInternal(
          this.uuid.getText(),
          this.firstname.getText(),
          this.lastname.getText(),
          this.additional.getText(),
          this.control.intarea.getText(),
          this.control.area.getText(),
          this.control.number.getText(),
          this.isRejected.getSelection(),
          this.control.imagePath.getText());
    }
  }

  /**
   * Attached only outside assign mode, where buildImage has created imagePath, so the path is read
   * without a null check.
   */
  private static class SaveSelectionAdapter extends SelectionAdapter
  {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;


    SaveSelectionAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
    {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      // Reacts only to selection events whose source is a Button; the Save button is the only
      // widget this adapter is attached to.
      if (evt.widget instanceof Button)
        this.control.performSaveInternal(
          this.uuid.getText(),
          this.firstname.getText(),
          this.lastname.getText(),
          this.additional.getText(),
          this.control.intarea.getText(),
          this.control.area.getText(),
          this.control.number.getText(),
          this.isRejected.getSelection(),
          this.control.imagePath.getText());
    }
  }

  /**
   * Clears the path field and shows the "noimage" text; a later save then stores no image path,
   * because performSaveInternal skips empty paths. Attached only outside assign mode, where
   * imagePath exists.
   */
  private static class ClearImageSelectionAdapter extends SelectionAdapter
  {
    private final Label image;
    private final CallerEditorControl control;

    ClearImageSelectionAdapter(CallerEditorControl control, Label image)
    {
      this.control = control;
      this.image = image;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      if (evt.widget instanceof Button)
      {
        this.control.performSaveActive();
        this.control.imagePath.setText("");
        this.image.setText(
          this.control.getI18n().getString(
          this.control.NAMESPACE,
          "noimage",
          "label",
          this.control.m_language));
      }
    }
  }

  /**
   * Cancel listener outside assign mode; it hands Cancel to the handler.
   */
  private static class CancelSelectionAdapter extends SelectionAdapter
  {
    private final CallerEditorControl control;

    CancelSelectionAdapter(CallerEditorControl control)
    {
      this.control = control;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      if (evt.widget instanceof Button)
        this.control.performCancelInternal();
    }
  }

  /**
   * Save listener in assign mode; imagePath is null there because buildImage never ran, so an
   * empty path is passed and no image attribute is written.
   */
  private static class AssignSaveSelectionAdapter extends SelectionAdapter
  {
    private final Label uuid;
    private final Text firstname;
    private final Text lastname;
    private final Text additional;
    private final Button isRejected;
    private final CallerEditorControl control;

    AssignSaveSelectionAdapter(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
    {
      this.control = control;
      this.uuid = uuid;
      this.firstname = firstname;
      this.lastname = lastname;
      this.additional = additional;
      this.isRejected = isRejected;
    }

    public void widgetSelected(SelectionEvent evt)
    {
      if (evt.widget instanceof Button)
        this.control.performSaveInternal(
          this.uuid.getText(),
          this.firstname.getText(),
          this.lastname.getText(),
          this.additional.getText(),
          this.control.intarea.getText(),
          this.control.area.getText(),
          this.control.number.getText(),
          this.isRejected.getSelection(),
          this.control.imagePath == null ? "" : this.control.imagePath.getText());
    }
  }
}
