/*
 * Plays a bundled asset or an http(s) URL with MediaPlayer and renders the decoded frames into an
 * OpenGL texture through a SurfaceTexture, reporting player events to a native object identified
 * by an int handle. The constructor opens the source and creates the player. createVideoOutput
 * then connects the texture, and prepare starts asynchronous preparation. Once onPrepared has told
 * native code the player is ready, play, pause, unpause and seekTo drive playback. Failures are
 * kept as an error code for getError, and callbacks reach native code only while the handle is
 * nonzero. stop detaches the listeners, releases the player, surface and texture, and clears the
 * handle.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

public class VideoPlayerWithSurface implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, 
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener,
		SurfaceTexture.OnFrameAvailableListener{
	
	private static final String		LOG_TAG = "SymphonyJava";
	/**
	 * Error codes stored in mCurrentError and returned by getError: 0 means no failure, 1 to 4
	 * come from opening, setting the data source, preparing and starting, and 10 and 11 come from
	 * output creation.
	 */
	private static final int		ERROR_NO = 0;
	private static final int		ERROR_CAN_NOT_OPEN_FILE = 1;
	private static final int		ERROR_WHILE_SET_DATA_SOURCE = 2;
	private static final int		ERROR_WHILE_PREPARE = 3;
	private static final int		ERROR_WHILE_START_PLAYING = 4;
	
	private static final int		ERROR_CAN_NOT_CREATE_SURFACETEXTURE = 10;
	private static final int		ERROR_CAN_NOT_CREATE_SURFACE = 11;
	private static final String 	HTTP_STRING = "http";
	
	private Activity				mActivity = null;
	private MediaPlayer 			mMediaPlayer = null;
	private SurfaceTexture  		mSurfaceTexture = null;
	private Surface 				mSurface = null;
	private int 					mCurrentError = ERROR_NO;
	/**
	 * When true, caught exceptions print stack traces and diagnostics go to the log; errors are
	 * recorded in mCurrentError either way.
	 */
	private boolean 				mCanPrintExceptions = false;
	private boolean				mIsLooped = false;
	/**
	 * Native handle passed to each native callback; 0 means none is set, and forwarding callbacks
	 * do nothing while it is 0.
	 */
	private int						mCppPointer = 0; // VideoPlayer C++ class pointer 
	
	/**
	 * If construction fails, it returns early with mCurrentError set and mMediaPlayer left null,
	 * so later playback calls return false, 0 or -1. fileNameOrUrl must not be null, since
	 * startsWith is called on it.
	 */
	public VideoPlayerWithSurface( Activity activity, String fileNameOrUrl, boolean canPrintExceptions ){
		this.mCanPrintExceptions = canPrintExceptions;
		mCurrentError = ERROR_NO;
		mActivity = activity;
		AssetFileDescriptor descriptor = null;
		
		// A plain prefix test, so both http and https URLs count as network sources, and every
		// other string is opened as an asset path.
		final boolean isLocalAsset = !fileNameOrUrl.startsWith( HTTP_STRING );
		
		if( isLocalAsset ){ // Asset
			try {
				descriptor = activity.getAssets().openFd( fileNameOrUrl );
			} catch ( IOException e ) {
			    if( this.mCanPrintExceptions )
			    {
				    e.printStackTrace();
			    }
			    mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
			    return;
			}
				
			// Check file on error 
			if( descriptor == null ){
				if( this.mCanPrintExceptions ){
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
				// The asset lies inside the APK file, so the player is given the shared descriptor
				// plus the start offset and length that bound this asset.
				mMediaPlayer.setDataSource( descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength() );
			}else{
				mMediaPlayer.setDataSource( fileNameOrUrl );
			}
			
		} catch ( Exception e ) {
			if( this.mCanPrintExceptions ){
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
			// The partly built player is released so no native player is left behind, and the null
			// field makes later calls bail out.
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		} finally {
			try {
				// Runs on both the success path and the data-source failure path; for URL sources
				// the descriptor is null, and close errors are ignored.
				if( descriptor != null ) descriptor.close();
			} catch ( IOException e ) { }
		}
	}
	
	/**
	 * Binds a SurfaceTexture to the given OpenGL texture name and hands a Surface over it to the
	 * player, so frames land in that texture. Call it after successful construction and before
	 * prepare; it returns false when there is no player.
	 */
	public boolean createVideoOutput( int texture ){
	
		if ( mMediaPlayer == null ){
			return false;
		}

		mSurfaceTexture = new SurfaceTexture( texture );
		// Each decoded frame then fires onFrameAvailable, which notifies native code through
		// OnBufferChanged.
		mSurfaceTexture.setOnFrameAvailableListener( this );
		
		if( mSurfaceTexture != null ){
			mSurface = new Surface( mSurfaceTexture );
		
			if( mSurface != null ){
				this.mMediaPlayer.setSurface( this.mSurface );
			}else{
				if( mCanPrintExceptions ){
					Log.e( LOG_TAG, "Surface creation FAILED, mSurface = null" );
				}
				mCurrentError = ERROR_CAN_NOT_CREATE_SURFACE;
				mSurfaceTexture = null;
				return false;
			}
		}else{
			if( mCanPrintExceptions ){
				Log.e( LOG_TAG, "SurfaceTexture creation FAILED, surfaceTexture = null" );
			}
			mCurrentError = ERROR_CAN_NOT_CREATE_SURFACETEXTURE;
			return false;
		}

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
		return mSurfaceTexture != null;
	}
	
	/*
	 * Calls asynchronous prepare function
	 * When prepare where complete then player will call OnPrepared.
	 */
	public boolean prepare(){
		
		// Preparation is asynchronous: true only means it started. A player in the wrong state
		// throws, and that is recorded as ERROR_WHILE_PREPARE.
		if( mMediaPlayer == null ){
			return false;
		}
		
		try{
			mMediaPlayer.prepareAsync();
		}catch( Exception e ){
			if( mCanPrintExceptions ){
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_PREPARE;
			return false;
		}
		
		return true;
	}
	
	/* 
	 * Playback start position
	 * isLooped - Looped flag.
	 */
	public boolean play( int playbackPosition, boolean isLooped ){
		
		if( mMediaPlayer == null ) 
			return false;

		// Only positive positions seek, so 0 starts from the current position; the seek is
		// asynchronous and onSeekComplete reports when it ends.
		if( playbackPosition > 0 ){
			mMediaPlayer.seekTo( playbackPosition );
		}
		
		try{
			mMediaPlayer.start();
		
		}catch( Exception e ){
			if( mCanPrintExceptions ){
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_START_PLAYING;
			return false;
		}
		
		return true;
	}
	
	public boolean pause(){
		if( mMediaPlayer != null ){
			
			try{
				mMediaPlayer.pause();
			}catch( Exception e ){
				if( mCanPrintExceptions ){
					e.printStackTrace();
				}
				// A pause failure shows only in the return value; mCurrentError is left unchanged.
				return false;
			}
			
			return true;
		}else{
			return false;
		}
	}
	
	public boolean unpause(){
		if( mMediaPlayer != null ){
			
			try{
				mMediaPlayer.start();
			}catch( Exception e ){
				if( mCanPrintExceptions ){
					e.printStackTrace();
				}
				return false;
			}
			
			return true;
		}else{
			return false;
		}
	}
	
	public void seekTo( int newPosition ){
		
		if( mMediaPlayer != null ){
			try{

				if( mCanPrintExceptions ){
					Log.w( LOG_TAG, String.format( "seekTo( ), newPos = %d, duration = %d ",
							mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration() ) );	
				}
				
				// Exceptions from the seek are caught and only optionally printed, so the caller
				// gets no failure signal.
				mMediaPlayer.seekTo( newPosition );
				
			} catch ( Exception e ) {
				if( mCanPrintExceptions ){
					e.printStackTrace();
				}
			}
		}
	}
	
	public int getDuration(){
		// Duration in milliseconds, or -1 when there is no player.
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1; 
	}
	
	/**
	 * Listeners are removed first so no callback fires during teardown, then the player is
	 * released, then the Surface and SurfaceTexture it drew into. Each step checks for null, so a
	 * second call only clears fields.
	 */
	public void stop(){
		
		if( mSurfaceTexture != null ){
			mSurfaceTexture.setOnFrameAvailableListener( null );
		}
		
		if( mMediaPlayer != null ){
			mMediaPlayer.setOnErrorListener( null );
			mMediaPlayer.setOnPreparedListener( null );
			mMediaPlayer.setOnCompletionListener( null );
			mMediaPlayer.setOnSeekCompleteListener( null );
			mMediaPlayer.setOnVideoSizeChangedListener( null );
			mMediaPlayer.setOnBufferingUpdateListener( null );
			mMediaPlayer.setOnInfoListener( null );
			
			mMediaPlayer.setSurface( null );
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			
			// Native code hears of the release while the handle is still set; the handle is
			// cleared at the end of stop.
			OnMediaPlayerReleased( mCppPointer );
		}
		
		if( mSurface != null ){
			mSurface.release();
			mSurface = null;
		}
		
		if( mSurfaceTexture != null ){
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		
		mActivity = null;
		mCppPointer = 0;
	}
	
	/**
	 * Latches the newest frame into the texture. SurfaceTexture requires this on the thread whose
	 * GL context owns the texture; a failure is only logged.
	 */
	public void updateTexture(){
		if( mSurfaceTexture != null ){
			try{ 
				mSurfaceTexture.updateTexImage();
			}catch( Exception e ){
				if( mCanPrintExceptions ){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * mtx must be a 16-element array. It receives the texture-coordinate transform for the latched
	 * frame and is left untouched when there is no SurfaceTexture.
	 */
	public void getTextureMatrix( float[] mtx ){
		if( this.mSurfaceTexture != null ){
			mSurfaceTexture.getTransformMatrix( mtx );
		}
	}
	
	public Surface getSurface(){
		return mSurface;
	}
	
	//MediaPlayer.OnPreparedListener
	@Override
	public void onPrepared( MediaPlayer mp ) {
		
		if( this.mCppPointer != 0 ){
			OnPrepared( this.mCppPointer );
		}
	}
	
	//MediaPlayer.OnErrorListener
	@Override
	public boolean onError( MediaPlayer mp, int what, int extra ) {
		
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
	public void onCompletion( MediaPlayer mp ) {
		
		if( mCppPointer != 0 ){
			OnCompletion( mCppPointer );
		}
	}

	@Override
	public void onSeekComplete( MediaPlayer mp ) {
		
		if( mCanPrintExceptions ){
			Log.w( LOG_TAG, 
					String.format( "onSeekComplete, currentPosition = %d, duration = %d", 
							mp.getCurrentPosition(), mp.getDuration() ) );
		}
		
		if( mCppPointer != 0 ){
			OnSeekComplete( mCppPointer );
		}
	}

	@Override
	public void onVideoSizeChanged( MediaPlayer mp, int width, int height ) {
		
		if( this.mCppPointer != 0 ){
			OnVideoSizeChanged( this.mCppPointer, width, height );
		}
	}
	
	@Override
	public boolean onInfo( MediaPlayer mp, int what, int extra ) {
		if( mCanPrintExceptions ){
			Log.w( LOG_TAG, 
					String.format( "OnInfo: what = %d, extra = %d", what, extra ) );	
		}
		
		return true;
	}

	
	@Override
	public void onBufferingUpdate( MediaPlayer mp, int percent ) {
 
		if( mCanPrintExceptions ){
			Log.w( LOG_TAG, 
					String.format( "onBufferingUpdate: Precent = %d", percent ) );	
		}
	
	}
	
	//SurfaceTexture.OnFrameAvailableListener
	@Override
	public void onFrameAvailable( SurfaceTexture surfaceTexture ){
		// This may run on any thread, so it only signals native code; the frame itself is latched
		// later by updateTexture.
		if( this.mCppPointer != 0 ){
			OnBufferChanged( this.mCppPointer );
		}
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
