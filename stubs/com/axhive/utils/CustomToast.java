// Stand-in for the axhive utils library, which no registry serves: a plain short Toast.
package com.axhive.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
