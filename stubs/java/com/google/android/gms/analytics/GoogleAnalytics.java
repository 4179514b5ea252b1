/*
 * Stand-in for Google Analytics' entry point, whose implementation no registry serves. Only what
 * the app calls. Hits are written to the log by Tracker.send() instead of being dispatched, so
 * there is no dispatch period or activity reporting to set up here.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance( Context context )
    {
        if( sInstance == null )
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /**
     * Empty in this stub, whereas the real method registers activity lifecycle callbacks on the
     * application to report screen views.
     */
    public void enableAutoActivityReports( Application application )
    {
    }

    public void setLocalDispatchPeriod( int dispatchPeriodInSeconds )
    {
    }

    public Tracker newTracker( String trackingId )
    {
        return new Tracker( trackingId );
    }
}
