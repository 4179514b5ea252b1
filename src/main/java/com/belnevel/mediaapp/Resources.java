/*
 * Gathers the app's generated R ids into constants under drowable, id, layout and string, so the
 * rest of the package reads ids through Resources. NO_RESORCE fills the ids that have no resource
 * here, so code resolving such an id gets -1 instead of a real view id.
 */
package com.belnevel.mediaapp;

public class Resources
{
    /**
     * Value -1, the same as View.NO_ID; every id below without a matching resource uses it, so
     * these constants share one value and cannot be told apart.
     */
    final static public int NO_RESORCE = -1;

    /**
     * Nested class names mirror R's inner classes; their fields are static, so they are read as
     * Resources.drowable.x without an instance of the inner class.
     */
    public class drowable
    {
        /**
         * The only drawable id mapped here.
         */
        public static final int com_tangible_games_empty = com.ixvovex.tvbox.R.drawable.empty;
    }

    /**
     * View ids, read by the activities and the adapter; e.g. SearchActivity finds its query field
     * and list through MEDIAAPP_QUERY and MEDIAAPP_CHANNELS. Unlike the login and EULA groups, all
     * seven fullscreen ids map to real R ids.
     */
    public class id
    {
        // Ids for Fullscreen mode        
        public static final int MEDIAAPP_OPENGL_VIEW                = com.ixvovex.tvbox.R.id.openGLView;
        public static final int MEDIAAPP_MAIN_LAYOUT                = com.ixvovex.tvbox.R.id.mainLayout;
        public static final int MEDIAAPP_MESSAGE_TEXT               = com.ixvovex.tvbox.R.id.MEDIAAPP_MESSAGE_TEXT;
        public static final int MEDIAAPP_VIDEO_VIEW                 = com.ixvovex.tvbox.R.id.videoView;
        public static final int MEDIAAPP_DEFAULT_FOCUS_LAYOUT       = com.ixvovex.tvbox.R.id.defaultFocusLayout;        
        public static final int MEDIAAPP_IVI_LAYOUT                 = com.ixvovex.tvbox.R.id.iviLayout;
        public static final int MEDIAAPP_IRDETO_LAYOUT              = com.ixvovex.tvbox.R.id.irdetoLayout;

        // Ids for EULA windows
        public static final int MEDIAAPP_EULA_HEADER                = NO_RESORCE;
        /**
         * All four EULA ids are NO_RESORCE, so a lookup with any of them finds no view, while the
         * EULA layouts in the layout class are still mapped.
         */
        public static final int MEDIAAPP_EULA_CANCEL                = NO_RESORCE;
        public static final int MEDIAAPP_EULA_AGREE                 = NO_RESORCE;
        public static final int MEDIAAPP_EULA_WEB_VIEW              = NO_RESORCE;
        
        // Ids for login windows
        public static final int MEDIAAPP_LOGIN_EGG                  = NO_RESORCE;
        public static final int MEDIAAPP_LOGIN                      = com.ixvovex.tvbox.R.id.MEDIAAPP_LOGIN;
        public static final int MEDIAAPP_PASSWORD                   = com.ixvovex.tvbox.R.id.MEDIAAPP_PASSWORD;
        public static final int MEDIAAPP_LOGIN_INPUT_HEADER         = NO_RESORCE;
        public static final int MEDIAAPP_PASSWORD_INPUT_HEADER      = NO_RESORCE;
        public static final int MEDIAAPP_LOGIN_EULA_LINK_BUTTON     = NO_RESORCE;
        public static final int MEDIAAPP_LOGIN_EULA_PLACE           = NO_RESORCE;
        public static final int MEDIAAPP_LOGIN_BUTTON               = com.ixvovex.tvbox.R.id.MEDIAAPP_LOGIN_BUTTON;
        public static final int MEDIAAPP_RESET_PASSWORD_BUTTON      = NO_RESORCE;
        public static final int MEDIAAPP_LOGIN_HEADER               = com.ixvovex.tvbox.R.id.MEDIAAPP_LOGIN_HEADER;
        public static final int MEDIAAPP_LOGIN_TOP_BAR              = NO_RESORCE;
        public static final int MEDIAAPP_ERROR_TEXT                 = com.ixvovex.tvbox.R.id.MEDIAAPP_ERROR_TEXT;
        public static final int MEDIAAPP_QRCODE                     = com.ixvovex.tvbox.R.id.MEDIAAPP_QRCODE;
        public static final int MEDIAAPP_FOOTER                     = com.ixvovex.tvbox.R.id.MEDIAAPP_FOOTER;
        public static final int MEDIAAPP_SPINNER                    = com.ixvovex.tvbox.R.id.MEDIAAPP_SPINNER;        
        public static final int MEDIAAPP_LOGIN_EXTERNAL_LINK_BUTTON = com.ixvovex.tvbox.R.id.MEDIAAPP_LOGIN_EXTERNAL_LINK_BUTTON;
        
        // Ids for settings window
        public static final int MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON        = com.ixvovex.tvbox.R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON;
        public static final int MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON          = com.ixvovex.tvbox.R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON;
        public static final int MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON    = com.ixvovex.tvbox.R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON;
        public static final int MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON = com.ixvovex.tvbox.R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON;
        public static final int MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON      = com.ixvovex.tvbox.R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON;
        public static final int MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON        = com.ixvovex.tvbox.R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON;
        
        // Ids for system info window
        public static final int MEDIAAPP_FIRMWARE_VERSION                   = com.ixvovex.tvbox.R.id.MEDIAAPP_FIRMWARE_VERSION;
        public static final int MEDIAAPP_KERNEL_VERSION                     = com.ixvovex.tvbox.R.id.MEDIAAPP_KERNEL_VERSION;
        public static final int MEDIAAPP_MODEL_NAME                         = com.ixvovex.tvbox.R.id.MEDIAAPP_MODEL_NAME;
        public static final int MEDIAAPP_OS                                 = com.ixvovex.tvbox.R.id.MEDIAAPP_OS;
        public static final int MEDIAAPP_WEBSOCKET_SERVER                   = com.ixvovex.tvbox.R.id.MEDIAAPP_WEBSOCKET_SERVER;
        public static final int MEDIAAPP_WEBSOCKET_PORT                     = com.ixvovex.tvbox.R.id.MEDIAAPP_WEBSOCKET_PORT;                
        public static final int MEDIAAPP_SERVER                             = com.ixvovex.tvbox.R.id.MEDIAAPP_SERVER;
        public static final int MEDIAAPP_OS_VERSION                         = com.ixvovex.tvbox.R.id.MEDIAAPP_OS_VERSION;                
        public static final int MEDIAAPP_MEMORY_CLASS                       = com.ixvovex.tvbox.R.id.MEDIAAPP_MEMORY_CLASS;
        
        // Ids for search window
        public static final int MEDIAAPP_QUERY              = com.ixvovex.tvbox.R.id.MEDIAAPP_QUERY;
        public static final int MEDIAAPP_CHANNELS           = com.ixvovex.tvbox.R.id.MEDIAAPP_CHANNELS;        
        public static final int MEDIAAPP_CHANNEL_TITLE      = com.ixvovex.tvbox.R.id.MEDIAAPP_CHANNEL_TITLE;
        public static final int MEDIAAPP_CHANNEL_DESC       = com.ixvovex.tvbox.R.id.MEDIAAPP_CHANNEL_DESC;
        public static final int MEDIAAPP_CHANNEL_BUTTON     = com.ixvovex.tvbox.R.id.MEDIAAPP_CHANNEL_BUTTON;
        public static final int MEDIAAPP_CANCEL_BUTTON      = com.ixvovex.tvbox.R.id.MEDIAAPP_CANCEL_BUTTON;
    }
    
    /**
     * Layout ids. SearchActivity sets com_tangible_games_search as its content. SearchAdapter
     * inflates its rows through R directly, which gives the same value as
     * com_tangible_games_search_child.
     */
    public class layout
    {
        /**
         * Phone variants exist for the EULA and login layouts, and login also has an stb variant;
         * this class only maps them and picks none.
         */
        public static final int com_tangible_games_eula                     = com.ixvovex.tvbox.R.layout.com_tangible_games_eula;
        public static final int com_tangible_games_eula_phone               = com.ixvovex.tvbox.R.layout.com_tangible_games_eula_phone;
        public static final int com_tangible_games_login                    = com.ixvovex.tvbox.R.layout.com_tangible_games_login;
        public static final int com_tangible_games_login_phone              = com.ixvovex.tvbox.R.layout.com_tangible_games_login_phone;
        public static final int com_tangible_games_login_stb                = com.ixvovex.tvbox.R.layout.com_tangible_games_login_stb;
        public static final int com_tangible_games_main                     = com.ixvovex.tvbox.R.layout.com_tangible_games_main;
        public static final int com_tangible_games_search                   = com.ixvovex.tvbox.R.layout.com_tangible_games_search;
        public static final int com_tangible_games_search_child             = com.ixvovex.tvbox.R.layout.com_tangible_games_search_child;
        public static final int com_tangible_games_system_info              = com.ixvovex.tvbox.R.layout.com_tangible_games_system_info;
        public static final int com_tangible_games_system_settings_window   = com.ixvovex.tvbox.R.layout.com_tangible_games_system_settings_window;
    }
    
    /**
     * String ids for the exit and initialization error dialogs; each constant adds the MEDIAAPP_
     * prefix to the R name, e.g. MEDIAAPP_EXIT_DIALOG_TITLE reads R.string.EXIT_DIALOG_TITLE.
     */
    public class string
    {
        public static final int MEDIAAPP_EXIT_DIALOG_MESSAGE              = com.ixvovex.tvbox.R.string.EXIT_DIALOG_MESSAGE;
        public static final int MEDIAAPP_EXIT_DIALOG_NO_BUTTON            = com.ixvovex.tvbox.R.string.EXIT_DIALOG_NO_BUTTON;
        public static final int MEDIAAPP_EXIT_DIALOG_TITLE                = com.ixvovex.tvbox.R.string.EXIT_DIALOG_TITLE;
        public static final int MEDIAAPP_EXIT_DIALOG_YES_BUTTON           = com.ixvovex.tvbox.R.string.EXIT_DIALOG_YES_BUTTON;
        public static final int MEDIAAPP_INITIALIZATION_ERROR_BUTTON      = com.ixvovex.tvbox.R.string.INITIALIZATION_ERROR_BUTTON;
        public static final int MEDIAAPP_INITIALIZATION_ERROR_MESSAGE     = com.ixvovex.tvbox.R.string.INITIALIZATION_ERROR_MESSAGE;
        public static final int MEDIAAPP_INITIALIZATION_ERROR_TITLE       = com.ixvovex.tvbox.R.string.INITIALIZATION_ERROR_TITLE;
    }
}
