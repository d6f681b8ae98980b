/*
 * An untitled, cancelable dialog that holds a single list. Callers supply items through setAdapter
 * or getListView and react to selections themselves.
 */
package com.mirizo.dashmetercore;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PreferencesMenuDialog extends Dialog {

    private ListView listView;
    private LinearLayout menuLayout;

    /**
     * TargetApi only changes how lint checks this constructor against API 19; it has no runtime
     * effect.
     */
    @TargetApi(19)
    public PreferencesMenuDialog (Context context) {
            super (context);
            // Must come before setContentView, since Android rejects window feature requests once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);            
            setContentView(LayoutIds.dialog_preferencesmenu_list); 
            setCancelable(true);
            menuLayout=(LinearLayout)findViewById(ViewIds.LinearLayoutPreferencesMenu);
            listView=(ListView)findViewById(ViewIds.listViewPreferencesMenuList);            
    }//PreferencesMenuDialog
        
    
    public ListView getListView() {
            return listView;
    }//getListView    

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


}//PreferencesMenuDialog
