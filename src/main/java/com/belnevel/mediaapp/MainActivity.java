/*
 * Sets the main layout, which SymphonyActivity then searches for the video view, and looks up
 * string resources by name at run time.
 */
package com.belnevel.mediaapp;

import android.os.Bundle;

import com.belnevel.symphony.SymphonyActivity;

/**
 * Launcher activity: shows the main screen with its video view.
 */
public class MainActivity extends SymphonyActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( Resources.layout.com_tangible_games_main );
    }

    /**
     * Returns the app's string resource with the given name.
     */
    public String getLocalizedString( String name )
    {
        // getIdentifier gives 0 for an unknown name, and getString( 0 ) then throws
        // Resources.NotFoundException.
        return getString( getResources().getIdentifier( name, "string", getPackageName() ) );
    }
}
