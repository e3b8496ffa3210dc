/*
 * Routes NFC tags that support IsoDep to the current activity while it is in the foreground, and
 * turns that routing off. enableNfcDispatch builds a PendingIntent that relaunches the same
 * activity class and registers it with a tech-discovered filter, so a tag arrives as a new intent
 * to that activity. Android requires that call while the activity is resumed, paired with
 * disableNfcDispatch when it pauses. isAllowedNfcFlag is a separate check of an int against fixed
 * values.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Build;

import app.util.Logger;

public class NfcDispatchUtils {

    @SuppressLint("MissingPermission")
    public static void enableNfcDispatch(Activity activity, NfcAdapter nfcAdapter) {
        Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        // From Android 12 a PendingIntent must declare its mutability. It is mutable here so the
        // system can add the tag extras to the intent.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, flag);
        IntentFilter[] filters = new IntentFilter[1];
        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        // Each inner array is a set of technologies that must all be present. A single set holding
        // IsoDep matches any tag that offers IsoDep.
        String[][] techListsArray = new String[][]{new String[]{IsoDep.class.getName()}};
        // nfcAdapter must be non-null here, unlike in disableNfcDispatch, which skips a null
        // adapter.
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techListsArray);
        Logger.debugMessage("NFC adapter dispatch enabled for " + IsoDep.class.getName());
    }

    @SuppressLint("MissingPermission")
    public static void disableNfcDispatch(Activity activity, NfcAdapter nfcAdapter) {
        if(nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
            Logger.debugMessage("NFC adapter dispatch disabled");
        }
    }

    // Accepts only the listed flag values
    public static boolean isAllowedNfcFlag(int flags) {
        // Compares the whole int against each value, so a value with any extra or missing bit is
        // refused.
        return flags != 1 &&
                flags != -2046820352 &&
                flags != -2147352572 &&
                (flags == -2147352576 ||
                        flags == -2147418112 ||
                        flags == -2147352576 ||
                        flags == -2046820352 ||
                        flags == -2096693248 ||
                        flags == Integer.MIN_VALUE);
    }
}
