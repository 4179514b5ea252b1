/*
 * Exercises the MediaAppApplication that Robolectric builds from the manifest before each test. It
 * checks what the application hands the engine and the reporting kits at start, what it logs on
 * memory and lifecycle callbacks, how GL failures become Crashlytics reports and which analytics
 * hits it sends. Every result is read back from the log through Logged. Start-up runs before each
 * test body, so its lines are already logged when a test begins.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class MediaAppApplicationTest
{
    /**
     * The cast holds only while the manifest names MediaAppApplication as the application class.
     */
    private final MediaAppApplication mApplication = (MediaAppApplication) RuntimeEnvironment.getApplication();

    private static MainActivity launch()
    {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage( application.getPackageName() );
        // Fails here, and not later, if the manifest's launcher entry no longer points at
        // MainActivity.
        assertEquals( MainActivity.class.getName(), launch.getComponent().getClassName() );
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // layout and video view exist on return.
        return Robolectric.buildActivity( MainActivity.class, launch ).setup().get();
    }

    @Test
    public void startHandsTheEngineTheDisplayAndStartsReportingAndTheMainScreen() throws Exception
    {
        // The engine is given the display and assets exactly once; the list holds this one line
        // and nothing more.
        assertEquals( Collections.singletonList( "NativeOnCreate: display 320x470, assets given" ), Logged.under( "MediaApp" ) );
        List<String> fabric = Logged.under( "Fabric" );
        // Exactly two kits reach Fabric: Crashlytics first, then its NDK kit.
        assertEquals( 2, fabric.size() );
        assertTrue( fabric.get( 0 ).contains( "com.crashlytics.android.Crashlytics" ) );
        assertTrue( fabric.get( 1 ).contains( "com.crashlytics.android.ndk.CrashlyticsNdk" ) );
        // AppMetrica is activated once a process; its activity auto-tracking hooks each Application,
        // from AppMetrica's own thread.
        Field callbacks = Application.class.getDeclaredField( "mActivityLifecycleCallbacks" );
        // Application keeps its lifecycle callbacks in a private list, so the list is read by
        // reflection.
        callbacks.setAccessible( true );
        List<?> hooks = (List<?>) callbacks.get( mApplication );
        boolean hooked = false;
        // Polls up to 250 times, 20 ms apart, which is about 5 s, before failing.
        for( int tries = 0; tries < 250 && !hooked; tries++ )
        {
            Thread.sleep( 20 );
            // Application adds and removes callbacks while holding this list's lock, so reading
            // under the same lock avoids a concurrent modification.
            synchronized( hooks )
            {
                // Matches by package name, which relies on each element's toString naming its
                // class.
                hooked = hooks.toString().contains( "com.yandex.metrica." );
            }
        }
        assertTrue( hooked );

        assertTrue( launch().getVideoView() instanceof TextureView );
    }

    @Test
    @Config( qualifiers = "television" )
    public void aTvBoxShowsASurfaceView()
    {
        // The television qualifier selects the TV-box layout, whose video view is a SurfaceView.
        assertTrue( launch().getVideoView() instanceof SurfaceView );
    }

    @Test
    public void memoryPressureAndTerminateAreLogged()
    {
        mApplication.onLowMemory();
        mApplication.onTrimMemory( ComponentCallbacks2.TRIM_MEMORY_COMPLETE );
        mApplication.onTerminate();
        // Because the list must match exactly, it also proves that nothing else, start-up
        // included, logs under this tag.
        assertEquals( Arrays.asList( "MediaAppApplication->onLowMemory( )", "MediaAppApplication->onTrimMemory( )",
                "MediaAppApplication->onTerminate( )" ), Logged.under( "SymphonyJava" ) );
    }

    @Test
    public void glFailuresAreReportedAsTheirOwnExceptions()
    {
        mApplication.sendExceptionToCrashlytics( "NoOpenGLContext", "context lost" );
        mApplication.sendExceptionToCrashlytics( "NoOpenGLSurface", "surface lost" );
        // Names are matched case-sensitively. From these 4 calls come 3 reports: the lowercase
        // name produces none, and the null name is reported as a NullPointerException, which is
        // why that report is third.
        mApplication.sendExceptionToCrashlytics( "noOpenGLContext", "another name" );
        mApplication.sendExceptionToCrashlytics( null, "no name" );

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag( "Crashlytics" );
        assertEquals( 3, reports.size() );
        assertEquals( MediaAppApplication.NoOpenGLContextException.class, reports.get( 0 ).throwable.getClass() );
        assertEquals( "context lost", reports.get( 0 ).throwable.getMessage() );
        assertEquals( MediaAppApplication.NoOpenGLSurfaceException.class, reports.get( 1 ).throwable.getClass() );
        assertEquals( "surface lost", reports.get( 1 ).throwable.getMessage() );
        assertEquals( NullPointerException.class, reports.get( 2 ).throwable.getClass() );
    }

    /** The hits the tracker sent during this test, each as its parameters. */
    private static List<Map<String, String>> hits()
    {
        List<Map<String, String>> hits = new ArrayList<>();
        for( String message : Logged.under( "GoogleAnalytics" ) )
        {
            Map<String, String> hit = new HashMap<>();
            // Each line reads "Hit: {k=v, k=v}". The prefix and the closing brace are cut off, the
            // pairs are split on ", " and each pair is split at its first '='. So "Hit: {&t=event,
            // &ev=3}" maps &t to event and &ev to 3, and no value may contain ", ".
            for( String parameter : message.substring( "Hit: {".length(), message.length() - 1 ).split( ", " ) )
                hit.put( parameter.substring( 0, parameter.indexOf( '=' ) ), parameter.substring( parameter.indexOf( '=' ) + 1 ) );
            hits.add( hit );
        }
        return hits;
    }

    // The tracker lives in statics that outlive one test, so the cases that depend on their order
    // stay in this one test.
    @Test
    public void analyticsHitsCarryWhatTheEngineSet()
    {
        // The keys are the 1-based indexes that become the numbers in &cd1 and &cm1.
        Map<Integer, String> dimensions = new HashMap<>();
        dimensions.put( 1, "phone" );
        Map<Integer, String> metrics = new HashMap<>();
        metrics.put( 1, "2.5" );
        metrics.put( 2, "not a number" );

        // Before analyticsInit none of these calls sends a hit, and, as the first screen hit
        // shows, the &uid given here is not kept.
        mApplication.analyticsSetParameter( "&uid", "too early" );
        mApplication.analyticsSendScreenHit( dimensions, metrics, "Too early" );
        mApplication.analyticsRestartSession( dimensions, metrics, "Too early" );
        mApplication.analyticsSendEvent( dimensions, metrics, "c", "a", "l", 1 );
        assertTrue( hits().isEmpty() );

        // The second argument reaches every hit as &sf, printed as a float, so 50 becomes "50.0".
        mApplication.analyticsInit( "UA-1", 50 );
        mApplication.analyticsSendScreenHit( dimensions, metrics, "Channels" );
        Map<String, String> screen = hits().get( 0 );
        assertEquals( "UA-1", screen.get( "&tid" ) );
        assertEquals( "screenview", screen.get( "&t" ) );
        assertEquals( "Channels", screen.get( "&cd" ) );
        assertEquals( "phone", screen.get( "&cd1" ) );
        assertEquals( "2.5", screen.get( "&cm1" ) );
        // The metric that does not parse as a number is dropped, while the rest of the hit is
        // still sent.
        assertFalse( screen.containsKey( "&cm2" ) );
        assertFalse( screen.containsKey( "&sc" ) );
        assertFalse( screen.containsKey( "&uid" ) );

        // Null maps are accepted, and restarting the session sends a screen hit that carries
        // &sc=start.
        mApplication.analyticsRestartSession( null, null, "Home" );
        assertEquals( "start", hits().get( 1 ).get( "&sc" ) );
        assertEquals( "Home", hits().get( 1 ).get( "&cd" ) );

        mApplication.analyticsSetParameter( "&uid", "user" );
        // A second analyticsInit keeps the first tracker, so the event below still carries &tid
        // UA-1 and &sf 50.0, not UA-2 and 10.
        mApplication.analyticsInit( "UA-2", 10 );
        mApplication.analyticsSendEvent( dimensions, null, "player", "play", "Sport", 3 );
        Map<String, String> event = hits().get( 2 );
        assertEquals( "event", event.get( "&t" ) );
        assertEquals( "player", event.get( "&ec" ) );
        assertEquals( "play", event.get( "&ea" ) );
        assertEquals( "Sport", event.get( "&el" ) );
        assertEquals( "3", event.get( "&ev" ) );
        assertEquals( "phone", event.get( "&cd1" ) );
        // The tracker remembers the last screen name, so the event carries "Home" as &cd.
        assertEquals( "Home", event.get( "&cd" ) );
        // A &uid set after init is kept on every later hit.
        assertEquals( "user", event.get( "&uid" ) );
        assertEquals( "UA-1", event.get( "&tid" ) );
        assertEquals( "50.0", event.get( "&sf" ) );
    }
}
