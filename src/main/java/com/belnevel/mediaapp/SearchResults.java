package com.belnevel.mediaapp;

import java.util.ArrayList;

/**
 * An instance of this class represents the results of a channel search
 * channels is a list of the channels that may match the search
 * filteredChannels is a list of channel numbers of channels in the channel search list
*/

public class SearchResults {
    private ArrayList<SearchChannel> mChannels;
    private ArrayList<Integer> mFilteredChannels;

    /**
     * Both lists stay null until set() is called.
     */
    public SearchResults() {
    }

    /**
     * Keeps the caller's lists themselves, so later changes to them show through the getters.
     */
    public SearchResults(ArrayList<SearchChannel> channels, ArrayList<Integer> filteredChannels) {
        mChannels = channels;
        mFilteredChannels = filteredChannels;
    }

    public ArrayList<SearchChannel> getChannels() {
        return mChannels;
    }

    public ArrayList<Integer> getFilteredChannels() {
        return mFilteredChannels;
    }

    /**
     * Replaces both lists together so they always come from the same search.
     */
    public void set(ArrayList<SearchChannel> channels, ArrayList<Integer> filteredChannels)
    {
        mChannels = channels;
        mFilteredChannels = filteredChannels;
    }
}
