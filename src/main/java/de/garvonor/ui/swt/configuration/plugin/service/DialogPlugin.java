/*
 * Provides the settings page for a call dialog service. buildUI lays out SWT widgets inside the
 * inherited group and fills them from the configuration manager under CONFIG_NAMESPACE.
 * saveSettings writes the widget values back, saves the configuration and notifies components of
 * that namespace. Edit listeners paint their field's caption red and set the inherited modified
 * flag, and saveSettings paints the captions black again. The chosen screen corner lives in the
 * "isset" data slot of four clickable labels, and buildUI must run before saveSettings because it
 * creates every widget that saveSettings reads.
 */
package de.garvonor.ui.swt.configuration.plugin.service;

import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.configuration.plugin.AbstractConfigurableServiceConfigPlugin;
import de.garvonor.util.string.StringUtils;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Configuration page filed under the "service" menu group; it relies on the inherited group,
 * m_i18n, m_language, m_logger and modified members.
 */
public class DialogPlugin extends AbstractConfigurableServiceConfigPlugin {

    /**
     * Identifier returned by getID and used as the log source when an invalid show time is
     * replaced.
     */
    private String ID = "DialogPlugin";
    /**
     * Namespace for this page's own translated captions, also returned by getNamespace.
     */
    String NAMESPACE = "ui.swt.configuration.plugin.service.DialogPlugin";
    /**
     * Namespace for every property read and written here, for the menu title, and for the change
     * notification sent after saving.
     */
    private String CONFIG_NAMESPACE = "service.DefaultCallDialogService";

    /**
     * Buttons created in buildUI; the check boxes carry their own captions, so their listeners and
     * saveSettings recolour the box itself rather than a separate label.
     */
    Button active;
    Button manualQuit;
    Button freePos;
    Button fontColor;
    Button autoQuit;
    Button assignName;

    /**
     * fontColorPv is a read-only sample text whose foreground colour is the value saveSettings
     * stores as the font colour.
     */
    Text showTime;
    Text fontSize;
    Text fontColorPv;

    /**
     * The four corner labels hold the position state; the remaining labels are captions turned red
     * on edit and black on save.
     */
    Label topleft;
    Label topright;
    Label bottomleft;
    Label bottomright;
    Label dialogPositionLabel;
    Label showTimeLabel;
    Label fontSizeLabel;
    Label fontColorLabel;
    Label picDirLabel;

    /**
     * Folder for caller images, stored by saveSettings with a trailing separator.
     */
    Text picDir;

    /**
     * Calls the base save first, then resets the nine edited captions to black and writes every
     * property; saveConfiguration and the namespace notification come last, after all values are
     * set.
     */
    public void saveSettings() {
        super.saveSettings();

        freePos.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        dialogPositionLabel.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        manualQuit.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        showTimeLabel.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        picDirLabel.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        autoQuit.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        fontColorLabel.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        fontSizeLabel.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));
        assignName.setForeground(new Color(this.group.getDisplay(), 0, 0, 0));

        // The colour is read back from the sample text, since a pick in the colour dialog only
        // changes that foreground; a pick of pure blue is stored as "0,0,255".
        int red = this.fontColorPv.getForeground().getRed();
        int green = this.fontColorPv.getForeground().getGreen();
        int blue = this.fontColorPv.getForeground().getBlue();
        String fc = red + "," + green + "," + blue;
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "fontcolor", fc);
        // A font size that does not parse as an integer is stored as 11: "12pt" or " 14" saves
        // "11", while "14" saves "14".
        int fSize;
        try {
            fSize = Integer.parseInt(this.fontSize.getText());
        } catch (NumberFormatException e) {
            fSize = 11;
        }
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "fontsize", Integer.toString(fSize));

        // the selected corner label carries its position name in the "isset" data slot
        String location = "";
        // Checks the corners in the order top-left, top-right, bottom-right, bottom-left and takes
        // the first non-empty "isset" value; a null or empty slot counts as unset, and with no
        // corner set the position is stored as the empty string.
        if ((this.topleft.getData("isset") == null) || (((String) this.topleft.getData("isset")).equalsIgnoreCase(""))) {
            if ((this.topright.getData("isset") == null) || (((String) this.topright.getData("isset")).equalsIgnoreCase(""))) {
                if ((this.bottomright.getData("isset") == null) || (((String) this.bottomright.getData("isset")).equalsIgnoreCase(""))) {
                    location = (this.bottomleft.getData("isset") == null) || (((String) this.bottomleft.getData("isset")).equalsIgnoreCase("")) ? "" : (String) this.bottomleft.getData("isset");
                } else {
                    location = (String) this.bottomright.getData("isset");
                }
            } else
                location = (String) this.topright.getData("isset");
        } else {
            location = (String) this.topleft.getData("isset");
        }
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "position", location);
        // The show time is only checked for integer form and is otherwise stored as typed, so "-3"
        // is kept; text such as "5s" is logged and stored as "0".
        String stVal = this.showTime.getText();
        try {
            Integer.parseInt(stVal);
        } catch (Exception e) {
            this.m_logger.warn(this.ID, "Invalid format for show time. Property set to 0.");
            stVal = "0";
        }
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "showtime", stVal);

        // Appends the platform separator when it is missing, then passes the result through
        // StringUtils.replaceString with the pattern "/\\"; a path already ending in the separator
        // is stored as typed.
        String cpath = this.picDir.getText();
        if (!cpath.endsWith(File.separator))
            cpath = StringUtils.replaceString(cpath + File.separator, "/\\", File.separator);
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "callerimagepath", cpath);

        // These writes follow the show time write and replace it: auto quit stores "-1" and manual
        // quit "-2", and with both boxes checked the later manual write wins, leaving "-2".
        if (this.autoQuit.getSelection())
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "showtime", "-1");
        if (this.manualQuit.getSelection()) {
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "showtime", "-2");
        }
        // freepos and assign are stored as the strings "true" or "false", which buildUI compares
        // with equalsIgnoreCase when reading them back.
        if (this.freePos.getSelection())
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "freepos", "true");
        else {
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "freepos", "false");
        }
        if (this.assignName.getSelection())
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "assign", "true");
        else
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(this.CONFIG_NAMESPACE, "assign", "false");
        // Persists only after every property is set, then notifies components registered for
        // CONFIG_NAMESPACE.
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(this.CONFIG_NAMESPACE);
    }

    /**
     * Returns the translation namespace, not the configuration namespace, which getConfigNamespace
     * returns instead.
     */
    public String getNamespace() {
        return this.NAMESPACE;
    }

    /**
     * After the base setup, files the page under the "service" menu group and takes its title from
     * the configuration namespace's translations, unlike the field captions, which use NAMESPACE.
     */
    public void setConfiguration(Properties config)
    {
        super.setConfiguration(config);

        this.m_menuGroup = "service";
        this.m_menuTitle = this.m_i18n.getString(this.CONFIG_NAMESPACE, "title", "label", this.m_language);
    }

    /**
     * Builds on the group created by the base buildUI. Text fields get their stored value before
     * their modify listener is added, because Text.setText sends a modify event that would
     * otherwise mark the page modified as soon as it opens.
     */
    public void buildUI() {
        super.buildUI();

        this.dialogPositionLabel = new Label(this.group, SWT.NONE);
        this.dialogPositionLabel.setText(this.m_i18n.getString(this.NAMESPACE, "dialogpos", "label", this.m_language));
        this.dialogPositionLabel.setBounds(10, 45, 100, 15);
        this.dialogPositionLabel.pack();

        // A miniature screen: a 200 by 160 box with a 40 by 20 label in each corner and a grey
        // strip along the bottom edge.
        Group displayBox = new Group(this.group, SWT.SHADOW_ETCHED_IN);
        displayBox.setText("");
        displayBox.setBounds(10, 60, 200, 160);

        Label posLabel = new Label(displayBox, SWT.BORDER);
        posLabel.setText("");
        posLabel.setBounds(2, 143, 196, 15);
        posLabel.setBackground(new Color(this.group.getDisplay(), 204, 204, 204));

        this.topleft = new Label(displayBox, SWT.BORDER);
        this.topleft.setText("");
        this.topleft.setBounds(2, 8, 40, 20);
        this.topleft.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));

        this.topright = new Label(displayBox, SWT.BORDER);
        this.topright.setText("");
        this.topright.setBounds(157, 8, 40, 20);
        this.topright.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));

        this.bottomleft = new Label(displayBox, SWT.BORDER);
        this.bottomleft.setText("");
        this.bottomleft.setBounds(2, 122, 40, 20);
        this.bottomleft.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));

        this.bottomright = new Label(displayBox, SWT.BORDER);
        this.bottomright.setText("");
        this.bottomright.setBounds(157, 122, 40, 20);
        this.bottomright.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));

        // A double click on a corner first clears all four, which also marks the page modified,
        // then selects the clicked corner, so at most one corner holds an "isset" value.
        this.topleft.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent evt)
            {
                if ((evt.widget instanceof Label)) {
                    DialogPlugin.this.clearAllPositions();
                    DialogPlugin.this.setPosition("left-top");
                }
            }
        });
        this.topright.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent evt) {
                if ((evt.widget instanceof Label)) {
                    DialogPlugin.this.clearAllPositions();
                    DialogPlugin.this.setPosition("right-top");
                }
            }
        });
        this.bottomleft.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent evt) {
                if ((evt.widget instanceof Label)) {
                    DialogPlugin.this.clearAllPositions();
                    DialogPlugin.this.setPosition("left-bottom");
                }
            }
        });
        this.bottomright.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent evt) {
                if ((evt.widget instanceof Label)) {
                    DialogPlugin.this.clearAllPositions();
                    DialogPlugin.this.setPosition("right-bottom");
                }
            }
        });
        // Marks the stored corner without clearing first, since fresh labels have no "isset" data;
        // an unknown or empty value leaves all corners white and the page unmodified.
        setPosition(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "position"));

        Group showGroup = new Group(this.group, SWT.SHADOW_ETCHED_IN);
        showGroup.setText(this.m_i18n.getString(this.NAMESPACE, "showlabel", "label", this.m_language));
        // The width follows the parent group: a 600 pixel wide group gives a 350 pixel box
        // starting at x 240.
        showGroup.setBounds(240, 60, this.group.getBounds().width - 250, 180);

        this.freePos = new Button(showGroup, SWT.CHECK);
        this.freePos.setBounds(15, 20, 100, 18);
        this.freePos.setText(this.m_i18n.getString(this.NAMESPACE, "freepos", "label", this.m_language));
        this.freePos.pack();
        // The selection is set after the listener is attached; Button.setSelection sends no
        // selection event, so the box stays black and the page unmodified.
        this.freePos.addSelectionListener(new FreePosSelectionAdapter(this));
        this.freePos.setSelection(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "freepos").equalsIgnoreCase("true"));

        this.manualQuit = new Button(showGroup, SWT.CHECK);
        this.manualQuit.setBounds(15, 40, 100, 18);
        this.manualQuit.setText(this.m_i18n.getString(this.NAMESPACE, "manual", "label", this.m_language));
        this.manualQuit.pack();
        this.manualQuit.addSelectionListener(new ManualQuitSelectionAdapter(this));
        // The quit boxes mirror the show time codes: "-2" checks manual quit, "-1" checks auto
        // quit, and any other value checks neither.
        this.manualQuit.setSelection(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "showtime").equalsIgnoreCase("-2"));

        this.autoQuit = new Button(showGroup, SWT.CHECK);
        this.autoQuit.setBounds(15, 60, 100, 18);
        this.autoQuit.setText(this.m_i18n.getString(this.NAMESPACE, "auto", "label", this.m_language));
        this.autoQuit.pack();
        this.autoQuit.addSelectionListener(new AutoQuitSelectionAdapter(this));
        this.autoQuit.setSelection(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "showtime").equalsIgnoreCase("-1"));

        this.showTimeLabel = new Label(showGroup, SWT.NONE);
        this.showTimeLabel.setText(this.m_i18n.getString(this.NAMESPACE, "showtime", "label", this.m_language));
        this.showTimeLabel.setBounds(15, 80, 100, 18);
        this.showTimeLabel.pack();

        this.showTime = new Text(showGroup, SWT.NONE);
        // The field starts at "0" and shows the stored value only for a real time; with a quit
        // code it keeps "0" and is locked. Both texts are set before the modify listener exists.
        String initVal = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "showtime");
        this.showTime.setText("0");
        if ((initVal.equalsIgnoreCase("-2")) || (initVal.equalsIgnoreCase("-1")))
            this.showTime.setEditable(false);
        else {
            this.showTime.setText(initVal);
        }
        // Placed 5 pixels right of the packed caption, so its x depends on the translated text
        // width; a caption at x 15 that is 80 wide puts the field at x 100.
        this.showTime.setBounds(this.showTimeLabel.getBounds().x + this.showTimeLabel.getBounds().width + 5, 80, 50, 15);
        this.showTime.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                DialogPlugin.this.showTimeLabel.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                DialogPlugin.this.modified = true;
            }
        });
        this.fontSizeLabel = new Label(showGroup, SWT.NONE);
        this.fontSizeLabel.setText(this.m_i18n.getString(this.NAMESPACE, "fontsize", "label", this.m_language));
        this.fontSizeLabel.setBounds(15, 100, 100, 18);
        this.fontSizeLabel.pack();

        this.fontSize = new Text(showGroup, SWT.NONE);
        // Filled before its listener is attached; saveSettings turns text that is not an integer
        // into 11.
        this.fontSize.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "fontsize"));
        this.fontSize.setBounds(this.fontSizeLabel.getBounds().x + this.fontSizeLabel.getBounds().width + 5, 100, 50, 15);
        this.fontSize.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                DialogPlugin.this.fontSizeLabel.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                DialogPlugin.this.modified = true;
            }
        });
        this.fontColorLabel = new Label(showGroup, SWT.NONE);
        this.fontColorLabel.setText(this.m_i18n.getString(this.NAMESPACE, "fontcolor", "label", this.m_language));
        this.fontColorLabel.setBounds(15, 120, 100, 18);
        this.fontColorLabel.pack();

        this.fontColorPv = new Text(showGroup, SWT.NONE);
        // Only the foreground colour of this sample matters, because saveSettings reads the colour
        // back from it.
        this.fontColorPv.setText("Abcdef 123456789");
        this.fontColorPv.setEditable(false);
        // getColor needs a stored "r,g,b" value here, or building the page ends with an exception.
        this.fontColorPv.setForeground(new Color(this.group.getDisplay(), getColor()));
        this.fontColorPv.setBounds(this.fontColorLabel.getBounds().x + this.fontColorLabel.getBounds().width + 5, 120, 100, 15);

        this.fontColor = new Button(showGroup, SWT.PUSH);
        // Sits 10 pixels right of the colour sample, on the same row.
        this.fontColor.setBounds(this.fontColorPv.getBounds().x + this.fontColorPv.getBounds().width + 10, 120, 20, 15);
        this.fontColor.setText(this.m_i18n.getString(this.NAMESPACE, "selectbutton", "label", this.m_language));
        this.fontColor.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent evt) {
                if ((evt.widget instanceof Button)) {
                    // open returns null when the dialog is cancelled, leaving the colour and the
                    // modified flag unchanged.
                    ColorDialog selectColor = new ColorDialog(DialogPlugin.this.group.getShell(), SWT.OPEN);
                    RGB newColor = selectColor.open();
                    if (newColor != null) {
                        DialogPlugin.this.fontColorPv.setForeground(new Color(DialogPlugin.this.group.getDisplay(), newColor));
                        DialogPlugin.this.fontColorLabel.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                        DialogPlugin.this.modified = true;
                    }
                }
            }
        });
        this.assignName = new Button(showGroup, SWT.CHECK);
        this.assignName.setBounds(15, 138, 100, 18);
        this.assignName.setText(this.m_i18n.getString(this.NAMESPACE, "assign", "label", this.m_language));
        this.assignName.pack();
        // Either selection state paints the box red and marks the page modified.
        this.assignName.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent selected)
            {
                if ((selected.widget instanceof Button))
                    if (((Button)selected.widget).getSelection()) {
                        DialogPlugin.this.assignName.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                        DialogPlugin.this.modified = true;
                    } else {
                        DialogPlugin.this.assignName.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                        DialogPlugin.this.modified = true;
                    }
            }
        });
        // Set after the listener is attached, like the other check boxes, so it sends no event.
        this.assignName.setSelection(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "assign").equalsIgnoreCase("true"));

        Group picGroup = new Group(this.group, SWT.SHADOW_ETCHED_IN);
        picGroup.setText(this.m_i18n.getString(this.NAMESPACE, "piclabel", "label", this.m_language));
        // Spans the parent width less a 10 pixel margin on each side.
        picGroup.setBounds(10, 240, this.group.getBounds().width - 20, 80);

        this.picDirLabel = new Label(picGroup, SWT.NONE);
        this.picDirLabel.setText(this.m_i18n.getString(this.NAMESPACE, "picdir", "label", this.m_language));
        this.picDirLabel.setBounds(10, 20, 100, 15);
        this.picDirLabel.pack();

        this.picDir = new Text(picGroup, SWT.NONE);
        // Filled before its modify listener is added, so the page stays unmodified on opening.
        this.picDir.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "callerimagepath"));
        this.picDir.setBounds(10, 40, 400, 18);

        this.picDir.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                DialogPlugin.this.picDirLabel.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                DialogPlugin.this.modified = true;
            }
        });
        Button picDirChoose = new Button(picGroup, SWT.PUSH);
        picDirChoose.setBounds(this.picDir.getBounds().x + this.picDir.getBounds().width + 10, 40, 100, 15);
        picDirChoose.setText(this.m_i18n.getString(this.NAMESPACE, "selectbutton", "label", this.m_language));
        picDirChoose.pack();
        picDirChoose.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                if ((evt.widget instanceof Button)) {
                    // A cancelled dialog returns null and changes nothing; a chosen path gets its
                    // trailing separator only when saveSettings runs.
                    DirectoryDialog dialog = new DirectoryDialog(DialogPlugin.this.group.getShell(), SWT.OPEN);
                    dialog.setText(DialogPlugin.this.m_i18n.getString(DialogPlugin.this.NAMESPACE, "picdirtitle", "label", DialogPlugin.this.m_language));
                    String path = dialog.open();
                    if (path != null) {
                        DialogPlugin.this.picDir.setText(path);
                        DialogPlugin.this.picDirLabel.setForeground(new Color(DialogPlugin.this.group.getDisplay(), 255, 0, 0));
                        DialogPlugin.this.modified = true;
                    }
                }
            }
        });
        Group descGroup = new Group(this.group, SWT.SHADOW_ETCHED_IN);
        descGroup.setText(this.m_i18n.getString(this.NAMESPACE, "desc", "label", this.m_language));
        // Placed below the picture box and spanning the same width.
        descGroup.setBounds(10, 325, this.group.getBounds().width - 20, 90);
        Label descLabel = new Label(descGroup, SWT.NONE);
        descLabel.setText(this.m_i18n.getString(this.NAMESPACE, "desc", "description", this.m_language));
        descLabel.setBounds(10, 17, 100, 15);
        descLabel.pack();
    }

    /**
     * Paints one corner red and records its code in the "isset" slot; matching ignores case, so
     * "LEFT-TOP" works but the slot gets the lower-case code. Any other value, empty included,
     * changes nothing. It clears no other corner, so callers that change the corner call
     * clearAllPositions first.
     */
    final void setPosition(String position)
    {
        if (position.equalsIgnoreCase("left-top")) {
            this.topleft.setBackground(new Color(this.group.getDisplay(), 255, 0, 0));
            this.topleft.setData("isset", "left-top");
        } else if (position.equalsIgnoreCase("right-top")) {
            this.topright.setBackground(new Color(this.group.getDisplay(), 255, 0, 0));
            this.topright.setData("isset", "right-top");
        } else if (position.equalsIgnoreCase("right-bottom")) {
            this.bottomright.setBackground(new Color(this.group.getDisplay(), 255, 0, 0));
            this.bottomright.setData("isset", "right-bottom");
        } else if (position.equalsIgnoreCase("left-bottom")) {
            this.bottomleft.setBackground(new Color(this.group.getDisplay(), 255, 0, 0));
            this.bottomleft.setData("isset", "left-bottom");
        }
    }

    /**
     * Resets all corners to white with an empty "isset" slot, which saveSettings treats like a
     * missing slot. Because the corner listeners are its only callers, it also marks the page
     * modified and turns the position caption red.
     */
    final void clearAllPositions() {
        this.bottomright.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));
        this.bottomright.setData("isset", "");
        this.bottomleft.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));
        this.bottomleft.setData("isset", "");
        this.topright.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));
        this.topright.setData("isset", "");
        this.topleft.setBackground(new Color(this.group.getDisplay(), 255, 255, 255));
        this.topleft.setData("isset", "");
        this.modified = true;
        this.dialogPositionLabel.setForeground(new Color(this.group.getDisplay(), 255, 0, 0));
    }

    /**
     * As buildUI does for a stored quit mode: while a quit box is checked the show time shows "0"
     * and is locked; with both unchecked it can be typed again.
     */
    final void lockShowTime() {
        // Both boxes are considered, so unchecking one while the other stays checked keeps the
        // field locked.
        boolean quit = this.manualQuit.getSelection() || this.autoQuit.getSelection();
        if (quit)
            this.showTime.setText("0");
        // After both boxes are unchecked the field keeps the "0" set earlier until it is typed
        // over.
        this.showTime.setEditable(!quit);
    }

    /**
     * Parses the stored "r,g,b" string, so "0,128,255" yields RGB(0,128,255). Fewer than three
     * tokens make nextToken throw NoSuchElementException, a token like " 128" with a space throws
     * NumberFormatException, and RGB rejects parts outside 0 to 255 with IllegalArgumentException.
     */
    private RGB getColor() {
        int red = 0;
        int green = 0;
        int blue = 0;
        String color = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(this.CONFIG_NAMESPACE, "fontcolor");

        StringTokenizer tk = new StringTokenizer(color, ",");
        red = Integer.parseInt(tk.nextToken());
        green = Integer.parseInt(tk.nextToken());
        blue = Integer.parseInt(tk.nextToken());

        return new RGB(red, green, blue);
    }

    public String getID() {
        return this.ID;
    }

    /**
     * Returns the shared runtime singleton that this page also uses directly for configuration
     * access.
     */
    public IRuntime getRuntime() {
        return PIMRuntime.getInstance();
    }

    /**
     * Returns the namespace under which this page reads and writes its properties.
     */
    public String getConfigNamespace()
    {
        return this.CONFIG_NAMESPACE;
    }

    /**
     * Listener of the free-position box: a toggle turns the box red and marks the page modified.
     */
    private static class FreePosSelectionAdapter extends SelectionAdapter {

        /**
         * Back reference used to reach the page's widgets and its modified flag from this static
         * listener.
         */
        private final DialogPlugin plugin;

        FreePosSelectionAdapter(DialogPlugin plugin) {
            this.plugin = plugin;
        }

        public void widgetSelected(SelectionEvent e) {
            // Takes the display from the box itself, which shares the page group's display.
            plugin.freePos.setForeground(new Color(plugin.freePos.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }

    /**
     * Listener of the manual-quit box: a toggle turns the box red, marks the page modified and locks
     * or frees the show time.
     */
    private static class ManualQuitSelectionAdapter extends SelectionAdapter {

        private final DialogPlugin plugin;

        ManualQuitSelectionAdapter(DialogPlugin plugin) {
            this.plugin = plugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.manualQuit.setForeground(new Color(plugin.manualQuit.getDisplay(), 255, 0, 0));
            plugin.modified = true;
            // Runs after the flag is set, so the show time field follows the new box state at
            // once.
            plugin.lockShowTime();
        }
    }

    /**
     * Listener of the auto-quit box: a toggle turns the box red, marks the page modified and locks
     * or frees the show time.
     */
    private static class AutoQuitSelectionAdapter extends SelectionAdapter {

        private final DialogPlugin plugin;

        AutoQuitSelectionAdapter(DialogPlugin plugin) {
            this.plugin = plugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.autoQuit.setForeground(new Color(plugin.autoQuit.getDisplay(), 255, 0, 0));
            plugin.modified = true;
            // Unchecking auto quit leaves the field locked if manual quit is still checked,
            // because lockShowTime reads both boxes.
            plugin.lockShowTime();
        }
    }
}
