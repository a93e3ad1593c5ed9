/*
 * Builds AlertDialogs that share one look: a custom title made from the app name and launcher
 * icon, a message, and a single OK button. Two variants dismiss themselves when OK is pressed, and
 * the third passes the OK click to a listener supplied by the caller. The context given to the
 * constructor is used for every dialog this factory builds.
 */
package com.dorsanor.app.vbeacon.trial;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dorsanor.common.DialogTitleBuilder;

public class DialogFactory {

    private Context context = null;

    public DialogFactory( Context context ) {
        this.context = context;
    }

    /**
     * messageId is a string resource id. The dialog is created but not shown, so the caller must
     * call show() and keep a reference if it needs to dismiss it later.
     */
    public AlertDialog createMessageDialog(int messageId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
        View titleView = titleBuilder.createTitle( R.string.app_name, R.mipmap.ic_launcher );
        builder.setCustomTitle(titleView);
        builder.setMessage(messageId);

        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The listener is attached to the positive button, so BUTTON_POSITIVE is the only
                // value handled and any other value is ignored.
                switch ( i ) {
                    case AlertDialog.BUTTON_POSITIVE: {

                        dialogInterface.dismiss();

                        break;
                    }
                    default: {
                    }
                }
            }
        });

        return builder.create();
    }

    /**
     * No dismiss handler is installed here. Whatever the OK button should do, including closing
     * the dialog, is left to the given listener.
     */
    public AlertDialog createMessageDialogWithListener(int messageId, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
        View titleView = titleBuilder.createTitle( R.string.app_name, R.mipmap.ic_launcher );
        builder.setCustomTitle(titleView);
        builder.setMessage(messageId);

        builder.setPositiveButton(R.string.str_ok, listener );

        return builder.create();
    }

    /**
     * Same as createMessageDialog, but it takes literal text instead of a resource id, for
     * messages assembled at run time.
     */
    public AlertDialog createTextDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
        View titleView = titleBuilder.createTitle( R.string.app_name, R.mipmap.ic_launcher );
        builder.setCustomTitle(titleView);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch ( i ) {
                    case AlertDialog.BUTTON_POSITIVE: {

                        dialogInterface.dismiss();

                        break;
                    }
                    default: {
                    }
                }
            }
        });

        return builder.create();
    }

}
