/*
 * Tests the settings window that the engine opens from MainActivity. The window shows the server,
 * websocket server and websocket port, can refill them from presets, hands the typed values to the
 * engine on save, and opens a system info window built from the device values passed in. The
 * engine's replies are read from the MediaApp log tag.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class SystemSettingsWindowActivityTest
{
    private final MainActivity mMain = Robolectric.buildActivity( MainActivity.class ).setup().get();

    /** Opens the window as the engine does, from the running MainActivity. */
    private SystemSettingsWindowActivity show()
    {
        // The arguments come as four triples of server, websocket server and port, in the order
        // default, current, rc and prod. Then follow OS, OS version, model, firmware, kernel and
        // memory, in the order the info window shows them.
        SystemSettingsWindowActivity.show( mMain, "default.example", "ws-default.example", "8000",
                "current.example", "ws-current.example", "8001", "rc.example", "ws-rc.example", "8002",
                "prod.example", "ws-prod.example", "8003", "Android", "15", "Box 1", "1.2.3", "6.1", "256" );
        // The window is built from the intent that show() asked MainActivity to start, so the
        // values travel in that intent.
        return Robolectric.buildActivity( SystemSettingsWindowActivity.class, shadowOf( mMain ).getNextStartedActivity() ).setup().get();
    }

    private static List<String> fields( Activity window )
    {
        // Returned in field order: server, websocket server, port.
        return Arrays.asList( text( window, Resources.id.MEDIAAPP_SERVER ), text( window, Resources.id.MEDIAAPP_WEBSOCKET_SERVER ),
                text( window, Resources.id.MEDIAAPP_WEBSOCKET_PORT ) );
    }

    private static String text( Activity window, int id )
    {
        return ( (TextView) window.findViewById( id ) ).getText().toString();
    }

    private static void click( Activity window, int id )
    {
        window.findViewById( id ).performClick();
    }

    @Test
    public void presetsFillTheFieldsAndSaveHandsTheTypedValuesToTheEngine()
    {
        SystemSettingsWindowActivity window = show();
        // A fresh window shows the current triple, not the defaults.
        assertEquals( Arrays.asList( "current.example", "ws-current.example", "8001" ), fields( window ) );
        click( window, Resources.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON );
        assertEquals( Arrays.asList( "rc.example", "ws-rc.example", "8002" ), fields( window ) );
        click( window, Resources.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON );
        assertEquals( Arrays.asList( "prod.example", "ws-prod.example", "8003" ), fields( window ) );
        click( window, Resources.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON );
        assertEquals( Arrays.asList( "default.example", "ws-default.example", "8000" ), fields( window ) );

        ( (TextView) window.findViewById( Resources.id.MEDIAAPP_WEBSOCKET_PORT ) ).setText( "9000" );
        // Save sends what the fields hold at that moment: the defaults preset, with 9000 typed
        // over its port.
        click( window, Resources.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON );
        assertTrue( Logged.under( "MediaApp" ).contains( "onSave: server \"default.example\", websocket server \"ws-default.example\", websocket port \"9000\"" ) );
        assertTrue( window.isFinishing() );
    }

    @Test
    public void cancelClosesWithoutSaving()
    {
        SystemSettingsWindowActivity window = show();
        click( window, Resources.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON );
        assertTrue( window.isFinishing() );
        // Cancel finishes the window without any onSave line.
        assertFalse( Logged.under( "MediaApp" ).stream().anyMatch( message -> message.startsWith( "onSave" ) ) );
    }

    @Test
    public void systemInfoShowsTheDeviceLines()
    {
        SystemSettingsWindowActivity window = show();
        click( window, Resources.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON );
        Intent started = shadowOf( window ).getNextStartedActivity();
        assertEquals( SystemInfoActivity.class.getName(), started.getComponent().getClassName() );
        // Opening system info leaves the settings window running beneath it.
        assertFalse( window.isFinishing() );

        // The info window reads the device values from the extras of the same intent.
        Activity info = Robolectric.buildActivity( SystemInfoActivity.class, started ).setup().get();
        assertEquals( Arrays.asList( "X-Device-OS: Android", "X-Device-OS-Version: 15", "X-Device-Model-Name: Box 1",
                "X-Device-Firmware-Version: 1.2.3", "X-Device-Kernel-Version: 6.1", "X-Device-Android-Process-Memory: 256" ),
                Arrays.asList( text( info, Resources.id.MEDIAAPP_OS ), text( info, Resources.id.MEDIAAPP_OS_VERSION ),
                        text( info, Resources.id.MEDIAAPP_MODEL_NAME ), text( info, Resources.id.MEDIAAPP_FIRMWARE_VERSION ),
                        text( info, Resources.id.MEDIAAPP_KERNEL_VERSION ), text( info, Resources.id.MEDIAAPP_MEMORY_CLASS ) ) );

        // With the KernelVersion extra removed, the line still appears and reads "null" instead of
        // failing.
        started.removeExtra( "KernelVersion" );
        info = Robolectric.buildActivity( SystemInfoActivity.class, started ).setup().get();
        assertEquals( "X-Device-Kernel-Version: null", text( info, Resources.id.MEDIAAPP_KERNEL_VERSION ) );
    }
}
