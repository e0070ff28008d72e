/*
 * Click listener that opens ItemEdit to create a new top-level task, with type newParent and
 * request code 0, the same launch the context menu makes for item 1. When the file is read-only,
 * it shows a toast instead.
 */
package todolist.hgTdlList;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class NewParentClickListener implements View.OnClickListener {

            final hgTdlList list;
            
            NewParentClickListener(hgTdlList list) {
                this.list = list;
            }
            
            @Override
            public void onClick(View v) {
                if (!hgTdlList.readOnly) {
                Intent i = new Intent(hgTdlList.appContext, ItemEdit.class);
                    i.putExtra("type", "newParent");                                                
                    list.startActivityForResult(i, 0);
                } else {
                    Toast.makeText(hgTdlList.appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
                } 
            }
            
        }
