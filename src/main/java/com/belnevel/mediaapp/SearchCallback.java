/*
 * Carries a native object's address as a long and is serializable so it can pass through an Intent
 * extra; onClickItem is implemented natively.
 */
package com.belnevel.mediaapp;

import java.io.Serializable;

public class SearchCallback implements Serializable
{
    private long mCppPointer;
    
    public SearchCallback( long cppPointer ) 
    {
        mCppPointer = cppPointer;
    }
    
    public long getCppPointer()
    {
        return mCppPointer;
    }

    public native void onClickItem( long filteredIndex );
}
