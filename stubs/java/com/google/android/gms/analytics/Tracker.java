/*
 * Stand-in for Google Analytics' tracker, whose implementation no registry serves. Only what the
 * app calls. send() adds what was set on the tracker to the hit and writes the whole hit to the
 * log, where the real tracker dispatches it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker
{
    private final Map<String, String> mParams = new TreeMap<>();

    Tracker( String trackingId )
    {
        set( "&tid", trackingId );
    }

    /**
     * Does nothing here; the real tracker starts reporting uncaught exceptions.
     */
    public void enableExceptionReporting( boolean enable )
    {
    }

    /**
     * Ignored; the real one collects the advertising ID.
     */
    public void enableAdvertisingIdCollection( boolean enable )
    {
    }

    public void setSampleRate( double sampleRate )
    {
        set( "&sf", Double.toString( sampleRate ) );
    }

    public void set( String name, String value )
    {
        mParams.put( name, value );
    }

    public void setScreenName( String screenName )
    {
        set( "&cd", screenName );
    }

    public void send( Map<String, String> params )
    {
        Map<String, String> hit = new TreeMap<>( mParams );
        hit.putAll( params );
        Log.i( "GoogleAnalytics", "Hit: " + hit );
    }
}
