/*
 * Plays a bundled asset or an http(s) URL with MediaPlayer and shows it in a TextureView taken
 * from the hosting SymphonyActivity, reporting player events to a native object through an int
 * handle. The expected order is construction, then createVideoOutput to fetch the view and listen
 * for its surface. isValidVideoOutput is then called repeatedly until the view's surface exists
 * and has been attached to the player, and only then prepare and play. The on-screen rectangle is
 * cached by setVideoRect and applied again on play and unpause, with layout and visibility changes
 * posted to the UI thread. stop releases the player and surface, clears the handle and refreshes
 * the view.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayerWithTextureView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, 
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener,
		TextureView.SurfaceTextureListener {
	
	private static final String		LOG_TAG = "SymphonyJava";
	private static final int		ERROR_NO = 0;
	private static final int		ERROR_CAN_NOT_OPEN_FILE = 1;
	private static final int		ERROR_WHILE_SET_DATA_SOURCE = 2;
	private static final int		ERROR_WHILE_PREPARE = 3;
	private static final int		ERROR_WHILE_START_PLAYING = 4;
	/**
	 * Set when the constructor receives a null activity; no player is created in that case.
	 */
	private static final int 		ERROR_INVALID_ACTIVITY = 5;
	private static final String 	HTTP_STRING = "http";
	private static final int 		DEFULT_VIEW_WIDTH = 800;
	private static final int 		DEFULT_VIEW_HEIGHT = 480;
	
	
	private SymphonyActivity				mActivity = null;
	private MediaPlayer 			mMediaPlayer = null;
	private TextureView				mTextureView = null;
	private Surface 				mSurface = null;
	
	private int					mCurrentError = ERROR_NO;
	/**
	 * Last rectangle successfully posted by setVideoRect, in pixels; all four values start at 0
	 * and are reapplied by play and unpause.
	 */
	private int					mViewLeft = 0;
	private int					mViewTop = 0;
	private int					mViewRight = 0;
	private int					mViewBottom = 0;
	private boolean 				mCanPrintToLog = false;
	/**
	 * Set once isValidVideoOutput has attached a Surface and cleared by stop; while it is set, a
	 * newly available view surface is attached to the player again.
	 */
	private boolean 				mIsViewAttached = false;
	private int					mCppPointer = 0; // VideoPlayer C++ class pointer 
	
	public VideoPlayerWithTextureView( Activity activity, String fileNameOrUrl, boolean canPrintToLog ){
		this.mCanPrintToLog = canPrintToLog;
		mCurrentError = ERROR_NO;
		// A null activity passes the cast and is caught below, while an activity of another class
		// throws ClassCastException here.
		mActivity = (SymphonyActivity)activity;
		if( mActivity == null ){
			mCurrentError = ERROR_INVALID_ACTIVITY;
			return;
		}
		
		AssetFileDescriptor descriptor = null;
		
		// Names starting with "http", including "https", are played as URLs; all others are asset
		// paths.
		final boolean isLocalAsset = !fileNameOrUrl.startsWith( HTTP_STRING );
		
		if( isLocalAsset ){ // Asset
			try {
				descriptor = mActivity.getAssets().openFd( fileNameOrUrl );
			} catch ( IOException e ) {
			    if( this.mCanPrintToLog )
			    {
				    e.printStackTrace();
			    }
			    mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
			    return;
			}
				
			// Check file on error 
			if( descriptor == null ){
				if( this.mCanPrintToLog ){
					Log.w( LOG_TAG, String.format( "openFd( %s ) return null", fileNameOrUrl ) );
				}
				mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
				return;
			}
		}
	 
		mMediaPlayer = new MediaPlayer();
		
		// Set listeners on player
		mMediaPlayer.setOnErrorListener( this );
		mMediaPlayer.setOnPreparedListener( this );
		mMediaPlayer.setOnCompletionListener( this );
		mMediaPlayer.setOnSeekCompleteListener( this );
		mMediaPlayer.setOnVideoSizeChangedListener( this );
		mMediaPlayer.setOnBufferingUpdateListener( this );
		mMediaPlayer.setOnInfoListener( this );
		
		// Set data source
		try {
			if( isLocalAsset == true ){
				// The asset lies inside the APK file, so the player gets the shared descriptor
				// plus the start offset and length of this asset.
				mMediaPlayer.setDataSource( descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength() );
			}else{
				mMediaPlayer.setDataSource( fileNameOrUrl );
			}
			
		} catch ( Exception e ) {
			if( this.mCanPrintToLog ){
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
			// Releasing here leaves mMediaPlayer null, so later calls return false instead of
			// using a half-built player.
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		} finally {
			try {
				// Runs on both the success path and the data-source failure path; for URLs the
				// descriptor is null, and close errors are ignored.
				if( descriptor != null ) descriptor.close();
			} catch ( IOException e ) { }
		}
	}
	
	/**
	 * The texture argument is unused: output comes from the activity's video view, whose surface
	 * events reach this object as its SurfaceTextureListener. Returns false when there is no
	 * activity, player or view.
	 */
	public boolean createVideoOutput( int texture ){
		if( mActivity == null ){
			return false;
		}
	
		if ( mMediaPlayer == null ){
			return false;
		}
		
		// Get the video view from the activity
		mTextureView = (TextureView) mActivity.getVideoView(); 
                
		if( mTextureView == null ){
			return false;
		}
		
		mTextureView.setSurfaceTextureListener( this );
                
		return true;
	}
	
	public void setCppPointer( int pointer ){
		this.mCppPointer = pointer;
	}
	
	public int getError(){
		return mCurrentError;
	}
	
	public int getCurrentPosition() {
		if( mMediaPlayer == null ){
			return 0;
		}else{
			return mMediaPlayer.getCurrentPosition();
		}
	}
	
	/*
	 * Checks is video view have set.
	 */
	public boolean isValidVideoOutput(){
		// Meant to be polled. It returns false until the TextureView's surface exists. On each
		// call while the surface exists, it releases the previous Surface, builds a fresh one over
		// the view's SurfaceTexture and gives it to the player. It logs whatever the logging flag
		// says.
		if( mActivity == null ){
			return false;
		}
		
		if( mTextureView == null ){
			return false;
		}
		
		// Calls when view was initialized
		if( mTextureView.isAvailable() ){
			Log.w( LOG_TAG, "mTextureView.isAvailable( )" );
			if( mSurface != null )
				mSurface.release();
			mSurface = new Surface( mTextureView.getSurfaceTexture() );
			if ( mSurface != null ){
				Log.w( LOG_TAG, "mSurface != null" );
			}else{
				Log.w( LOG_TAG, "mSurface == null" );
			}
			// Recording the attachment lets onSurfaceTextureAvailable reattach the player when the
			// view later recreates its surface.
			mIsViewAttached = true;
			mMediaPlayer.setSurface( mSurface );
		}
		
		return mTextureView.isAvailable();
	}
	
	/*
	 * Calls asynchronous prepare function
	 * When prepare where complete then player will call OnPrepared.
	 */
	public boolean prepare(){
		
		if( mMediaPlayer == null ){
			return false;
		}
		
		try{
			mMediaPlayer.prepareAsync();
		}catch( Exception e ){
			if( mCanPrintToLog ){
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_PREPARE;
			return false;
		}
		
		return true;
	}
	
	/* 
	 * Playback start position
	 */
	public boolean play( int playbackPosition ){
            
                
        Log.w( LOG_TAG, "play( int playbackPosition ), UP!" );
		
		if( mMediaPlayer == null ) 
			return false;
			
		if( mTextureView == null ){
			return false;
		}
		
		// Posts the cached rectangle again before starting. It is applied later on the UI thread,
		// so playback may begin before the layout changes.
		this.applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		if( playbackPosition > 0 ){
			mMediaPlayer.seekTo( playbackPosition );
		}
		
		Log.w( LOG_TAG, "Before Play" );

		try
		{
			mMediaPlayer.start();
        	mMediaPlayer.setScreenOnWhilePlaying( true );
		}
		catch( Exception e )
		{
			if( mCanPrintToLog )
			{
				e.printStackTrace();
			}
			// start throws when the player is not prepared or is in an error state; the code
			// stored here is then readable through getError.
			mCurrentError = ERROR_WHILE_START_PLAYING;
			return false;
		}
        Log.w( LOG_TAG, "After Play" );
		return true;
	}
	
	public boolean pause(){
		
		if( mMediaPlayer == null ) 
			return false;
		
		try{
			mMediaPlayer.pause();
		}catch( Exception e ){
			if( mCanPrintToLog ){
				e.printStackTrace();
			}
			// A pause failure shows only in the return value; mCurrentError is not changed.
			return false;
		}
			
		return true;
	}
	
	public boolean unpause(){
		
		if( mMediaPlayer == null ) 
			return false;
		
		// Reapplies the cached rectangle, then resumes from the paused position, since no seek is
		// made.
		this.applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom ); 
		
		try{
			mMediaPlayer.start();
		}catch( Exception e ){
			if( mCanPrintToLog ){
				e.printStackTrace();
			}
			return false;
		}
			
		return true;
	}
	
	public void seekTo( final int newPosition ){
		
		if( mMediaPlayer != null ){
			try{
				mMediaPlayer.seekTo( newPosition );
				
			} catch ( Exception e ) {
				if( mCanPrintToLog ){
					e.printStackTrace();
				}
			}
		}
	}
	
	public int getDuration(){
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1; 
	}
	
	/**
	 * The view listener is removed first so no surface callback reaches the player during
	 * teardown. The player is then detached, released and reported to native code while the handle
	 * is still set.
	 */
	public void stop(){
		if( mTextureView != null )
			mTextureView.setSurfaceTextureListener( null );
		
		if( mMediaPlayer != null ){
			mMediaPlayer.setSurface( null );
			mIsViewAttached = false;
			
			mMediaPlayer.setOnErrorListener( null );
			mMediaPlayer.setOnPreparedListener( null );
			mMediaPlayer.setOnCompletionListener( null );
			mMediaPlayer.setOnSeekCompleteListener( null );
			mMediaPlayer.setOnVideoSizeChangedListener( null );
			mMediaPlayer.setOnBufferingUpdateListener( null );
			mMediaPlayer.setOnInfoListener( null );
			
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			
			OnMediaPlayerReleased( mCppPointer );
		}
		
		if( mActivity != null && mTextureView != null ){
			// Copied into a final local because mTextureView is set to null below, before the
			// posted runnable runs on the UI thread.
			final TextureView textureView = mTextureView;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Android views may only be changed on the UI thread, so the visibility cycle
					// runs inside this posted runnable.
					textureView.setVisibility( View.INVISIBLE );
					textureView.setVisibility( View.VISIBLE );
				}
			};
		
			mActivity.runOnUiThread( runnable );
		}
		
		mTextureView = null;
		if( mSurface != null )
			mSurface.release();
		mSurface = null;
		mActivity = null;
		mCppPointer = 0;
	}
	
	/**
	 * Only a changed rectangle is posted, and the cache is updated only when posting succeeds. A
	 * rectangle set before createVideoOutput therefore returns false and is not kept, and true
	 * means the change was queued, not yet applied.
	 */
	public boolean setVideoRect( int left, int top, int right, int bottom ){
		if( this.mViewLeft != left || this.mViewTop != top ||
			this.mViewRight != right || this.mViewBottom != bottom )
		{
			if( !applyRectToVideoView( left, top, right, bottom ) ){
				return false;
			}
			
			this.mViewLeft = left;
			this.mViewTop = top;
			this.mViewRight = right;
			this.mViewBottom = bottom;
		}
		return true;
	}
	
	/**
	 * Posts a layout sized from the rectangle: for left 100, top 50, right 740 and bottom 530 the
	 * view becomes 640 by 480. Returns false without an activity or view, otherwise true as soon
	 * as the runnable is queued.
	 */
	private boolean applyRectToVideoView( int left, int top, int right, int bottom ){
		if( mActivity == null ){
			return false;
		}
		
		if( mTextureView == null ){
			return false;
		}
		
		// Run on UI thread in separte runnable object
		final TextureView textureView = mTextureView;
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( right - left, bottom - top );
				params.setMargins( left, top, right, bottom );
				textureView.setLayoutParams( params );
			}
		};
		
		mActivity.runOnUiThread( runnable );
		
		return true;
	}
	
	//MediaPlayer.OnPreparedListener
	@Override
	public void onPrepared( MediaPlayer player ) {
		
		if( this.mCppPointer != 0 ){
			OnPrepared( this.mCppPointer );
		}
	}
	
	//MediaPlayer.OnErrorListener
	@Override
	public boolean onError( MediaPlayer player, int what, int extra ) {
		
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion; without a handle it returns false.
		if( this.mCppPointer != 0 ){
			OnError( this.mCppPointer, what, extra );
			return true;
		}
		
		return false;
	}
	
	//MediaPlayer.OnCompletionListener
	@Override
	public void onCompletion( MediaPlayer player ) {
		
		if( mCppPointer != 0 ){
			OnCompletion( mCppPointer );
		}
	}

	@Override
	public void onSeekComplete( MediaPlayer player ) {
		
		if( mCanPrintToLog ){
			Log.w( LOG_TAG, 
					String.format( "onSeekComplete = %d", player.getCurrentPosition() ) );	
		}
		
		if( mCppPointer != 0 ){
			OnSeekComplete( mCppPointer );
		}
	}

	@Override
	public void onVideoSizeChanged( MediaPlayer player, int width, int height ) {
		
		if( this.mCppPointer != 0 ){
			OnVideoSizeChanged( this.mCppPointer, width, height );
		}
	}
	
	@Override
	public boolean onInfo( MediaPlayer player, int what, int extra ) {
		if( mCanPrintToLog ){
			Log.w( LOG_TAG, 
					String.format( "OnInfo: what = %d, extra = %d", what, extra ) );	
		}
		
		// Info events are only logged and reported as handled.
		return true;
	}

	
	@Override
	public void onBufferingUpdate( MediaPlayer player, int percent ) {
 
		if( mCanPrintToLog ){
			Log.w( LOG_TAG, 
					String.format( "onBufferingUpdate: Precent = %d", percent ) );	
		}
	
	}

	@Override
	public void onSurfaceTextureAvailable( SurfaceTexture surface, int width,
			int height ) {
		Log.w( LOG_TAG, 
				String.format( "onSurfaceTextureAvailable width = %d, height = %d", width, height ) );
		
		// Reattaches only if isValidVideoOutput attached a surface earlier, so a surface the view
		// recreates later is given to the player again.
		if( mIsViewAttached ){
			mSurface = new Surface( surface );
			mMediaPlayer.setSurface( mSurface );
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed( SurfaceTexture surface ) {
		Log.w( LOG_TAG, "onSurfaceTextureDestroyed" );
		
		// The player is detached before the Surface is released, so it never draws into a released
		// surface; returning true lets the TextureView release its SurfaceTexture.
		if( mMediaPlayer != null )
			mMediaPlayer.setSurface( null );
		if( mSurface != null )
			mSurface.release();
		mSurface = null;
		
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged( SurfaceTexture surface,
			int width, int height ) {
		Log.w( LOG_TAG, "onSurfaceTextureSizeChanged" );
	}

	@Override
	public void onSurfaceTextureUpdated( SurfaceTexture surface ) {
	}
        
        /**
         * Returns null: the Surface in this class is handed to the player directly rather than
         * exposed.
         */
        public Surface getSurface()
        {
                return null;
        }
	
	// These function call to C++ VideoPlayer functions
	private native void OnPrepared( int CppPointer );
	private native void OnCompletion( int CppPointer );
	private native void OnError( int CppPointer, int what, int extra );
	private native void OnSeekComplete( int CppPointer );
	private native void OnVideoSizeChanged( int CppPointer, int width, int height );
	private native void OnBufferChanged( int CppPointer );
	/**
	 * Called from stop right after the player is released, with the handle that stop then clears.
	 */
	private native void OnMediaPlayerReleased( int CppPointer );
}
