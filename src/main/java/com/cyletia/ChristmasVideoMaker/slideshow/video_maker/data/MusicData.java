package com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data;

/**
 * One music track: a file path with its title and duration in milliseconds.
 */
public class MusicData {
    /**
     * The songs adapter also returns this as the row id.
     */
    public long track_Id;
    public String track_Title;
    public String track_data;
    public String track_displayName;
    public long track_duration;
}
