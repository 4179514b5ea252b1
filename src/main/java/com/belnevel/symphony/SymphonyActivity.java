/*
 * Base activity that looks up the video view by id in whatever layout its subclass has set, for
 * the view-based players to draw into.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.view.View;

import com.ixvovex.tvbox.R;

/**
 * Activity that holds the video view the view-based players draw into.
 */
public class SymphonyActivity extends Activity
{
    /**
     * A TextureView on a phone and a SurfaceView on a TV box, depending on the layout in use.
     * Null until the activity's content view is set.
     */
    public View getVideoView()
    {
        // The view is searched for anew on each call and is never cached.
        return findViewById( R.id.videoView );
    }
}
