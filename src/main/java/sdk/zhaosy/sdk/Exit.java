/*
 * Shows an exit confirmation dialog on its own SDKActivity screen. onCreate builds one of two
 * AlertDialogs depending on isShowCancel. Confirming ends the whole process with System.exit(0).
 */
package sdk.zhaosy.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import sdk.zhaosy.activity.ISDKActivity;

public class Exit extends ISDKActivity{
    private zhaosySDK sdk;
    private String title;
    private String msg;
    /**
     * The four-argument constructor keeps this false, which gives the dialog with no cancel
     * button.
     */
    private Boolean isShowCancel=false;

    public Exit(Context context, zhaosySDK sdk,String title,String msg){
        super(context);
        this.sdk=sdk;
        this.title=title;
        this.msg=msg;
    }

    public Exit(Context context, zhaosySDK sdk,String title,String msg,Boolean isShowCancel){
        super(context);
        this.sdk=sdk;
        this.title=title;
        this.msg=msg;
        this.isShowCancel = isShowCancel;
    }


    @Override
    protected void onCreate() {
        // The neutral button has no listener, so pressing it only dismisses the dialog.
        if (isShowCancel) {
            AlertDialog alertdialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setNeutralButton("取消",null)
                    .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    }).create();

            alertdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the search key keeps it from acting on the dialog; every other key
                    // keeps its default handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }

            });

            alertdialog.show();
        } else {
            AlertDialog alertdialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    }).create();
            // Not cancelable, so back and outside taps do nothing; confirming and exiting is the
            // only way out.
            alertdialog.setCancelable(false);
            alertdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }

            });
            alertdialog.show();
        }
    }
}
