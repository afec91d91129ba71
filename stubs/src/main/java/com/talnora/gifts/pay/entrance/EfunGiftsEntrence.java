/*
 * Stand-in for the gifts module's pay dialog (com.talnora.gifts): before a Korean store purchase it
 * shows the pack (money, stones and its picture) and asks the player to confirm.
 */
package com.talnora.gifts.pay.entrance;

import android.app.Activity;
import android.app.AlertDialog;

import com.talnora.gifts.pay.callback.EfunPayDialogCallback;

public class EfunGiftsEntrence {
    private static final EfunGiftsEntrence INSTANCE = new EfunGiftsEntrence();

    public static EfunGiftsEntrence getEntrence() {
        return INSTANCE;
    }

    public void efunStarPayDialog(Activity activity, String money, String stone, int drawable, int theme,
                                  final EfunPayDialogCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setMessage(stone + " / " + money)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onSuccess())
                .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancle())
                .setOnCancelListener(d -> callback.onCancle());
        if (drawable != 0) {
            dialog.setIcon(drawable);
        }
        dialog.show();
    }
}
