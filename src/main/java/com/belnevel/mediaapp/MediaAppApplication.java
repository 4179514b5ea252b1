/*
 * Application object for the app: its class initializer loads the MediaApp native library, and
 * onCreate hands the display size and asset manager to native code, but only in the process named
 * PACKAGE_ID. After that, in every process, onCreate starts Crashlytics and Yandex Metrica. It
 * also owns one Google Analytics instance and one tracker, held in static fields. analyticsInit
 * must run first, because the parameter, screen-hit and event methods return without sending while
 * the tracker is null. Errors can be reported to Crashlytics by name through
 * sendExceptionToCrashlytics.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class MediaAppApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks
{
    /**
     * Compared with the current process name in onCreate, so the native start-up runs only in the
     * process carrying this name; any other process of the app that creates this Application skips
     * it.
     */
    private static final String PACKAGE_ID = "com.ixvovex.tvbox";

    /**
     * Thrown and caught at once by sendExceptionToCrashlytics, so the report carries a distinct
     * exception type, the given message and a stack trace from that call.
     */
    class NoOpenGLContextException extends Exception
    {
        NoOpenGLContextException(){};
        NoOpenGLContextException( String message ) { super( message ); };
    }

    /**
     * Chosen in sendExceptionToCrashlytics when the name equals NO_OPENGL_SURFACE_EXCEPTION; it is
     * reported the same way as NoOpenGLContextException.
     */
    class NoOpenGLSurfaceException extends Exception
    {
        NoOpenGLSurfaceException(){};
        NoOpenGLSurfaceException( String message ) { super( message ); };
    }

    /**
     * Implemented in the MediaApp native library loaded by the static block; onCreate passes the
     * display width and height in pixels and the application's asset manager.
     */
    public native void NativeOnCreate(int width, int height, AssetManager assets);
    /**
     * Static, so every caller shares one analytics instance and tracker; both stay null until
     * analyticsInit, and the other analytics methods check the tracker for null before use.
     */
    private static GoogleAnalytics mAnalytics      = null;
    private static Tracker         mAnalyticsTracker = null;

    private static final String LOG_TAG = "SymphonyJava";
    /**
     * Names accepted by sendExceptionToCrashlytics; any other name produces no report.
     */
    private static final String NO_OPENGL_CONTEXT_EXCEPTION = "NoOpenGLContext";
    private static final String NO_OPENGL_SURFACE_EXCEPTION = "NoOpenGLSurface";

	/**
	 * Runs when the class is loaded, before onCreate, so the native methods are linked before
	 * NativeOnCreate is called; a missing library fails class loading with UnsatisfiedLinkError.
	 */
	static
	{
    	System.loadLibrary("MediaApp");
	}

	public MediaAppApplication()
	{
	    
	}
	
    public static GoogleAnalytics getAnalytics()
    {
        return mAnalytics;
    }
    
    public static Tracker getAnalyticsTracker()
    {
        return mAnalyticsTracker;
    }
	
	/**
	 * Maps a name to one of the two inner exception types, throws it and catches it immediately,
	 * so logException receives a real exception with a stack trace. For example, name
	 * NoOpenGLSurface with message m yields NoOpenGLSurfaceException(m). A name matching neither
	 * constant throws nothing, so nothing is logged or sent.
	 */
	public void sendExceptionToCrashlytics( String name, String message )
	{
	    try
	    {
	        if( name.compareTo( NO_OPENGL_CONTEXT_EXCEPTION ) == 0 )
	            throw new NoOpenGLContextException(message);
	        if( name.compareTo( NO_OPENGL_SURFACE_EXCEPTION ) == 0 )
	            throw new NoOpenGLSurfaceException(message);
	    }
        catch( Exception e )
        {   
            Log.d( LOG_TAG, "catch( SmotreshkaTestException e )" );
            // Submit the exception to Crashlytics.
            Crashlytics.logException( e );
        }
	}

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate()
	{
		// Registers this object for activity lifecycle callbacks; every callback below has an
		// empty body.
		registerActivityLifecycleCallbacks( this );
		
        final String processName = getCurrentProcessName( getApplicationContext() );
        if( processName.equals( PACKAGE_ID ) )
        {
            int width, height;   
            Display display = ( (WindowManager) getSystemService( WINDOW_SERVICE ) ).getDefaultDisplay();
    
            /// получение размеров дисплея на разных версиях андроида   
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 )
            {
                  width = display.getWidth();
                  height = display.getHeight();
            }
            else
            {
                Point size = new Point();
                display.getSize( size );
                width = size.x;
                height = size.y;
            }
            // Native start-up happens here, before Fabric.with and super.onCreate, so a crash
            // during it occurs before Crashlytics is started.
            NativeOnCreate( width, height, getAssets() );
        
        }
        
	    // Starts Crashlytics for Java and native crashes in every process, not only the one
	    // matched above.
	    Fabric.with( this, new Crashlytics(), new CrashlyticsNdk() );
        
		super.onCreate();
		
		///// This code is used on Application contexts:
		YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder( "00000000-0000-0000-0000-000000000000" ).build();
		// Metrica is activated with the application context and then tracks activity lifecycles
		// itself; like Fabric, this runs in every process.
		YandexMetrica.activate( getApplicationContext(), config );
        YandexMetrica.enableActivityAutoTracking( this );
        
	}
	
    /**
     * Finds the running process's name by matching its pid against the activity manager's list of
     * running app processes; returns null when no entry matches.
     */
    private static String getCurrentProcessName( Context context )
    {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService( ACTIVITY_SERVICE );
        for( ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses() )
        {
            if( processInfo.pid == pid )
            {
                return processInfo.processName;
            }
        }
        return null;
    }
    
    @Override
    public void onLowMemory()
    {
	    Log.w( LOG_TAG, "MediaAppApplication->onLowMemory( )" );
        super.onLowMemory(); 
    }
	
    @Override
    public void onTerminate()
    {
        Log.w( LOG_TAG, "MediaAppApplication->onTerminate( )" );
        // Unregisters the callbacks registered in onCreate; the platform calls onTerminate only in
        // emulated processes, not on production devices.
        unregisterActivityLifecycleCallbacks( this );
        super.onTerminate(); 
    }
    
    @Override
    public void onTrimMemory( int level )
    {
        // The trim level is passed on to the superclass but not logged.
        Log.w( LOG_TAG, "MediaAppApplication->onTrimMemory( )" );
        super.onTrimMemory( level );
    }

    /**
     * Empty hooks required by ActivityLifecycleCallbacks, so the registration in onCreate triggers
     * no work on activity changes.
     */
    @Override
    public void onActivityCreated( Activity activity, Bundle savedInstanceState )
    {
    }

    @Override
    public void onActivityStarted( Activity activity )
    {
    }

    @Override
    public void onActivityResumed( Activity activity )
    {
    }

    @Override
    public void onActivityPaused( Activity activity )
    {
    }

    @Override
    public void onActivityStopped( Activity activity )
    {
    }

    @Override
    public void onActivitySaveInstanceState( Activity activity, Bundle outState )
    {
    }

    @Override
    public void onActivityDestroyed( Activity activity )
    {
    }
    
    /**
     * Sets up the shared analytics once: when both instance and tracker exist the call returns, so
     * a later call with another tracking id or sample rate has no effect. It enables auto activity
     * reports and dispatches queued hits every 30 seconds. The tracker reports uncaught
     * exceptions, collects the advertising id and samples sampleRate percent of clients, e.g. 10
     * keeps about one client in ten.
     */
    public void analyticsInit( String tracking_id, int sampleRate )
    {
        if( mAnalytics != null && mAnalyticsTracker != null )
            return;

        mAnalytics = GoogleAnalytics.getInstance( this );
        mAnalytics.enableAutoActivityReports( this );
        mAnalytics.setLocalDispatchPeriod( 30 );
            
        mAnalyticsTracker = mAnalytics.newTracker( tracking_id );
        mAnalyticsTracker.enableExceptionReporting( true );
        mAnalyticsTracker.enableAdvertisingIdCollection( true );
        mAnalyticsTracker.setSampleRate (sampleRate );
    }

    /**
     * Sets a raw tracker parameter by name; it stays on the tracker and goes with later hits.
     * Before analyticsInit the call is ignored.
     */
    public void analyticsSetParameter( String name, String value )
    {
        if( mAnalyticsTracker == null )
            return;
        
        mAnalyticsTracker.set( name, value );
    }

    //#####################################################################
    private void analyticsSetDimensionsAndMetrics( Map<Integer,String> dimensions, Map<Integer,String> metrics, HitBuilders.ScreenViewBuilder screenView )
    {
        if (dimensions != null)
        {
            for (Map.Entry<Integer,String> d : dimensions.entrySet())
            {
                screenView.setCustomDimension(d.getKey(), d.getValue());
            }
        }

        if (metrics != null)
        {
            for (Map.Entry<Integer,String> m : metrics.entrySet())
            {
                try
                {
                    float value = Float.parseFloat(m.getValue());
                    screenView.setCustomMetric(m.getKey(), value);
                }
                catch (Exception e)
                {
                    // parse error.
                    // just skip
                }
            }
        }
    }

    //#####################################################################
    public void analyticsRestartSession( Map<Integer,String> dimensions, Map<Integer,String> metrics, String screen_name )
    {
        if( mAnalyticsTracker == null )
            return;

        mAnalyticsTracker.setScreenName( screen_name );
        HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder();
        analyticsSetDimensionsAndMetrics(dimensions, metrics, screenView);
        screenView.setNewSession();
        mAnalyticsTracker.send( screenView.build() );
    }

    //#####################################################################
    public void analyticsSendScreenHit( Map<Integer,String> dimensions, Map<Integer,String> metrics, String screen_name )
    {
        if( mAnalyticsTracker == null )
            return;

        mAnalyticsTracker.setScreenName( screen_name );
        HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder();
        analyticsSetDimensionsAndMetrics(dimensions, metrics, screenView);
        mAnalyticsTracker.send(screenView.build());
    }
    //#####################################################################
    public void analyticsSendEvent(Map<Integer,String> dimensions, Map<Integer,String> metrics, String event_category, String event_action, String event_label, int event_value)
    {
        if( mAnalyticsTracker == null )
            return;

        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        analyticsSetDimensionsAndMetrics(dimensions, metrics, event);
        event.setCategory(event_category);
        event.setAction(event_action);
        event.setLabel(event_label);
        event.setValue(event_value);
        mAnalyticsTracker.send( event.build() );
    }
    //#####################################################################

    private void analyticsSetDimensionsAndMetrics( Map<Integer,String> dimensions, Map<Integer,String> metrics, HitBuilders.EventBuilder event)
    {
        if (dimensions != null)
        {
            for (Map.Entry<Integer,String> d : dimensions.entrySet())
            {
                event.setCustomDimension(d.getKey(), d.getValue());
            }
        }

        if (metrics != null)
        {
            for (Map.Entry<Integer,String> m : metrics.entrySet())
            {
                try
                {
                    float value = Float.parseFloat(m.getValue());
                    event.setCustomMetric(m.getKey(), value);
                }
                catch (Exception e)
                {
                    // parse error.
                    // just skip
                }
            }
        }
    }

}
