/*
 * A titled, cancelable dialog that shows a list inside a menu layout. Callers fill the list with
 * setAdapter or through getListView, handle item clicks themselves, and can widen the surrounding
 * layout.
 */
package com.mirizo.dashmetercore;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EditorListDialog extends Dialog  {

    private ListView listView;
    private LinearLayout widgetMenuLayout;

    public EditorListDialog (Context context) {
            super (context);                        
            setContentView(LayoutIds.dialog_editor_list); 
            setTitle("Select Category");
            setCancelable(true);
            listView=(ListView)findViewById(ViewIds.listViewEditorList);
            widgetMenuLayout=(LinearLayout)findViewById(ViewIds.LinearLayoutWidgetMenu);             
    }//EditorListDialog    
    
    public ListView getListView() {
            return listView;
    }//getListView    

    /**
     * Only the width is set on the menu layout; the height argument is not read.
     */
    public void setWidgetMenuMinimumWidth(int height, int width) {
            widgetMenuLayout.setMinimumWidth(width);
    }

    public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
    }

    
    /**
     * Adds nothing to Dialog.show.
     */
    @Override
    public void show() {
            super.show();                        
    }//show

}//EditorListDialog
