/*
 * Handles the list screen's popup menu by numeric item id. Each case starts ItemEdit, Preferences,
 * a calendar or share activity, opens a dialog on the hgTdlList activity, edits the task tree
 * through ItemStore, or flips static view flags on hgTdlList and refreshes the list. A task is
 * found by its adapter position in hgTdlList.visibleTasks and addressed in ItemStore by its key.
 * Tree edits follow one order: the ItemStore change, applyChanges on the file, sortTasks on the
 * visible list, an adapter notify, then a changeCount increment. Cut and copy record a key in the
 * activity's clipboardId and a mode in clipMode, which a later paste consumes.
 */
package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.util.TimeZone;

class ContextMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    
    /**
     * Activity that owns the menu; dialogs, launched activities and resource strings all go
     * through it.
     */
    final hgTdlList list;
    /**
     * Array shared with the caller; the field filter cases overwrite element 0 with the search
     * label.
     */
    final String[] titles;
    /**
     * Scratch state reused across clicks; each case assigns the builder, intent, key or menu info
     * before reading it, so nothing carries over between menu items.
     */
    AlertDialog.Builder dialogBuilder;
    Intent intent;
    String selectedId;
    /**
     * Menu info of the clicked item; most cases that act on a row check it for null and then do
     * nothing.
     */
    AdapterView.AdapterContextMenuInfo info;
    
    ContextMenuItemListener(hgTdlList list,
            String[] titles) {
        this.list = list;
        this.titles = titles;
    }

    /**
     * Returns true for every id, including ids with no case. The only exception is case 26 on API
     * levels below 14, where a failed calendar launch returns false.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onMenuItemClick(MenuItem mItem) {
        boolean result = true;
        switch (mItem.getItemId()) {
        // New top-level task, launched with request code 0, the same code used for a new subtask
        // and by the toolbar button.
        case 1: {
            if (!hgTdlList.readOnly) {
                intent = new Intent(hgTdlList.appContext, ItemEdit.class);
                intent.putExtra("type", "newParent");                                              
                list.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            }

            break;
        }
        // Opens the dialog with position 0 and no task key, unlike case 11, which passes the
        // clicked row's position and key.
        case 12: {
            list.showMinTextVarDialog(
                0, null);
            break;
        }
        case 11: {
            info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();
            
            if (info != null) {
                selectedId = hgTdlList.visibleTasks.get(info.position).getKey();
                list.showMinTextVarDialog(
                    info.position, selectedId);
            }
            break;
        }
        // New subtask: the clicked task's key becomes the parent extra, and its row position is
        // passed along with type newChild.
        case 2: {
            if (!hgTdlList.readOnly) {
                info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();
                
                intent = new Intent(hgTdlList.appContext, ItemEdit.class);
                if (info != null) {
                    selectedId = hgTdlList.visibleTasks.get(info.position).getKey();
                    
                    intent.putExtra("parent", selectedId);
                    intent.putExtra("type", "newChild");
                    intent.putExtra("position", info.position);
                                        
                    list.startActivityForResult(intent, 0);
                }
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            }      
                
            break;
        }
        // Cases 33 and 34 open their dialogs with position 0 and no task key, so they do not
        // depend on a clicked row.
        case 33: {
            list.showZooperVarDialog(0, null);
            break;
        }
        case 34: {
            list.showChecklistNameDialog(0, null);
            break;
        }
        case 3: {
            if (!hgTdlList.readOnly) {
                info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();
                
                if (info != null) {     
                    selectedId = hgTdlList.visibleTasks.get(info.position).getKey();
                    
                    // A parent task cannot take this action; the dialog only informs, and its OK
                    // does nothing.
                    if (hgTdlList.visibleTasks.get(info.position).hasChildren()) {
                        dialogBuilder = new AlertDialog.Builder(list);
                        dialogBuilder.setTitle(list.getString(R.string.info));
                        dialogBuilder.setMessage(list.getString(R.string.has_childnodes));
                        dialogBuilder.setPositiveButton(list.getString(R.string.ok), new ContextMenuDeleteRefusedOkListener(
                            this));
                        dialogBuilder.show();
                    } else {
                        // Deletion is by key; the position only served to find the task and to
                        // check it for children.
                        ItemStore.deleteItem(selectedId);
                        // The task lists are rebuilt from the document before the visible list is
                        // rebuilt and the adapter told.
                        ItemStore.applyChanges(hgTdlList.directory, 
                            hgTdlList.fileName);
                        list.sortTasks(
                            hgTdlList.visibleTasks);
                        // Update UI
                        hgTdlList.taskAdapter.notifyDataSetChanged();
                        // Each tree edit made through this menu raises changeCount by one.
                        hgTdlList.changeCount++;
                    }
                }  
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            }                     
                
            break;
        }
        // Opens the clicked task in ItemEdit. The id and position are set before the branch
        // because both modes need them: type edit with request code 1 when the file is writable,
        // or type view with request code 2 when it is read-only.
        case 4: {
            info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();
            
            intent = new Intent(hgTdlList.appContext, ItemEdit.class);
            intent.putExtra("id", hgTdlList.visibleTasks.get(info.position).getKey());
            intent.putExtra("position", info.position);
            if (!hgTdlList.readOnly) {
                intent.putExtra("type", "edit");
                list.startActivityForResult(intent, 1);
            } else {
                intent.putExtra("type", "view");
                list.startActivityForResult(intent, 2);
            }
                        
            break;
        }
        case 5: {
            // The help text comes from an HTML string resource and is rendered into styled text
            // before it is shown.
            OleDates.showMessage(list, 
                Html.fromHtml(list.getString(R.string.helplist)));
            break;
        }
        case 6: {
            // Preferences is started for a result with request code 6.
            Intent iprefs = new Intent(list.getBaseContext(), Preferences.class);
            list.startActivityForResult(iprefs, 6);
            break;
        }
        case 7: {
            if (!hgTdlList.readOnly) {
                info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();
                
                if (info != null) {
                    if (hgTdlList.visibleTasks.get(info.position).hasChildren()) {
                        dialogBuilder = new AlertDialog.Builder(list);
                        dialogBuilder.setTitle(list.getString(R.string.info));
                        dialogBuilder.setMessage(list.getString(R.string.has_childnodes_delete));
                        dialogBuilder.setPositiveButton(list.getString(R.string.ok), new ContextMenuCutRefusedOkListener(
                            this));
                        dialogBuilder.show();
                    } else {
                        // Cut only records the key and the mode; nothing moves until a paste item
                        // runs. A task with children gets the info dialog instead, as in delete.
                        list.clipboardId = hgTdlList.visibleTasks.get(info.position).getKey();
                        hgTdlList.clipMode = "cut";
                    }
                }
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            }
                        
            break;
        }
        case 8: {
            // Pastes under the clicked task in the mode of the last cut or copy. clipboardId is
            // cleared afterwards, so each cut or copy can be pasted once and a second paste shows
            // the no_paste toast.
            if (list.clipboardId != null) {
                info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();
                
                if (info != null) {

                    String toParent = hgTdlList.visibleTasks.get(info.position).getKey();
                    
                    ItemStore.pasteItem(
                        hgTdlList.clipMode, 
                        list.clipboardId, toParent, info.position);
                    
                    list.clipboardId = null;
                    
                    ItemStore.applyChanges(hgTdlList.directory, 
                        hgTdlList.fileName);
                    list.sortTasks(
                        hgTdlList.visibleTasks);
                    // Update UI
                    hgTdlList.taskAdapter.notifyDataSetChanged();
                    hgTdlList.changeCount++;
                }
            } else {
                Toast.makeText(hgTdlList.appContext, list.getString(R.string.no_paste), Toast.LENGTH_LONG).show();
            }
                        
            break;
        }
             
        case 13: {            
            if (list.clipboardId != null) {
                info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();                        
                
                if (info != null) {                            
                    // Same flow as case 8, except that the literal parent key "0" is passed
                    // instead of the clicked task's key; the clicked position is still passed.
                    ItemStore.pasteItem(
                        hgTdlList.clipMode, 
                        list.clipboardId, "0", info.position);                            
                    list.clipboardId = null;                            
                    ItemStore.applyChanges(hgTdlList.directory, 
                        hgTdlList.fileName);
                    list.sortTasks(
                        hgTdlList.visibleTasks);
                    // Update UI
                    hgTdlList.taskAdapter.notifyDataSetChanged();  
                    hgTdlList.changeCount++;
                }
            } else {
                Toast.makeText(hgTdlList.appContext, list.getString(R.string.no_paste), Toast.LENGTH_LONG).show();
            }                        
            
            break;
        }
        
        case 10: {              
            if (!hgTdlList.readOnly) {       
                // takeBackup is set only for this save and then put back, so other saves keep the
                // user's setting.
                boolean previous = hgTdlList.takeBackup;
                hgTdlList.takeBackup = true;
                ItemStore.saveFile(hgTdlList.directory, 
                    hgTdlList.fileName);   
                hgTdlList.takeBackup = previous;
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            } 
            
            break;
        }
        
        case 18: {
            if (!hgTdlList.readOnly) {                
                // Cases 18 and 19 set the static ItemStore.encoding and then save. Unlike
                // takeBackup in case 10, the encoding is left as set after the save.
                ItemStore.encoding = "utf-16";                
                ItemStore.saveFile(hgTdlList.directory, 
                    hgTdlList.fileName);
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            } 
            
            break;
        }
        
        case 19: {
            if (!hgTdlList.readOnly) {                
                ItemStore.encoding = "windows-1252";                
                ItemStore.saveFile(hgTdlList.directory, 
                    hgTdlList.fileName);   
            } else {
                Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
            } 
            
            break;
        }    
        
        case 16: {
            info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();     
                    
            if (info != null) {
                // Copy refuses a task with subtasks, as cut does, using a literal message rather
                // than a resource. Otherwise it records the key with mode copy.
                if (hgTdlList.visibleTasks.get(info.position).hasChildren()) {
                    dialogBuilder = new AlertDialog.Builder(list);
                    dialogBuilder.setTitle(list.getString(R.string.info));
                    dialogBuilder.setMessage("Task has subtasks and cannot be copied.");
                    dialogBuilder.setPositiveButton(list.getString(R.string.ok), new ContextMenuCopyOkListener(
                        this));
                    dialogBuilder.show();
                } else {
                    list.clipboardId = hgTdlList.visibleTasks.get(info.position).getKey();                                
                    hgTdlList.clipMode = "copy";
                }
            }                
                
            break;
        }  
        
        case 20: {
            // Turns the filter off, empties filterText, then rebuilds the list.
            hgTdlList.filterActive = false;                        
            list.filterText = 
                "";
            list.refreshList();
            break;
        }
        
        case 23: {
            // filterActive is set before the filter runs. Case 27 does the same for start dates.
            hgTdlList.filterActive = true;
            list.filterDueBeforeTomorrow();
            break;
        }
        
        case 27: {
            hgTdlList.filterActive = true;
            list.filterStartBeforeTomorrow();
            break;
        }
        
        case 21: {
            // Cases 21, 28, 29, 24 and 30 share one pattern: set filterActive, empty searchText,
            // put the search label in titles[0], then open the filter dialog for one field (title,
            // status, cat, priority or person).
            hgTdlList.filterActive = true;
            list.searchText = 
                "";
            titles[0] = list.getString(R.string.search);
            list.showFilterDialog("title");
            break;
        }
        
        case 28: {
            hgTdlList.filterActive = true;
            list.searchText = 
                "";
            titles[0] = list.getString(R.string.search);
            list.showFilterDialog("status");
            break;
        }
        
        case 29: {
            hgTdlList.filterActive = true;
            list.searchText = 
                "";
            titles[0] = list.getString(R.string.search);
            list.showFilterDialog("cat");
            break;
        }
        
        case 24: {
            hgTdlList.filterActive = true;
            list.searchText = 
                "";
            titles[0] = list.getString(R.string.search);
            list.showFilterDialog("priority");
            break;
        }
        
        case 30: {
            hgTdlList.filterActive = true;
            list.searchText = 
                "";
            titles[0] = list.getString(R.string.search);
            list.showFilterDialog("person");
            break;
        }   
                
        case 9: {
            try { 
                // The menu title holds the search state. If it reads clearSearch, the search text
                // and filter are cleared and the title goes back to search. Otherwise the title
                // switches to clearSearch before the search dialog opens. Any exception is shown
                // in a toast.
                if (mItem.getTitle().toString().contentEquals(list.getString(R.string.clearSearch))) {
                    mItem.setTitle(list.getString(R.string.search));
                    list.searchText = "";
                    list.clearFilter();    
                    hgTdlList.taskAdapter.notifyDataSetChanged(); 
                } else {
                    mItem.setTitle(list.getString(R.string.clearSearch));
                    list.showSearchDialog();
                }
            } catch (Exception ex) {
                Toast.makeText(hgTdlList.appContext, "Error doing search " + ex.toString(), Toast.LENGTH_LONG).show();
            }
                
            break;
        } 
        
        case 15: {                    
            // The title holds the state: expand becomes collapse with expanded set true, and any
            // other title resets to expand with expanded false. The list is then rebuilt.
            if (mItem.getTitle().toString().contentEquals(list.getString(R.string.expand))) {
                mItem.setTitle(list.getString(R.string.collapse));
                hgTdlList.expanded = true;
            } else {
                mItem.setTitle(list.getString(R.string.expand));
                hgTdlList.expanded = false;
            }	
            list.refreshList();
            
            break;
        }    
        
        case 14: {                    
            // hide_done becomes show_done with hideDone set true; any other title goes back to
            // hide_done with hideDone false.
            if (mItem.getTitle().toString().contentEquals(list.getString(R.string.hide_done))) {
                mItem.setTitle(list.getString(R.string.show_done));
                hgTdlList.hideDone = true;
            } else {
                mItem.setTitle(list.getString(R.string.hide_done));
                hgTdlList.hideDone = false;
            }   
            list.refreshList();
            break;
        }
        
        case 25: {                    
            // Switching to tree view hides the expand/collapse item, and flat view shows it again,
            // so the item only appears in flat view.
            if (mItem.getTitle().toString().contentEquals(list.getString(R.string.flatList))) {
                mItem.setTitle(list.getString(R.string.treeView));
                hgTdlList.treeView = true;
                hgTdlList.expandCollapseItem.setVisible(false);
            } else {
                mItem.setTitle(list.getString(R.string.flatList));
                hgTdlList.treeView = false;
                hgTdlList.expandCollapseItem.setVisible(true);
            }	
            list.refreshList();
            break;
        }
        
        // Builds a calendar event through ACTION_EDIT. A positive start or due date, stored as an
        // OLE date, is converted to milliseconds, and a missing bound is filled from the other
        // one. For example, a start date with no due date gives begin and end both equal to the
        // start, and no dates at all give 0 for both.
        case 26: {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            
            long startMillis = 0;
            long dueMillis = 0;
            
            info = (AdapterView.AdapterContextMenuInfo) mItem.getMenuInfo();    
            
            if (info != null) {
                if (hgTdlList.visibleTasks.get(info.position).getStartDate() > 0) {
                    startMillis = OleDates.oaDateToMillis(
                        hgTdlList.visibleTasks.get(info.position).getStartDate());
                }
                
                if (hgTdlList.visibleTasks.get(info.position).getDueDate() > 0) {
                    dueMillis = OleDates.oaDateToMillis(
                        hgTdlList.visibleTasks.get(info.position).getDueDate());
                }
            }
            
            // Only the API 14 and later branch uses CalendarContract.Events, since that class
            // exists from API level 14, which the TargetApi annotation reflects. The older branch
            // shows a notes failure in a toast and reports a failed launch through the return
            // value.
            if (sdkVersion < 14) {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                
                if (info != null) {                            
                    intent.putExtra("title", 
                        hgTdlList.visibleTasks.get(info.position).getTitle());
                    try {					
                        intent.putExtra("description",
                            ItemStore.getNotes(hgTdlList.visibleTasks.get(info.position).getKey()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(hgTdlList.appContext, "Error getting description " + ex.toString(), Toast.LENGTH_LONG).show();
                    }
                }				
                
                if (dueMillis > 0) {
                    intent.putExtra("endTime", dueMillis);
                } else {
                    intent.putExtra("endTime", startMillis);
                }      
                
                if (startMillis > 0) {
                    intent.putExtra("beginTime", startMillis);
                } else {
                    intent.putExtra("beginTime", dueMillis);
                } 
                
                try {
                    list.startActivity(intent);
                } catch (Exception e) {
                    result = false;
                }    
                
                
            } else {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                
                if (info != null) {                            
                    intent.putExtra("title", 
                        hgTdlList.visibleTasks.get(info.position).getTitle());
                    try {
                        intent.putExtra("description",
                            ItemStore.getNotes(hgTdlList.visibleTasks.get(info.position).getKey()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                
                // Marks the event private and sets the device's default time zone ID. Here a notes
                // failure is only printed, and a failed launch does not change the return value.
                intent.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);
                intent.putExtra(
                    Events.EVENT_TIMEZONE,
                    TimeZone.getDefault().getID());
                
                if (startMillis > 0) {
                    intent.putExtra("beginTime", startMillis);
                } else {
                    intent.putExtra("beginTime", dueMillis);
                }
                
                if (dueMillis > 0) {
                    intent.putExtra("endTime", dueMillis);
                } else {
                    intent.putExtra("endTime", startMillis);
                }
                
                try {
                    list.startActivity(intent);
                } catch (Exception e) {}
            }            
            
            break;
        }
        
        case 22: {
            // Shares the current file as a stream with MIME type text/tdl, using a file URI built
            // from directory and fileName and a chooser titled with the share string.
            intent = new Intent(Intent.ACTION_SEND);
            File todoFile = new File(hgTdlList.directory, 
                hgTdlList.fileName);
            intent.setType("text/tdl");
            Uri uri = Uri.fromFile(todoFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            
            list.startActivity(Intent.createChooser(intent, 
                list.getText(R.string.share)));
            break;
        }
        
    }
        return result;
    }

}
