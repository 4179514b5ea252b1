/*
 * Assigns each application variant its own integer code from 1 to 35 and keeps in one static field
 * the code the build is set to run as. That field starts at one of these constants. No field here
 * is final, so code in this package can reassign the selection or even the codes at run time.
 */
package com.belnevel.mediaapp;

/**
 * Has package-private access, so only classes in the same package can read or change these fields.
 */
class ApplicationConfig {
    
    /**
     * Codes rise in steps of one from 1 with no gaps or repeats, so a value of zero matches no
     * variant.
     */
    public static int APPLICATION_SMOTRESHKA = 1;
    public static int APPLICATION_ACTIVTV = 2;
    public static int APPLICATION_ALMATV = 3;
    public static int APPLICATION_SAMSUNGTV = 4;
    public static int APPLICATION_SEVENSKYTV = 5;
    public static int APPLICATION_TELEKARTA = 6;
    public static int APPLICATION_ALTELTV = 7;
    public static int APPLICATION_CELLCARDTV = 8;
    public static int APPLICATION_BEELINETV = 9;
    public static int APPLICATION_TELE2TV = 10;
    public static int APPLICATION_KTTV = 11;
    public static int APPLICATION_MTSTV = 12;
    public static int APPLICATION_MTSHOTELS = 13;
    public static int APPLICATION_TATTELEKOMTV = 14;
    public static int APPLICATION_BEETV = 15;
    public static int APPLICATION_TTKTV = 16;
    public static int APPLICATION_BEELINEAMTV = 17;
    public static int APPLICATION_OTV = 18;
    public static int APPLICATION_ALMAGROUP = 19;
    public static int APPLICATION_NTVPLUS = 20;
    public static int APPLICATION_GALAMTV = 21;
    public static int APPLICATION_VIRGIN = 22;
    public static int APPLICATION_UFANET = 23;
    public static int APPLICATION_AKADOTV = 24;
    public static int APPLICATION_ZELENAYATV = 25;
    public static int APPLICATION_MGTS = 26;
    public static int APPLICATION_PROGTEH = 27;
    public static int APPLICATION_GPM = 28;
    public static int APPLICATION_CHANNELONE = 29;
    public static int APPLICATION_TNT = 30;
    public static int APPLICATION_QWERTY = 31;
    public static int APPLICATION_SETANTA = 32;
    public static int APPLICATION_RZD = 33;
    public static int APPLICATION_KAZTELEKOM = 34;
    /**
     * 35 is the highest code, so a new variant would need 36 or above to stay unique.
     */
    public static int APPLICATION_TRICOLOR = 35;

    // Application variant this build runs as
    public static int app = APPLICATION_ALMATV;
}
