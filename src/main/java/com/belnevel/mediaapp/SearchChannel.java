package com.belnevel.mediaapp;

import java.io.Serializable;

/**
 * An instance of this class represents a channel in a search
 * Title is the channel title
 * Desc is the channel description
 * ProgramTitle is the channel's program title
 * ChannelButton is the channel's button
*/

public class SearchChannel implements Serializable
{
    /**
     * All four fields are Strings, so an instance can be passed whole through serialization, for
     * example as an Intent extra.
     */
    private String mTitle;
    private String mDesc;
    private String mProgramTitle;
    private String mChannelButton;

    /**
     * Leaves every field null until the setters are called.
     */
    public SearchChannel() {
    }

    /**
     * Program title and channel button stay null with this constructor.
     */
    public SearchChannel(String title, String desc) {
        mTitle = title;
        mDesc = desc;
    }

    public SearchChannel(String title, String desc, String programTitle, String channelButton) {
        mTitle = title;
        mDesc = desc;
        mProgramTitle = programTitle;
        mChannelButton = channelButton;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getProgramTitle() { return mProgramTitle; }

    public void setProgramTitle(String programTitle) { this.mProgramTitle = programTitle; }

    public String getChannelButton() {
        return mChannelButton;
    }

    public void setChannelButton(String channelButton) {this.mChannelButton = channelButton; }
}
