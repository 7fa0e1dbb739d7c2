/*
 * Debug utilities. One fills the login fields from a popup list of generated test accounts. The
 * other logs a Base64 SHA digest of each signing certificate of the app's own package.
 */
package com.allalio.goliazapp.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DebugHelper {
    private Context context;

    public DebugHelper(Context context) {
        this.context = context;
    }

    public void showPopupUsersForDebug(EditText email, EditText password) {
        PopupMenu popupMenu = new PopupMenu(context, email);
        for (char i = 'a'; i <= 'z'; i++) {
            popupMenu.getMenu().add(0, 0, 0, i + "@" + i + ".com");
        }
        popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
            email.setText(item.getTitle().toString());
            password.setText(item.getTitle().toString().substring(0, 1));
            // Returning false reports the click as not consumed.
            return false;
        });
        popupMenu.show();
    }

    public static void printHashKey(Context pContext) {
        try {
            // GET_SIGNATURES fills info.signatures with the package's signing certificates.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest for each signature keeps every hash separate from the ones before
                // it.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the logged key may end with a line break.
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("DEBUG_HASH", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (final NoSuchAlgorithmException e) {
            Log.e("DEBUG_HASH", "printHashKey()", e);
        } catch (final Exception e) {
            Log.e("DEBUG_HASH", "printHashKey()", e);
        }
    }
}
