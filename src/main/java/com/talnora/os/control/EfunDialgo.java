/*
 * Shows and hides a "Loading..." progress dialog through one lazily created shared instance. Each
 * show builds a new dialog, and dismiss closes the last one shown.
 */
package com.talnora.os.control;

import android.app.ProgressDialog;
import android.content.Context;

public class EfunDialgo {
    private EfunDialgo(){
        
    }
    
    public static EfunDialgo efunDialgo;
    
    public static EfunDialgo getIntance(){
        if(null != efunDialgo){
            return efunDialgo;
        }
        efunDialgo = new EfunDialgo();
        return efunDialgo;
    }
    
    public static Context mContext;
    
    //设置进度条
    ProgressDialog dialog = null;
    
    
    public void dismiss(){
        dialog.dismiss();
    }
    
    public void show(Context context){
        // Each call replaces the stored dialog, so dismiss reaches only the most recent one.
        dialog = new ProgressDialog(context);
        //设置内容
        dialog.setMessage("Loading...");
        dialog.setCanceledOnTouchOutside(false);
        // A touch outside does not close the dialog, but the back key does.
        dialog.setCancelable(true);
        dialog.show();
    }

    

}
