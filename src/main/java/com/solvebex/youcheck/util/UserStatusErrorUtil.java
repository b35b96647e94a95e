/*
 * Shows one reused alert dialog for account and scan failures, with a title, a message and a
 * single neutral button chosen by buttonType. With LOGOUT_BTN, pressing the button sends the local
 * "logout_broadcast_intent_filter" broadcast. With OK_BTN, pressing it clears the app token, the
 * saved security code and the current user. showErrorDialogForStatus maps two failure statuses to
 * their texts, and the underage and birth date dialogs always use OK_BTN.
 */
package com.solvebex.youcheck.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;

public class UserStatusErrorUtil {

    public static final int LOGOUT_BTN = 0;
    public static final int OK_BTN = 1;

    private Context context;

    private AlertDialog alertDialog;

    public UserStatusErrorUtil(Context context) {

        this.context = context;
    }

    private void startAlertDialog(String errorTitle, String errorMessage, int buttonType) {

        // There is one dialog per instance: later calls change its title and show it again, and
        // setButton replaces the handler in the same neutral slot.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context).create();
        }
        alertDialog.setTitle(errorTitle);
        alertDialog.setMessage(errorMessage);

        if (buttonType == LOGOUT_BTN) {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.logout), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // This only sends the broadcast; the logout itself is left to whatever
                    // receiver is registered for this action.
                    Intent logoutIntent = new Intent("logout_broadcast_intent_filter");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(logoutIntent);
                }
            });
        }
        else if (buttonType == OK_BTN) {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This clears both the in-memory token and the stored one, plus the passcode,
                    // so the next showSecurityDialog opens in set mode.
                    App.getInstance().setToken("");
                    PreferencesManager.setSecurityCode("");
                    App.getInstance().removeToken();
                    App.getInstance().setCurrentUser(null);
                    dialog.dismiss();
                }
            });
        }
        alertDialog.show();
        // The button view is built at the first show, so a later label has to be set on it.
        if (buttonType == LOGOUT_BTN || buttonType == OK_BTN)
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText(buttonType == LOGOUT_BTN ? R.string.logout : R.string.ok);
    }

    /**
     * buttonType is passed through unchanged, so the caller picks the logout or OK button for each
     * status.
     */
    public void showErrorDialogForStatus(int modelStatus, int buttonType) {

        // A reached limit and a duplicate each have their own text. Any other status shows
        // nothing.
        switch (modelStatus) {
            case Constants.RES_FAILED_LIMIT:
                startAlertDialog(context.getString(R.string.failed_limit_reached_title), context.getString(R.string.failed_limit_reached_desc), buttonType);
                break;
            case Constants.RES_FAILED_DUPLICATE:
                startAlertDialog(context.getString(R.string.failed_duplicate_title), context.getString(R.string.failed_duplicate_desc), buttonType);
                break;
            default:
                break;
        }
    }

    public void showErrorDialogForUnderage() {

        startAlertDialog(context.getString(R.string.failed_underage_title), context.getString(R.string.failed_underage_desc), OK_BTN);
    }

    public void showErrorDialodForFailRetrievingBirthDate() {

        startAlertDialog(context.getString(R.string.failed_get_date_of_birth_title), context.getString(R.string.failed_get_date_of_birth_desc), OK_BTN);
    }
}
