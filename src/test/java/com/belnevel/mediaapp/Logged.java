/*
 * Turns Robolectric's captured log entries for one tag into their message texts, in the order
 * logged, dropping the level and the throwable.
 */
package com.belnevel.mediaapp;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app and the stand-ins wrote to the log under one tag during the current test.
 */
public final class Logged
{
    public static List<String> under( String tag )
    {
        List<String> messages = new ArrayList<>();
        // A tag that nothing logged under gives an empty list.
        for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( tag ) )
            messages.add( item.msg );
        return messages;
    }
}
