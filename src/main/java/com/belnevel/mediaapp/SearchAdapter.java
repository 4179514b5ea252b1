/*
 * Feeds the search list from a SearchResults pair: mChannels holds every channel, and
 * mFilteredChannels holds the indexes into that list of the rows to show. Row p shows
 * mChannels.get(mFilteredChannels.get(p)), and that index is also the item id. updateSearchResults
 * swaps both lists and notifies the one registered observer, and it must run before the list asks
 * for its count.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvovex.tvbox.R;

import java.util.ArrayList;

/**
 * Adapter for search hints    
 */
class SearchAdapter implements ListAdapter
{
    public  SearchAdapter( Activity activity )
    {
        mActivity     = activity;
        mDataObserver = null;
    }

    /**
     * Replaces only the full list, without touching the indexes or notifying the observer.
     */
    public void setChannels( ArrayList<SearchChannel> channels )
    {
        mChannels = channels;
    }

    public void updateSearchResults( SearchResults searchResults )
    {
        mChannels         = searchResults.getChannels();
        mFilteredChannels = searchResults.getFilteredChannels();
        
        if ( mDataObserver != null )
            mDataObserver.onChanged();
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEnabled( int position )
    {
        return true;
    }

    /**
     * Holds a single observer: registering replaces it, and unregistering clears it whatever
     * observer is passed.
     */
    @Override
    public void registerDataSetObserver( DataSetObserver observer )
    {
        mDataObserver = observer;
    }

    @Override
    public void unregisterDataSetObserver( DataSetObserver observer )
    {
        mDataObserver = null;
    }
    
    @Override
    public int getCount()
    {
        return mFilteredChannels.size();
    }

    @Override
    public Object getItem( int position )
    {
        return mFilteredChannels.get( position );
    }

    /**
     * Returns the stored channel index unboxed to long; with hasStableIds true, a channel keeps
     * its id across result updates.
     */
    @Override
    public long getItemId( int position )
    {
        return mFilteredChannels.get( position ); 
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView( int position, View view, ViewGroup parent )
    {
        if( null == view )
            view = mActivity.getLayoutInflater().inflate( R.layout.com_tangible_games_search_child, parent, false);
        
        TextView titleTextView = view.findViewById( Resources.id.MEDIAAPP_CHANNEL_TITLE );
        if ( titleTextView != null )
            titleTextView.setText( mChannels.get( mFilteredChannels.get( position ) ).getTitle() );
        
        TextView descTextView = view.findViewById( Resources.id.MEDIAAPP_CHANNEL_DESC );
        if ( descTextView != null )
            descTextView.setText( mChannels.get( mFilteredChannels.get( position ) ).getDesc() );
        
        TextView buttonTextView = view.findViewById( Resources.id.MEDIAAPP_CHANNEL_BUTTON );
        if ( buttonTextView != null )
            buttonTextView.setText( mChannels.get( mFilteredChannels.get( position ) ).getChannelButton() );

        return view;
    }

    /**
     * IGNORE_ITEM_VIEW_TYPE keeps rows out of view recycling, so getView normally gets a null view
     * and inflates a new row.
     */
    @Override
    public int getItemViewType( int position )
    {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        return ( getCount() == 0 );
    }

    private Activity mActivity;
    private DataSetObserver mDataObserver;
    private ArrayList<SearchChannel> mChannels;
    private ArrayList<Integer> mFilteredChannels;
}
