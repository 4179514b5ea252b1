/*
 * Stand-in for Google Analytics' hit builders, whose implementation no registry serves. Only what
 * the app calls: each builder collects the hit's parameters under the measurement protocol's names.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders
{
    protected static class HitBuilder<T extends HitBuilder<T>>
    {
        private final Map<String, String> mParams = new TreeMap<>();

        @SuppressWarnings( "unchecked" )
        protected T set( String name, String value )
        {
            mParams.put( name, value );
            return (T) this;
        }

        public T setCustomDimension( int index, String dimension )
        {
            return set( "&cd" + index, dimension );
        }

        public T setCustomMetric( int index, float metric )
        {
            return set( "&cm" + index, Float.toString( metric ) );
        }

        public Map<String, String> build()
        {
            // This stub returns a TreeMap, so parameters come out sorted by name; the real builder
            // returns an unordered HashMap.
            return new TreeMap<>( mParams );
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
    {
        public ScreenViewBuilder()
        {
            set( "&t", "screenview" );
        }

        public ScreenViewBuilder setNewSession()
        {
            return set( "&sc", "start" );
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder>
    {
        public EventBuilder()
        {
            set( "&t", "event" );
        }

        public EventBuilder setCategory( String category )
        {
            return set( "&ec", category );
        }

        public EventBuilder setAction( String action )
        {
            return set( "&ea", action );
        }

        public EventBuilder setLabel( String label )
        {
            return set( "&el", label );
        }

        public EventBuilder setValue( long value )
        {
            return set( "&ev", Long.toString( value ) );
        }
    }
}
