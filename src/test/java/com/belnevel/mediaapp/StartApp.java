/*
 * Resolves the launcher class from the manifest's launch intent and drives it to visible. It then
 * prints the application, the activity, the video view and every logged line to standard output.
 * It asserts nothing, so it fails only if a step throws.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: runs the app in its host, Robolectric, which creates the Application
 * from the manifest and then the launcher activity through create, start and resume, as Android
 * does. Prints what the screen holds and the log. Not a test: surefire only runs it when named.
 */
@RunWith( RobolectricTestRunner.class )
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage( application.getPackageName() );
        // Class.forName throws if the launcher class is missing, and asSubclass throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName( launch.getComponent().getClassName() ).asSubclass( Activity.class );
        // Unlike setup(), this chain skips postCreate; visible() attaches the window, without
        // which isShown gives false.
        Activity activity = Robolectric.buildActivity( launcher, launch ).create().start().resume().visible().get();

        // The cast assumes that the launcher is MainActivity.
        View videoView = ( (MainActivity) activity ).getVideoView();
        System.out.println( "Application: " + application.getClass().getName() );
        System.out.println( "Screen: " + activity.getClass().getName() );
        System.out.println( "Video view: " + videoView.getClass().getName() + ", shown: " + videoView.isShown() );
        System.out.println( "Log:" );
        // getLogs gives the entries of every tag in the order they were written.
        for( ShadowLog.LogItem item : ShadowLog.getLogs() )
            System.out.println( "  " + item.tag + ": " + item.msg );
    }
}
