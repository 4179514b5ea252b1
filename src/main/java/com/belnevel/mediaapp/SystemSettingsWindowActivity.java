/*
 * Lets the user edit three connection settings (server, websocket server, websocket port) and
 * passes them to native code. The static show method packs eighteen strings into an intent.
 * onCreate unpacks them, fills three edit fields with the current values, and keeps three preset
 * sets (default, RC, prod) plus six device strings in fields. The preset handlers copy one set
 * into the fields, save hands the edited text to onSave and closes, cancel just closes, and
 * systemInfo forwards the device strings to SystemInfoActivity.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvovex.tvbox.R;

public class SystemSettingsWindowActivity extends Activity
{
	static private final String LOG_TAG 						= "SymphonyJava";
    private View mFocusedView									= null;

    private EditText mServer;
    private String mServerDefaultString;
    private String mServerString;
    private String mServerRCString;
    private String mServerProdString;

    private EditText mWebsocketServer;
    private String mWebsocketServerDefaultString;
    private String mWebsocketServerString;
    private String mWebsocketServerRCString;
    private String mWebsocketServerProdString;

    private EditText mWebsocketPort;
    private String mWebsocketPortDefaultString;
    private String mWebsocketPortString;
    private String mWebsocketPortRCString;
    private String mWebsocketPortProdString;

    private Button mSaveButton;
    private Button mCancelButton;

    private String mOs;
    private String mOsVersion;
    private String mModelName;
    private String mFirmwareVersion;
    private String mKernelVersion;
    private String mMemoryClass;

    /**
     * Being declared native, its body lives in a loaded native library. It receives the three
     * field texts exactly as typed, with no trimming or port parsing done here.
     */
    public native void onSave(String server, String websocketServer, String websocketPort);

    /**
     * Each argument is stored under a fixed key that onCreate reads back with the same spelling,
     * so renaming a key on only one side leaves that value null on arrival.
     */
    public static void show(Context context, String serverDefaultString, String websocketServerDefaultString, String websocketPortDefaultString, String serverString, String websocketServerString, String websocketPortString, String serverRCString, String websocketServerRCString, String websocketPortRCString, String serverProdString, String websocketServerProdString, String websocketPortProdString, String os, String osVersion, String modelName, String firmwareVersion, String kernelVersion, String memoryClass)
    {
        Intent i = new Intent(context, SystemSettingsWindowActivity.class);
        i.putExtra("ServerDefault", serverDefaultString);
        i.putExtra("WebsocketServerDefault", websocketServerDefaultString);
        i.putExtra("WebsocketPortDefault", websocketPortDefaultString);
        i.putExtra("Server", serverString);
        i.putExtra("WebsocketServer", websocketServerString);
        i.putExtra("WebsocketPort", websocketPortString);
        i.putExtra("ServerRC", serverRCString);
        i.putExtra("WebsocketServerRC", websocketServerRCString);
        i.putExtra("WebsocketPortRC", websocketPortRCString);
        i.putExtra("ServerProd", serverProdString);
        i.putExtra("WebsocketServerProd", websocketServerProdString);
        i.putExtra("WebsocketPortProd", websocketPortProdString);
        i.putExtra("Os", os);
        i.putExtra("OsVersion", osVersion);
        i.putExtra("ModelName", modelName);
        i.putExtra("FirmwareVersion", firmwareVersion);
        i.putExtra("KernelVersion", kernelVersion);
        i.putExtra("MemoryClass", memoryClass);
        context.startActivity(i);
    }

    /**
     * Reads the edit fields rather than mServerString and its siblings, so text typed after
     * picking a preset is what gets saved. finish runs only after onSave returns.
     */
    public void save(View view)
    {
    	onSave(mServer.getText().toString(), mWebsocketServer.getText().toString(), mWebsocketPort.getText().toString());
    	finish();
    }

    /**
     * The View parameter is the form Android requires for a method bound through a layout onClick
     * attribute; it is unused here. Closing discards any edits, since nothing is stored.
     */
    public void cancel(View view)
    {
    	finish();
    }

    /**
     * Copies the default strings into the three current-value fields and refreshes the edit fields
     * from them. For example, set_rc followed by set_defaults shows the ServerDefault extra in the
     * server field again.
     */
    public void set_defaults(View view)
    {
		mServerString = mServerDefaultString;
		mWebsocketServerString = mWebsocketServerDefaultString;
		mWebsocketPortString = mWebsocketPortDefaultString;
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);
    }

    /**
     * Same pattern with the RC preset strings; nothing is passed on until save runs.
     */
    public void set_rc(View view)
    {
		mServerString = mServerRCString;
		mWebsocketServerString = mWebsocketServerRCString;
		mWebsocketPortString = mWebsocketPortRCString;
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);
    }

    /**
     * Same pattern with the prod preset strings; any text typed into the fields before this call
     * is overwritten.
     */
    public void set_prod(View view)
    {
		mServerString = mServerProdString;
		mWebsocketServerString = mWebsocketServerProdString;
		mWebsocketPortString = mWebsocketPortProdString;
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);
    }

    /**
     * Passes the six device strings received from show under the same keys that SystemInfoActivity
     * reads, and opens that screen on top of this one.
     */
    public void systemInfo(View view)
    {
    	Intent i = new Intent(this, SystemInfoActivity.class);
    	i.putExtra("Os", mOs);
    	i.putExtra("OsVersion", mOsVersion);
    	i.putExtra("ModelName", mModelName);
    	i.putExtra("FirmwareVersion", mFirmwareVersion);
    	i.putExtra("KernelVersion", mKernelVersion);
    	i.putExtra("MemoryClass", mMemoryClass);
    	startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below, which search the decor view for views that exist
        // only after this layout is inflated.
        setContentView(R.layout.com_tangible_games_system_settings_window);

        mServer = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SERVER);
        mWebsocketServer = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_WEBSOCKET_SERVER);
        mWebsocketPort = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_WEBSOCKET_PORT);
		mSaveButton = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON);
		mCancelButton = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON);

		// The extras were put as Strings, so casting the Serializable result holds; an absent key
		// gives null.
		mServerDefaultString = (String) getIntent().getSerializableExtra("ServerDefault");
		mWebsocketServerDefaultString = (String) getIntent().getSerializableExtra("WebsocketServerDefault");
		mWebsocketPortDefaultString = (String) getIntent().getSerializableExtra("WebsocketPortDefault");
		mServerString = (String) getIntent().getSerializableExtra("Server");
		mWebsocketServerString = (String) getIntent().getSerializableExtra("WebsocketServer");
		mWebsocketPortString = (String) getIntent().getSerializableExtra("WebsocketPort");
		// Only the current values are shown at start. The RC and prod presets read below stay
		// hidden until their handlers copy them into the fields.
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);

		mServerRCString = (String) getIntent().getSerializableExtra("ServerRC");
		mWebsocketServerRCString = (String) getIntent().getSerializableExtra("WebsocketServerRC");
		mWebsocketPortRCString = (String) getIntent().getSerializableExtra("WebsocketPortRC");
		mServerProdString = (String) getIntent().getSerializableExtra("ServerProd");
		mWebsocketServerProdString = (String) getIntent().getSerializableExtra("WebsocketServerProd");
		mWebsocketPortProdString = (String) getIntent().getSerializableExtra("WebsocketPortProd");
		mOs = (String) getIntent().getSerializableExtra("Os");
		mOsVersion = (String) getIntent().getSerializableExtra("OsVersion");
		mModelName = (String) getIntent().getSerializableExtra("ModelName");
		mFirmwareVersion = (String) getIntent().getSerializableExtra("FirmwareVersion");
		mKernelVersion = (String) getIntent().getSerializableExtra("KernelVersion");
		mMemoryClass = (String) getIntent().getSerializableExtra("MemoryClass");
	}
}
