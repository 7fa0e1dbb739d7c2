/*
 * Provides two development aids: logging a Base64 SHA digest of each signing signature of the app
 * package, and a popup menu that fills login fields with a test address. The static digest method
 * needs only a Context, while the popup uses the Context given to the constructor.
 */
package com.allalio.goliazapp.shared.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DebugHelper {

    private Context context;

    public DebugHelper(Context context) {
        this.context = context;
    }

    public static void printHashKey(Context activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // A new digest is created for each signature, so each logged hash covers exactly one
            // signature.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("DEBUG_HASH", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("DEBUG_HASH", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("DEBUG_HASH", "printHashKey()", e);
        }
    }

    public void showPopupUsersForDebug(EditText emailText, EditText initialField) {
        final PopupMenu popupMenu = new PopupMenu(context, emailText);
        char alphabet = 'a';
        for (int i = 'a', c = 'a'; i <= 'z'; i++) {
            popupMenu.getMenu().add(0, 0, 0, "" + ((char) c) + "@" + ((char) c) + ".com");
            c = ++alphabet;
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            emailText.setText(menuItem.getTitle().toString());
            initialField.setText(menuItem.getTitle().toString().substring(0, 1));
            return false;
        });

        popupMenu.show();
    }

}
