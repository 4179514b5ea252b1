/*
 * Runs each of the three video players against ShadowMediaPlayer with a 60 s clip. The surface
 * player renders into an output of its own, the TextureView player into the phone layout's view
 * and the view player into a TV box's SurfaceView. Each player goes through setCppPointer,
 * createVideoOutput, prepare, play, pause, unpause, seek and stop, and the test checks the
 * callbacks the engine logs, each tagged with the player class and its pointer. After stop, and
 * when the source cannot be opened, every call reports that no media player exists.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.belnevel.mediaapp.Logged;
import com.belnevel.mediaapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class VideoPlayersTest
{
    private static final String URL = "http://video.example/stream.mp4";

    private MainActivity mMain;
    /**
     * The duration is 60000 ms and there is no preparation delay, so prepare completes without the
     * clock advancing.
     */
    private final ShadowMediaPlayer.MediaInfo mMedia = new ShadowMediaPlayer.MediaInfo( 60000, 0 );

    @Before
    public void startApp()
    {
        mMain = Robolectric.buildActivity( MainActivity.class ).setup().get();
        // Only this URL is registered, so a player given any other source cannot open it.
        ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( URL ), mMedia );
    }

    private static List<String> engine()
    {
        // Listener callbacks are posted to the main looper; idling runs them so their log lines
        // are there to read.
        shadowOf( Looper.getMainLooper() ).idle();
        return Logged.under( "MediaApp" );
    }

    @Test
    public void surfacePlayerPlaysIntoAGlTexture()
    {
        VideoPlayerWithSurface player = new VideoPlayerWithSurface( mMain, URL, true );
        player.setCppPointer( 11 );
        // The surface player makes its own output, so a surface exists and the output is valid at
        // once, with no view involved.
        assertTrue( player.createVideoOutput( 5 ) );
        assertNotNull( player.getSurface() );
        assertTrue( player.isValidVideoOutput() );
        assertTrue( player.prepare() );
        assertTrue( engine().contains( "VideoPlayerWithSurface 11: OnPrepared" ) );
        // Error what 1, extra -1004 is scheduled at media time 25000 ms. Seeking to 20000 and then
        // letting 10 s pass plays through 25000 on the way to 30000, so OnError is logged.
        mMedia.scheduleErrorAtOffset( 25000, 1, -1004 );
        // Playback starts at 3000 ms, and the position still reads 3000 because the clock does not
        // advance before it is read.
        assertTrue( player.play( 3000, false ) );
        engine();
        assertEquals( 3000, player.getCurrentPosition() );
        assertTrue( player.pause() );
        assertTrue( player.unpause() );
        assertEquals( 60000, player.getDuration() );
        player.seekTo( 20000 );
        assertTrue( engine().contains( "VideoPlayerWithSurface 11: OnSeekComplete" ) );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 10 ) );
        assertTrue( engine().contains( "VideoPlayerWithSurface 11: OnError what 1 extra -1004" ) );
        // Both calls still run after the error; getTextureMatrix needs a 16-element array, the 4
        // by 4 matrix that a SurfaceTexture fills.
        player.updateTexture();
        float[] matrix = new float[16];
        player.getTextureMatrix( matrix );

        player.stop();
        assertTrue( engine().contains( "VideoPlayerWithSurface 11: OnMediaPlayerReleased" ) );
        assertNull( player.getSurface() );
        assertFalse( player.isValidVideoOutput() );
        assertFalse( player.play( 0, false ) );
        // After stop, the player reports as if it never had a media player: duration -1 and
        // position 0.
        assertEquals( -1, player.getDuration() );
        assertEquals( 0, player.getCurrentPosition() );
    }

    private static void assertPlacedAt( View view, int width, int height, int left, int top )
    {
        // The cast assumes that the video view's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals( width, params.width );
        assertEquals( height, params.height );
        assertEquals( left, params.leftMargin );
        assertEquals( top, params.topMargin );
    }

    @Test
    public void textureViewPlayerPlaysIntoTheMainScreensView()
    {
        VideoPlayerWithTextureView player = new VideoPlayerWithTextureView( mMain, URL, true );
        player.setCppPointer( 12 );
        assertTrue( player.createVideoOutput( 0 ) );
        TextureView view = (TextureView) mMain.getVideoView();
        // The output is not valid until the view has a SurfaceTexture, which the test attaches by
        // hand.
        assertFalse( player.isValidVideoOutput() );
        view.setSurfaceTexture( new SurfaceTexture( 1 ) );
        assertTrue( player.isValidVideoOutput() );
        assertTrue( player.prepare() );
        assertTrue( engine().contains( "VideoPlayerWithTextureView 12: OnPrepared" ) );

        // The arguments are left, top, right and bottom: 900 - 100 gives width 800 and 530 - 50
        // gives height 480, with margins 100 and 50.
        assertTrue( player.setVideoRect( 100, 50, 900, 530 ) );
        assertPlacedAt( view, 800, 480, 100, 50 );
        view.setLayoutParams( new FrameLayout.LayoutParams( 1, 1 ) );
        // Setting the same rect again returns true but leaves the changed params alone; play()
        // applies the stored rect once more, as the check after it shows.
        assertTrue( player.setVideoRect( 100, 50, 900, 530 ) );
        assertPlacedAt( view, 1, 1, 0, 0 );

        // This player's play takes only the start position.
        assertTrue( player.play( 3000 ) );
        engine();
        assertEquals( 3000, player.getCurrentPosition() );
        assertPlacedAt( view, 800, 480, 100, 50 );
        assertTrue( player.pause() );
        assertTrue( player.unpause() );
        assertEquals( 60000, player.getDuration() );
        player.seekTo( 20000 );
        assertTrue( engine().contains( "VideoPlayerWithTextureView 12: OnSeekComplete" ) );

        player.stop();
        assertTrue( engine().contains( "VideoPlayerWithTextureView 12: OnMediaPlayerReleased" ) );
        assertFalse( player.isValidVideoOutput() );
        assertFalse( player.play( 0 ) );
        assertFalse( player.setVideoRect( 0, 0, 10, 10 ) );
        assertEquals( -1, player.getDuration() );
        assertEquals( 0, player.getCurrentPosition() );
    }

    @Test
    @Config( qualifiers = "television" )
    public void viewPlayerPlaysIntoATvBoxsSurfaceView()
    {
        VideoPlayerWithView player = new VideoPlayerWithView( mMain, URL, true );
        player.setCppPointer( 13 );
        assertTrue( player.createVideoOutput( 0 ) );
        SurfaceView view = (SurfaceView) mMain.getVideoView();
        // Unlike the TextureView player, this output is valid right after createVideoOutput.
        assertTrue( player.isValidVideoOutput() );
        assertTrue( player.prepare() );
        assertTrue( engine().contains( "VideoPlayerWithView 13: OnPrepared" ) );

        // 740 - 100 gives width 640, and 530 - 50 gives height 480.
        assertTrue( player.setVideoRect( 100, 50, 740, 530 ) );
        assertPlacedAt( view, 640, 480, 100, 50 );
        view.setLayoutParams( new FrameLayout.LayoutParams( 1, 1 ) );
        assertTrue( player.setVideoRect( 100, 50, 740, 530 ) );
        assertPlacedAt( view, 1, 1, 0, 0 );

        assertTrue( player.play( 3000, false ) );
        engine();
        assertEquals( 3000, player.getCurrentPosition() );
        assertPlacedAt( view, 640, 480, 100, 50 );
        assertTrue( player.pause() );
        assertTrue( player.unpause() );
        assertEquals( 60000, player.getDuration() );
        player.seekTo( 20000 );
        assertTrue( engine().contains( "VideoPlayerWithView 13: OnSeekComplete" ) );

        player.stop();
        assertTrue( engine().contains( "VideoPlayerWithView 13: OnMediaPlayerReleased" ) );
        assertFalse( player.isValidVideoOutput() );
        assertFalse( player.play( 0, false ) );
        assertFalse( player.setVideoRect( 0, 0, 10, 10 ) );
        assertEquals( -1, player.getDuration() );
        assertEquals( 0, player.getCurrentPosition() );
    }

    @Test
    public void aMissingAssetLeavesEachPlayerWithoutAPlayer()
    {
        // missing.mp4 is not registered with ShadowMediaPlayer, so the constructor records error 1
        // and every later call finds no media player.
        VideoPlayerWithSurface surfacePlayer = new VideoPlayerWithSurface( mMain, "missing.mp4", false );
        assertEquals( 1, surfacePlayer.getError() );
        assertFalse( surfacePlayer.createVideoOutput( 5 ) );
        assertFalse( surfacePlayer.prepare() );
        assertFalse( surfacePlayer.play( 0, false ) );
        assertFalse( surfacePlayer.pause() );
        assertFalse( surfacePlayer.unpause() );
        assertEquals( -1, surfacePlayer.getDuration() );
        assertEquals( 0, surfacePlayer.getCurrentPosition() );

        VideoPlayerWithTextureView texturePlayer = new VideoPlayerWithTextureView( mMain, "missing.mp4", false );
        assertEquals( 1, texturePlayer.getError() );
        assertFalse( texturePlayer.createVideoOutput( 0 ) );
        assertFalse( texturePlayer.isValidVideoOutput() );
        assertFalse( texturePlayer.prepare() );
        assertFalse( texturePlayer.play( 0 ) );
        assertEquals( -1, texturePlayer.getDuration() );

        VideoPlayerWithView viewPlayer = new VideoPlayerWithView( mMain, "missing.mp4", false );
        assertEquals( 1, viewPlayer.getError() );
        assertFalse( viewPlayer.createVideoOutput( 0 ) );
        assertFalse( viewPlayer.isValidVideoOutput() );
        assertFalse( viewPlayer.prepare() );
        assertFalse( viewPlayer.play( 0, false ) );
        assertEquals( -1, viewPlayer.getDuration() );
        // No player logged any callback.
        assertFalse( engine().stream().anyMatch( message -> message.startsWith( "VideoPlayer" ) ) );
    }
}
