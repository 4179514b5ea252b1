/*
 * Stand-in for Fabric's SDK entry point, which no registry serves. Only what the app calls:
 * with() starts the kits it is given, which here means announcing them in the log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric
{
    /**
     * Takes any object, where Fabric accepts only kits.
     */
    public static void with( Context context, Object... kits )
    {
        for( Object kit : kits )
            Log.i( "Fabric", "Initializing " + kit.getClass().getName() + " for " + context.getPackageName() );
    }
}
