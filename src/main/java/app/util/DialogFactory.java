/*
 * Builds a loading dialog from a fixed style and layout, with an optional message line;
 * createDialog is the shortcut that hides the message.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telsatec.compass.R;

public class DialogFactory {


    public static Dialog createDialog(Context context){
        return createDialogWithMessage(context,false,"");
    }
    public static Dialog createDialogWithMessage(Context context,boolean bMessageVisible,String message){
        Dialog dialog=new Dialog(context,R.style.dialog_style_no_bg);
        dialog.setContentView(R.layout.progressdialog_loading);
        // Only outside touches are kept from dismissing it; other cancel paths are left as the
        // Dialog defaults.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) dialog.findViewById(R.id.tvLoadingMessage);
        if(bMessageVisible){
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }else{
            tv.setVisibility(View.GONE);
        }
        // Skipped when there is no window; otherwise the transparent background lets the custom
        // style show without the default frame.
        if(dialog.getWindow()!=null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }



}
