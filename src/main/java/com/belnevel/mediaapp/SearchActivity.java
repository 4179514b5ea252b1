/*
 * Shows a search window over the channel list. show() starts it from a MainActivity with a
 * serializable callback and a phone flag. onCreate fills a SearchAdapter from the native search
 * and starts a background thread. Every 500 ms, while not paused, that thread reruns the search
 * when the query's length has changed and posts the results to the adapter on the UI thread. A
 * tapped row passes its channel index to the callback and closes the window. Static fields keep
 * the last MainActivity, used for hint texts, and the last instance, which hide() finishes.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Every new instance replaces mLastActivity, so hide() and onAutoHide act on the most recently
     * constructed window.
     */
    public SearchActivity() 
    {
        // remember myself
        mLastActivity = this;
    }
    
    /**
     * Set by show() and read in onCreate for hint texts, so show() must have run first in this
     * process.
     */
    private static MainActivity mLastMainActivity;

    private static SearchActivity mLastActivity;
    private Thread mThread;
    /**
     * Guarded by the activity's monitor: the UI thread writes them in lifecycle methods, and the
     * background thread reads copies inside synchronized blocks.
     */
    private boolean mIsPaused   = false;
    private boolean mIsStopped  = false; 
    
    private SearchAdapter mAdapter;
    private SearchCallback mCallback;
    private ListView mChannelsList;
    private TextView mQuery;
    /**
     * Length of the query at the last search; updateSearch compares it with the current length to
     * decide whether to search again.
     */
    private int mQueryLength;
    private boolean mIsPhone;

    public static void show( MainActivity mainActivity, SearchCallback callback, boolean isPhone )
    {
        mLastMainActivity = mainActivity; 
        Intent startIntent = new Intent( mainActivity, SearchActivity.class );   
        // The callback and the phone flag travel as serializable extras; onCreate reads them back
        // with getSerializableExtra and casts them.
        startIntent.putExtra( "Callback", callback );
        startIntent.putExtra( "IsPhone", new Boolean( isPhone ) ); 
        mainActivity.startActivity( startIntent );
    }

    /**
     * Finishes the last window if there is one and forgets it; with no window open it only clears
     * the field.
     */
    public static void hide()
    {
        if ( mLastActivity != null )
            mLastActivity.finish();
        mLastActivity = null;
    }
    
    /**
     * Clears the reference without calling finish.
     */
    public static void onAutoHide()
    {
        mLastActivity = null;
    }
    
    public native SearchResults search( String query );
    
    /**
     * The id argument comes from SearchAdapter.getItemId, which returns the channel's index in the
     * full list, not the row position. With filtered indexes [4, 7], a tap on the second row calls
     * onClickItem(7). The window closes after the callback.
     */
    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int containerIndex, long filteredIndex )
    {
        mCallback.onClickItem( filteredIndex );
        finish();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        // On a down event that no view consumed, hides the soft keyboard; returning false leaves
        // the event unconsumed.
        if( event.getActionMasked() == MotionEvent.ACTION_DOWN )
        {
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( mQuery.getWindowToken(), 0 );    
        }
        
        return false;
    }

    protected void onResume()
    {
        super.onResume();
        synchronized ( this )
        {
            mIsPaused = false;
        }
    }
    
    protected void onPause()
    {
        super.onPause();
        synchronized ( this )
        {
            mIsPaused = true;
        }
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        // Setting mIsStopped ends the background loop after its current sleep, and join waits for
        // it, so onDestroy can block for about 500 ms plus one search.
        synchronized ( this )
        {
            mIsStopped = true;
        }
        
        try
        {
            mThread.join();
        } catch (InterruptedException e) { }
    }
    
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        mCallback = (SearchCallback) getIntent().getSerializableExtra( "Callback" );
        mIsPhone  = (Boolean) getIntent().getSerializableExtra( "IsPhone" ); 

        setContentView( Resources.layout.com_tangible_games_search );

        mAdapter = new SearchAdapter( this );
        // Fills the adapter before the list is attached, so getCount has lists to read when the
        // list first asks.
        mAdapter.updateSearchResults( search( "" ) );
        mQuery = findViewById( Resources.id.MEDIAAPP_QUERY );
        mQueryLength = 0;
        if ( mQuery != null )
        {
            // Phone and non-phone windows get different hint texts, looked up by key through the
            // saved MainActivity.
            if ( mIsPhone )
                mQuery.setHint( mLastMainActivity.getLocalizedString( "search_window_query_hint_phone" ) );
            else 
                mQuery.setHint( mLastMainActivity.getLocalizedString( "search_window_query_hint" ) );
        }
        mChannelsList = findViewById( Resources.id.MEDIAAPP_CHANNELS );
            
        mChannelsList.setAdapter(mAdapter);
        mChannelsList.setOnItemClickListener( this );

        // Update Search result results in the background
        final Activity self = this;
        // Polling loop: it runs updateSearch unless paused, sleeps 500 ms, then exits once
        // onDestroy has set mIsStopped. An interrupt during the sleep cuts the sleep short but
        // does not end the loop.
        mThread = new Thread( new Runnable()
        {
            public void run()
            {
                while ( true )
                {
                    boolean isPausedCopy;
                    synchronized ( self )
                    {
                        isPausedCopy = mIsPaused;
                    }
                    if ( ! isPausedCopy )
                        updateSearch();
                    
                    for ( int idx = 0; idx < 1; idx++ )
                    {
                        try
                        {
                            Thread.sleep( 500 );
                        } catch (InterruptedException e) 
                        {
                            break;
                        }
                    }
                    
                    boolean isStoppedCopy;
                    synchronized ( self )
                    {
                        isStoppedCopy = mIsStopped;
                    }
                    if ( isStoppedCopy )
                        break;
                } 
            }
        });
    
        mThread.start();
    }

    public void updateSearch()
    {        
        final String query = mQuery.getText().toString();
        // Searches again only when the text length differs from the length last searched. The
        // native call runs on this background thread, and only the adapter update is posted to the
        // UI thread, since the adapter notifies the list.
        if ( mQueryLength != query.length() )
        {
            final SearchResults searchResults = search( query );
            mQueryLength = query.length();
        
            runOnUiThread( new Runnable() 
            {
                public void run()
                {
                    mAdapter.updateSearchResults( searchResults );
                }
            });
        }
    }
}
