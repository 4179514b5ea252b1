/*
 * Stand-in for the Crashlytics kit, which no registry serves. Only what the app calls:
 * logException() reports the exception's type and message to the log, where the real kit
 * sends them to its server.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics
{
    public static void logException( Throwable throwable )
    {
        Log.e( "Crashlytics", "Non-fatal exception reported: " + throwable, throwable );
    }
}
