package com.welvarix.trafik.misc;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welvarix.trafik.R;
import com.welvarix.trafik.model.MessageType;

/**
 * Snackbars, toasts and keyboard handling shared by the screens.
 */
public class ViewUtil {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the message on a snackbar at the anchor, coloured by the message type: ERROR is error
     * text on white (as ReportsMapFragment styles its own snackbar), SUCCESS is white on the
     * primary colour, WHITE_NOTICE is normal text on white.
     */
    public static void showSnakBar(Context context, View anchor, String message, MessageType messageType) {
        Snackbar snackbar = Snackbar.make(anchor, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView textView = snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        switch (messageType) {
            case ERROR:
                textView.setTextColor(ContextCompat.getColor(context, R.color.textError));
                snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
            case SUCCESS:
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                break;
            case WHITE_NOTICE:
                textView.setTextColor(ContextCompat.getColor(context, R.color.textColor));
                snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
        }
        snackbar.show();
    }

    /**
     * Tells that a permission was denied with "don't ask again". Styled like showSnakBar.
     */
    public static void showSnakBarPermission(Context context, View anchor, String message, MessageType messageType) {
        showSnakBar(context, anchor, message, messageType);
    }

    public static void showToast(Context context, String message, MessageType messageType) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
