/*
 * Plays one video through an Android MediaPlayer, either from the app's assets or from an address
 * passed to the player, onto a SurfaceView that the activity supplies, and forwards player events
 * to native code through an integer handle. The constructor opens the source and records any
 * failure in an error code instead of throwing. Callers then attach the view with
 * createVideoOutput, queue preparation with prepare, and start with play. The player, view and
 * activity references are shared by every method, whose null checks make a call return false or do
 * nothing once a step has failed or stop has cleared them.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayerWithView implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener,
        SurfaceHolder.Callback
{
    private static final String LOG_TAG = "SymphonyJava";
    private static final String HTTP_STRING = "http";
    /**
     * Codes returned by getError: the constructor records 1, 2 or 5, prepare records 3 and play
     * records 4.
     */
    private static final int ERROR_NO = 0;
    private static final int ERROR_CAN_NOT_OPEN_FILE = 1;
    private static final int ERROR_WHILE_SET_DATA_SOURCE = 2;
    private static final int ERROR_WHILE_PREPARE = 3;
    private static final int ERROR_WHILE_START_PLAYING = 4;
    private static final int ERROR_INVALID_ACTIVITY = 5;
    /**
     * Milliseconds to wait before releasing the player on releases older than Lollipop.
     */
    private static final int MEDIA_PLAYER_RELESE_TIMEOUT = 500;
    
    private SurfaceView mSurfaceView = null;
    private SymphonyActivity mActivity = null;
    
    private MediaPlayer mMediaPlayer = null;
    
    /**
     * Only the constructor resets this, so a later failure overwrites an earlier one and success
     * never clears it.
     */
    private int mCurrentError = ERROR_NO;
    
    /**
     * Last rectangle accepted by setVideoRect; it stays all zero until then, so play before
     * setVideoRect applies a 0 by 0 layout.
     */
    private int mViewLeft = 0;
    private int mViewTop = 0;
    private int mViewRight = 0;
    private int mViewBottom = 0;
    
    private boolean mCanPrintToLog = false;
    /**
     * Set by a successful play and cleared by stop, so surfaceCreated only reattaches the display
     * during playback.
     */
    private boolean mIsViewAttached = false;
    
    // Native fields
    private int mCppPointer = 0;
    
    /**
     * A null activity yields ERROR_INVALID_ACTIVITY, and any other activity type fails the cast
     * with ClassCastException. On any failure the constructor returns early, so check getError
     * before using the object.
     */
    public VideoPlayerWithView(Activity activity, String fileName, boolean canPrintToLog) {
        mCanPrintToLog = canPrintToLog;
        mCurrentError = ERROR_NO;
        
        mActivity = (SymphonyActivity)activity;
        if(mActivity == null) {
            mCurrentError = ERROR_INVALID_ACTIVITY;
            return;
        }
        
        // Anything not starting with "http" is opened from the assets
        boolean isAssetsFile = !fileName.startsWith(HTTP_STRING);
        
        AssetFileDescriptor afd = null;
        if(isAssetsFile) {
            try {
                // Any name not starting with "http" is treated as an asset, and a name like
                // "httpclip.mp4" goes to the player as a path instead.
                afd = mActivity.getAssets().openFd(fileName);
            } catch (IOException e) {
                if(mCanPrintToLog) {
                    e.printStackTrace();
                }
                mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
                return;
            }
            if(afd == null) {
                if(mCanPrintToLog) {
                    Log.w(LOG_TAG, String.format("openFd( %s ) return null", fileName));
                }
                mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
                return;
            }
        }
        
        // Preparing MediaPlayer
        mMediaPlayer = new MediaPlayer();
        // All seven listeners route back to this object, and stop clears them before release so no
        // event reaches a released player.
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        
        try
        {
            if(isAssetsFile) {
                // The offset and length limit playback to the asset's region within the
                // descriptor's file.
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            else {
                mMediaPlayer.setDataSource(fileName);
            }
        }
        catch(Exception e)
        {
            if(mCanPrintToLog) {
                e.printStackTrace();
            }
            mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
            // The failed player is released and nulled so that every later call returns false.
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        }
        finally
        {
            try {
                // The descriptor is closed on success and on the early return alike, and a close
                // failure is ignored.
                if(afd != null) afd.close();
            } catch (IOException e) { }
        }
    }
    
    /**
     * Returns false when the constructor failed or the activity has no video view, and otherwise
     * registers this object for the view's surface events.
     */
    public boolean createVideoOutput(int flags) {
        
        if(mActivity == null) {
            return false;
        }
        
        if(mMediaPlayer == null) {
            return false;
        }
        
        mSurfaceView = (SurfaceView)mActivity.getVideoView();
        if(mSurfaceView == null) {
            return false;
        }
        
        mSurfaceView.getHolder().addCallback(this);
        return true;
    }
    
    /**
     * Handle passed to every native callback; while it is zero, the callbacks skip the native
     * call.
     */
    public void setCppPointer(int pointer) {
        mCppPointer = pointer;
    }
    
    public int getError() {
        return mCurrentError;
    }
    
    public int getCurrentPosition() {
        if(mMediaPlayer == null) {
            return 0;
        }
        
        return mMediaPlayer.getCurrentPosition();
    }
    
    /**
     * If the activity still supplies a video view, validity means this view is attached to a
     * parent; otherwise the view's own surface must exist and be valid.
     */
    public boolean isValidVideoOutput() {
        if(mActivity == null) {
            return false;
        }
        
        if(mSurfaceView == null) {
            return false;
        }
        
        if(mActivity.getVideoView() != null) {
            if(mSurfaceView.getParent() == null) {
                return false;
            }
        } else {
            SurfaceHolder holder = mSurfaceView.getHolder();
            if(holder == null) {
                return false;
            }
            
            Surface surface = holder.getSurface();
            if(surface == null) {
                return false;
            }
            
            if(!surface.isValid()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * True means only that preparation was queued, and completion arrives later through
     * onPrepared. If the call throws, for example in the wrong player state, ERROR_WHILE_PREPARE
     * is recorded.
     */
    public boolean prepare() {
        
        if(mMediaPlayer == null) {
            return false;
        }
        
        if(mSurfaceView == null) {
            return false;
        }
        
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if(mCanPrintToLog) {
                e.printStackTrace();
            }
            mCurrentError = ERROR_WHILE_PREPARE;
            return false;
        }
        
        return true;
    }
    
    /**
     * A position of 0 or less skips the seek and starts from the current position, while 5000
     * seeks to five seconds before starting.
     */
    public boolean play(int mseconds, boolean loopPlaying) {
        
        if(mMediaPlayer == null) {
            return false;
        }
        
        if(mSurfaceView == null) {
            return false;
        }
        
        // Refresh output video size
        applyRectToVideoView(mViewLeft, mViewTop, mViewRight, mViewBottom);
        
        if(mseconds > 0) {
            mMediaPlayer.seekTo(mseconds);
        }
        
        try {
            
            // The display is set on every play, so a surface that changed since the last call is
            // picked up.
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.start();
            mMediaPlayer.setScreenOnWhilePlaying(true);
            
        } catch (Exception e) {
            if(mCanPrintToLog) {
                e.printStackTrace();
            }
            mCurrentError = ERROR_WHILE_START_PLAYING;
            return false;
        }
        // This is reached only after start succeeds, so a failed start leaves surfaceCreated from
        // reattaching.
        mIsViewAttached = true;
        return true;
    }
    
    /**
     * Failures are logged if allowed but not stored in mCurrentError.
     */
    public boolean pause() {
        
        if(mMediaPlayer == null) {
            return false;
        }
        
        try
        {
            mMediaPlayer.pause();
        }
        catch(Exception e)
        {
            if(mCanPrintToLog) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Unlike play, this neither seeks nor sets the display, so it relies on a display already set
     * by play.
     */
    public boolean unpause() {
        
        if(mMediaPlayer == null) {
            return false;
        }
        
        if(mSurfaceView == null) {
            return false;
        }
        
        // Refresh output video size
        applyRectToVideoView(mViewLeft, mViewTop, mViewRight, mViewBottom);
        
        try
        {
            mMediaPlayer.start();
        }
        catch(Exception e)
        {
            if(mCanPrintToLog) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
    
    public void seekTo(int mseconds) {
        
        if(mMediaPlayer == null) {
            return;
        }
        
        try
        {
            // Seeking completes asynchronously and is reported through onSeekComplete.
            mMediaPlayer.seekTo(mseconds);
        }
        catch(Exception e)
        {
            if(mCanPrintToLog) {
                e.printStackTrace();
            }
        }
    }
    
    public int getDuration() {
        
        if(mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        } else {
            // Returns -1 when no player exists, such as after stop or a constructor failure.
            return -1;
        }
    }
    
    /**
     * Tears down in order: surface callbacks, display, listeners, player release, native notice,
     * then view refresh and clearing of every reference. The object cannot play again afterward.
     */
    public void stop() {
        
        if(mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        
        if(mMediaPlayer != null) {
            // A local copy is kept because the delayed release runs after mMediaPlayer is set to
            // null.
            final MediaPlayer mediaPlayer = mMediaPlayer;
            
            mMediaPlayer.setDisplay(null);
            mIsViewAttached = false;
            
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnInfoListener(null);
            
            // Before Lollipop the player is stopped and released 500 ms later on the main looper.
            // From Lollipop on it is reset and released at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mMediaPlayer.stop();

                // Release the player later on the main thread
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        mediaPlayer.release();
                    }
                }, MEDIA_PLAYER_RELESE_TIMEOUT);
            } else {
                mediaPlayer.reset();
                mediaPlayer.release();
            }

            mMediaPlayer = null;
            
            // Native code is notified while mCppPointer still holds the handle, since the handle
            // is zeroed at the end.
            OnMediaPlayerReleased(mCppPointer);
        }
        
        // The visibility toggle is posted because views must be changed on the UI thread.
        if(mActivity != null && mSurfaceView != null) {
            final SurfaceView surfaceView = mSurfaceView;
            Runnable r = new Runnable() {
                public void run()
                {
                    surfaceView.setVisibility(View.INVISIBLE);
                    surfaceView.setVisibility(View.VISIBLE);
                }
            };
            mActivity.runOnUiThread(r);
        }
        
        mSurfaceView = null;
        mActivity = null;
        mCppPointer = 0;
    }
    
    /**
     * The rectangle is applied and stored only when it differs from the stored one. If applying
     * fails, for example before createVideoOutput, the old values stay and a later call with the
     * same rectangle retries.
     */
    public boolean setVideoRect(int left, int top, int right, int bottom) {
        
        if(mViewLeft != left || mViewTop != top || mViewRight != right || mViewBottom != bottom) {
            if(!applyRectToVideoView(left, top, right, bottom)) {
                return false;
            }
            mViewLeft = left;
            mViewTop = top;
            mViewRight = right;
            mViewBottom = bottom;
        }
        
        return true;
    }
    
    /**
     * Returns null when there is no view or holder, and the returned surface may be invalid.
     */
    public Surface getSurface() {
        
        if(mSurfaceView == null) {
            return null;
        }
        
        SurfaceHolder holder = mSurfaceView.getHolder();
        if(holder == null) {
            return null;
        }
        
        return holder.getSurface();
    }
    
    private boolean applyRectToVideoView(int left, int top, int right, int bottom) {
        if(mActivity == null) {
            return false;
        }
        
        if(mSurfaceView == null) {
            return false;

        }
        // The size is right minus left by bottom minus top: (10, 20, 330, 260) gives 320 by 240,
        // and the margins come from the same four values.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(right - left, bottom - top);
        lp.setMargins(left, top, right, bottom);
        final SurfaceView surfaceView = mSurfaceView;
        
        Runnable r = new Runnable() {
            public void run() {
                surfaceView.setLayoutParams(lp);
            }
        };
        // Returns true once the change is posted, before the UI thread applies the layout.
        mActivity.runOnUiThread(r);
        
        return true;
    }
    
    // Java callbacks
    public void onPrepared(MediaPlayer mp) {
        // Events arriving before setCppPointer or after stop are dropped.
        if(mCppPointer != 0) {
            OnPrepared(mCppPointer);
        }
    }
    
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(mCppPointer != 0) {
            OnError(mCppPointer, what, extra);
            // Returning true marks the error as handled, so MediaPlayer skips onCompletion.
            // Without a handle it returns false, and the player then calls onCompletion.
            return true;
        }
        
        return false;
    }
    
    public void onCompletion(MediaPlayer mp) {
        if(mCppPointer != 0) {
            OnCompletion(mCppPointer);
        }
    }
    
    public void onSeekComplete(MediaPlayer mp) {
        if(mCanPrintToLog) {
            Log.w(LOG_TAG, String.format("onSeekComplete = %d", mp.getCurrentPosition()));
        }
        if(mCppPointer != 0) {
            OnSeekComplete(mCppPointer);
        }
    }
    
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if(mCppPointer != 0) {
            OnVideoSizeChanged(mCppPointer, width, height);
        }
    }
    
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(mCanPrintToLog) {
            Log.w(LOG_TAG, String.format("OnInfo: what = %d, extra = %d", what, extra));
        }
        
        // Info events are only logged, and true reports them as handled.
        return true;
    }
    
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if(mCanPrintToLog) {
            // Buffering progress is logged only and does not reach native code.
            Log.w(LOG_TAG, String.format("onBufferingUpdate: Precent = %d", percent));
        }
    }
    
    // SurfaceHolder.Callback methods
    public void surfaceCreated(SurfaceHolder holder) {
        if(mCanPrintToLog) {
            Log.d(LOG_TAG, String.format("SymphonyVideoPlayer: surfaceCreated, class = %s", holder.toString()));
        }
        // When the surface is recreated during playback, the player is pointed at the new surface.
        if(mIsViewAttached) {
            if(mMediaPlayer != null && mSurfaceView != null) {
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            }
        }
    }
    
    /**
     * Logs only and leaves the player's display unchanged.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(mCanPrintToLog) {
            Log.d(LOG_TAG, String.format("SymphonyVideoPlayer: surfaceDestroyed, class = %s", holder.toString()));
        }
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(mCanPrintToLog) {
            Log.d(LOG_TAG, String.format("SymphonyVideoPlayer: surfaceChanged, class = %s, format = %d, width = %d, height = %d", holder.toString(), format, width, height));
        }
    }
    
    /**
     * Each native method receives the handle set by setCppPointer as its first argument.
     */
    private native void OnPrepared(int cpp_handler);
    private native void OnError(int cpp_handler, int what, int extra);
    private native void OnCompletion(int cpp_handler);
    private native void OnSeekComplete(int cpp_handler);
    private native void OnBufferChanged(int cpp_handler);
    private native void OnMediaPlayerReleased(int cpp_handler);
    private native void OnVideoSizeChanged(int cpp_handler, int width, int height);
}
