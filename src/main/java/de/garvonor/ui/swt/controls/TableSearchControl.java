/*
 * Opens a small search dialog over an SWT table, finds rows with any cell that contains the typed
 * text regardless of case, selects the first hit and lets a Next button step through the rest.
 * show builds the dialog and wires its listeners. setSearchResult runs doSearch and keeps the
 * remaining row indices in m_searchResult, which the Next listener takes from the front. Editing
 * the text disables Next, so a new search must run before stepping again. Labels come from the
 * i18n manager under NAMESPACE, and the language and image folder come from the runtime config.
 */
package de.garvonor.ui.swt.controls;

import de.garvonor.framework.i18n.II18nManager;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TableSearchControl
{

  private String NAMESPACE = "ui.swt.controls.TableSearchControl";
  Table m_table = null;
  Shell m_shell = null;
  Display m_display = null;
  II18nManager m_i18n = null;
  String m_language = null;
  String m_imagePath = null;  
  /**
   * Row indices of hits not yet shown, in ascending order. Each index is removed before its row is
   * selected. It is null until the first search and is reset each time show is called.
   */
  Vector m_searchResult = null;
  
  public TableSearchControl(Table _source)
  {
    // With a null table, only the i18n manager and the config values are set.
    if (_source != null)
    {
      m_table = _source;
      m_shell = _source.getShell();
      m_display = _source.getDisplay();
    }
    m_i18n = getRuntime().getI18nManagerFactory().getI18nManager();
    m_imagePath = getRuntime().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "imagepath");    
    m_language = getRuntime().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "language");
  }  
  
  public void show()
  {
    final Shell mainShell = new Shell(m_shell, SWT.DIALOG_TRIM);
    m_searchResult = null;
    mainShell.setSize(330, 110);
    mainShell.setText(m_i18n.getString(NAMESPACE, "title", "label", m_language));
    // The icon is released in the dispose listener, because an SWT Image holds native resources
    // that closing the shell does not free.
    final Image icon = new Image(m_display, m_imagePath + "/pim.gif");
    mainShell.setImage(icon);
    mainShell.addDisposeListener(new DisposeListener()
    {
      public void widgetDisposed(DisposeEvent e)
      {
        icon.dispose();
      }
    });
    
    Label searchLabel = new Label(mainShell, SWT.LEFT);
    searchLabel.setText(m_i18n.getString(NAMESPACE, "searchlabel", "label", m_language));
    searchLabel.setBounds(10, 10, 200, 15);
    
    final Text searchText = new Text(mainShell, SWT.NONE);
    searchText.setBounds(10, 28, 300, 15);
    
    Button doSearchButton = new Button(mainShell, SWT.PUSH);
    doSearchButton.setText(m_i18n.getString(NAMESPACE, "searchbutton", "label", m_language));
    doSearchButton.setBounds(10, 55, 100, 15);
    doSearchButton.pack();
      
    final Button nextButton = new Button(mainShell, SWT.PUSH);
    nextButton.setText(m_i18n.getString(NAMESPACE, "nextbutton", "label", m_language));
    // pack already resized the search button, so its real width places Next 10 px to its right.
    // Close sits at 30 plus both widths: a 10 px margin and two 10 px gaps. With widths of 60 and
    // 50, Next lands at x=80 and Close at x=140.
    nextButton.setBounds(10 + doSearchButton.getBounds().width + 10, 55, 100, 15);
    nextButton.pack();
    nextButton.setEnabled(false);
    nextButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (e.widget instanceof Button)
        {
          // The head index is removed and its row is selected. Next is disabled once the list is
          // empty, so remove(0) never runs on an empty Vector.
          showMarkedLine(((Integer)m_searchResult.remove(0)).intValue());          
          if (m_searchResult.size() == 0)
            nextButton.setEnabled(false);
        }            
      }
    });
      
    Button closeButton = new Button(mainShell, SWT.PUSH);
    closeButton.setText(m_i18n.getString(NAMESPACE, "cancelbutton", "label", m_language));
    closeButton.setBounds(30 + doSearchButton.getBounds().width+nextButton.getBounds().width, 55, 100, 15);
    closeButton.pack();
    
    doSearchButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (e.widget instanceof Button)
        {
          // Texts shorter than two characters are ignored without any message.
          if (searchText.getText().length() > 1)            
            setSearchResult(searchText.getText(), nextButton);
        }          
      }      
    });
    
    closeButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (e.widget instanceof Button)
          mainShell.dispose();
      }      
    });
    
    searchText.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        // Any edit makes the remaining hits stale, so stepping is blocked until the next search.
        nextButton.setEnabled(false);
      }      
    });
    
    searchText.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // Pressing Enter runs the same search as the search button.
        if (e.keyCode == SWT.CR)
        {
          if (searchText.getText().length() > 1)            
            setSearchResult(searchText.getText(), nextButton);
        }
      }
    });
    
    mainShell.open();    
  }
  
  final void showMarkedLine(int lineNumber)
  {
    // Clearing the selection first leaves only the hit selected. setSelection also scrolls the row
    // into view.
    m_table.deselectAll();
    m_table.select(lineNumber);
    m_table.setSelection(lineNumber);
  }

  final void setSearchResult(String searchString, Button nextButton)
  {
    m_searchResult = doSearch(searchString);
    if (m_searchResult.size() > 0)
    {
      showMarkedLine((((Integer)m_searchResult.remove(0)).intValue()));
      // Next is enabled only when more than one row matched. This code does not disable it.
      if (m_searchResult.size()>0)
        nextButton.setEnabled(true);
    }
    else
    {
      showNoResult();
    }
  }
  
  private Vector doSearch(String searchString)  
  {
    Vector result = new Vector();
    String columnContent = null;    
    // Scans rows in order, so the indices ascend. The prefix and suffix checks are special cases
    // of indexOf, so any cell containing the text matches. For example, searching "ab" in a row
    // with cells "xABy" and "ab" adds that row once, from the first cell.
    for (int i = 0; i < m_table.getItemCount(); i++)
    {
      TableItem item = m_table.getItem(i);
      for (int j = 0; j < m_table.getColumnCount(); j++)
      {
        columnContent = item.getText(j); 
        if (columnContent.equalsIgnoreCase(searchString))
        {
          result.add(new Integer(i));
        }
        else if (columnContent.toLowerCase().startsWith(searchString.toLowerCase()))
        {
          result.add(new Integer(i));
        }
        else if (columnContent.toLowerCase().endsWith(searchString.toLowerCase()))
        {
          result.add(new Integer(i));
        }
        else if (columnContent.toLowerCase().indexOf(searchString.toLowerCase()) > -1)
        {
          result.add(new Integer(i));
        }  
        // each row is listed only once, even if several columns match
        if (!result.isEmpty() && ((Integer)result.lastElement()).intValue() == i)
          break;
      }
    }
    return result;
  }

  private void showNoResult()
  {
    // APPLICATION_MODAL makes open block until the user dismisses the box.
    MessageBox mb = new MessageBox(m_shell, SWT.OK | SWT.APPLICATION_MODAL);
    mb.setMessage(m_i18n.getString(NAMESPACE, "noresult", "label", m_language));
    if (mb.open() == SWT.OK)
    {
      // ok pressed
    }
  }  
  
  private IRuntime getRuntime()
  {
    // Every config and i18n lookup goes through this runtime singleton.
    return PIMRuntime.getInstance();
  }  
   
}
