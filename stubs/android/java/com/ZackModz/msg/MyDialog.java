// Stand-in for foreign code injected into MainActivity.onStart (the class is in no library): the call stays, and this shows nothing and does nothing.
package com.ZackModz.msg;

import android.app.Activity;

public final class MyDialog {
    private MyDialog() {
    }

    public static void ShowMyMsg(Activity activity) {
    }
}
