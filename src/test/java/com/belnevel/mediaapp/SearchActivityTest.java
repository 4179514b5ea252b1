/*
 * Drives SearchActivity as the engine opens it from a running MainActivity. show() makes the
 * engine's call and then builds the window from the intent that MainActivity recorded, and @After
 * pauses, stops and destroys the window. Every test must call show(), and a test that opens a
 * second window closes the first itself, because mSearch holds only the latest. The engine's
 * replies appear under the MediaApp log tag.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class SearchActivityTest
{
    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed MainActivity.
     */
    private final MainActivity mMain = Robolectric.buildActivity( MainActivity.class ).setup().get();
    private ActivityController<SearchActivity> mSearch;

    /** Opens the window as the engine does, from the running MainActivity. */
    private SearchActivity show( boolean isPhone )
    {
        // The callback's number, 77, comes back in the engine's click line.
        SearchActivity.show( mMain, new SearchCallback( 77 ), isPhone );
        mSearch = Robolectric.buildActivity( SearchActivity.class, shadowOf( mMain ).getNextStartedActivity() ).setup();
        return mSearch.get();
    }

    @After
    public void closeWindow()
    {
        // Destroying the window stops its search worker.
        mSearch.pause().stop().destroy();
    }

    private static ListAdapter channels( SearchActivity search )
    {
        // The tests keep this adapter across filtering, so the window must update it in place
        // rather than set a new one.
        return ( (ListView) search.findViewById( Resources.id.MEDIAAPP_CHANNELS ) ).getAdapter();
    }

    private static String title( ListAdapter channels, int position )
    {
        // A null convertView makes the adapter inflate a fresh row.
        View row = channels.getView( position, null, null );
        return ( (TextView) row.findViewById( Resources.id.MEDIAAPP_CHANNEL_TITLE ) ).getText().toString();
    }

    @Test
    public void theQueryHintIsLocalizedForPhonesAndTvBoxes()
    {
        TextView query = show( true ).findViewById( Resources.id.MEDIAAPP_QUERY );
        assertEquals( "Search", query.getHint().toString() );
        closeWindow();
        query = show( false ).findViewById( Resources.id.MEDIAAPP_QUERY );
        assertEquals( "Channel search", query.getHint().toString() );
    }

    @Test
    public void typingNarrowsTheListAndAClickHandsTheChannelToTheEngine() throws Exception
    {
        SearchActivity search = show( false );
        ListAdapter channels = channels( search );
        // An empty query lists all 5 channels.
        assertEquals( 5, channels.getCount() );
        assertEquals( "First Example", title( channels, 0 ) );

        ( (TextView) search.findViewById( Resources.id.MEDIAAPP_QUERY ) ).setText( "SPORT" );
        // "SPORT" in upper case finds "Example Sport", so matching ignores case. Filtering
        // completes on the worker, so this polls up to 100 times, 50 ms apart, and idles the main
        // looper each time so that a posted result is applied.
        for( int tries = 0; tries < 100 && channels.getCount() != 1; tries++ )
        {
            Thread.sleep( 50 );
            shadowOf( Looper.getMainLooper() ).idle();
        }
        assertEquals( 1, channels.getCount() );
        assertEquals( "Example Sport", title( channels, 0 ) );
        // The item id is the channel's id, which the engine receives as channel 1.
        assertEquals( 1, channels.getItemId( 0 ) );

        ListView list = search.findViewById( Resources.id.MEDIAAPP_CHANNELS );
        list.performItemClick( list.getChildAt( 0 ), 0, channels.getItemId( 0 ) );
        assertTrue( Logged.under( "MediaApp" ).contains( "onClickItem: callback 77, channel 1 \"Example Sport\"" ) );
        assertTrue( search.isFinishing() );
    }

    @Test
    public void whatIsTypedWhileTheEngineSearchesIsSearchedNext() throws Exception
    {
        SearchActivity search = show( false );
        ListAdapter channels = channels( search );
        TextView query = search.findViewById( Resources.id.MEDIAAPP_QUERY );
        final String[] typedDuringSearch = { null };
        // The factory must be set before setText so that it builds the query's text. Its toString
        // returns the current text and then appends typedDuringSearch once, like a key pressed
        // just after the search read the query. Trace: the query is "C", the first updateSearch
        // reads "C" and the text becomes "Ci", listing 2 channels; the second updateSearch reads
        // "Ci" and lists 1. So each step must read the query afresh.
        query.setEditableFactory( new Editable.Factory()
        {
            @Override
            public Editable newEditable( CharSequence source )
            {
                return new SpannableStringBuilder( source )
                {
                    @Override
                    public String toString()
                    {
                        // The query has been read for the engine; the user types on meanwhile.
                        String text = super.toString();
                        String typed = typedDuringSearch[ 0 ];
                        typedDuringSearch[ 0 ] = null;
                        if( typed != null )
                            append( typed );
                        return text;
                    }
                };
            }
        } );
        // The test takes the worker's steps itself, on the UI thread.
        mSearch.pause();
        // Gives the worker time to stop before the test steps the search itself.
        Thread.sleep( 100 );
        query.setText( "C" );
        typedDuringSearch[ 0 ] = "i";
        search.updateSearch();
        // Idling runs whatever the search posted to the main thread before the count is read.
        shadowOf( Looper.getMainLooper() ).idle();
        assertEquals( 2, channels.getCount() );

        search.updateSearch();
        shadowOf( Looper.getMainLooper() ).idle();
        assertEquals( 1, channels.getCount() );
        // Resumed again so that @After's pause, stop and destroy start from the resumed state.
        mSearch.resume();
    }

    @Test
    public void aTouchHidesTheKeyboard()
    {
        SearchActivity search = show( true );
        TextView query = search.findViewById( Resources.id.MEDIAAPP_QUERY );
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService( Context.INPUT_METHOD_SERVICE );
        keyboard.showSoftInput( query, 0 );
        assertTrue( shadowOf( keyboard ).isSoftInputVisible() );

        // A single ACTION_DOWN at (10, 10) on the window is enough to hide the keyboard.
        search.onTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
        assertFalse( shadowOf( keyboard ).isSoftInputVisible() );
    }

    @Test
    public void theEngineHidesTheWindow()
    {
        SearchActivity search = show( true );
        SearchActivity.hide();
        assertTrue( search.isFinishing() );
        // Closed here because the next show() replaces mSearch.
        closeWindow();

        SearchActivity again = show( true );
        // After onAutoHide, the next hide() leaves the window open.
        SearchActivity.onAutoHide();
        SearchActivity.hide();
        assertFalse( again.isFinishing() );
    }
}
