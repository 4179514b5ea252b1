/*
 * Stand-in for the Crashlytics NDK kit, which no registry serves. The app only hands it to
 * Fabric.with(); the real kit catches crashes of native code.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk
{
}
