/*
 * Shows six device details, handed over by the launching intent, as labeled read-only text lines.
 * onCreate inflates the layout and looks up one TextView per detail. It then builds each line by
 * putting a fixed header name in front of the matching extra and sets that text.
 * SystemSettingsWindowActivity.systemInfo supplies the extras under the same keys.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvovex.tvbox.R;

public class SystemInfoActivity extends Activity
{
	private TextView mOS;
	private TextView mOSVersion;
	private TextView mModelName;
	private TextView mFirmwareVersion;
	private TextView mKernelVersion;
	private TextView mMemoryClass;

	private String mOsString;
	private String mOsVersionString;
	private String mModelNameString;
	private String mFirmwareVersionString;
	private String mKernelVersionString;
	private String mMemoryClassString;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the lookups below search the window's decor view,
		// which holds these views only after the content view is inflated.
		setContentView(R.layout.com_tangible_games_system_info);

		mOS = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_OS);
		mOSVersion = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_OS_VERSION);
		mModelName = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_MODEL_NAME);
		mFirmwareVersion = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_FIRMWARE_VERSION);
		mKernelVersion = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_KERNEL_VERSION);
		mMemoryClass = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_MEMORY_CLASS);

		// Each extra was stored as a String, which is Serializable, so the cast holds. A missing
		// key yields null, and string concatenation then shows the word null, for example
		// "X-Device-OS: null".
		mOsString = "X-Device-OS: " + (String) getIntent().getSerializableExtra("Os");
		mOsVersionString = "X-Device-OS-Version: " + (String) getIntent().getSerializableExtra("OsVersion");
		mModelNameString = "X-Device-Model-Name: " + (String) getIntent().getSerializableExtra("ModelName");
		mFirmwareVersionString = "X-Device-Firmware-Version: " + (String) getIntent().getSerializableExtra("FirmwareVersion");
		mKernelVersionString = "X-Device-Kernel-Version: " + (String) getIntent().getSerializableExtra("KernelVersion");
		mMemoryClassString = "X-Device-Android-Process-Memory: " + (String) getIntent().getSerializableExtra("MemoryClass");

		mOS.setText(mOsString);
		mOSVersion.setText(mOsVersionString);
		mModelName.setText(mModelNameString);
		mFirmwareVersion.setText(mFirmwareVersionString);
		mKernelVersion.setText(mKernelVersionString);
		mMemoryClass.setText(mMemoryClassString);
		
	}
}
