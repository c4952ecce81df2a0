/*
 * Holds one video's path, title, duration and last position, each with a plain getter and setter
 * and no checks.
 */
package com.valvinor.hdvideoplayer.model;

import java.io.Serializable;

/**
 * One entry of a video list. The list travels between the player and the floating window as an
 * intent extra, so it is Serializable. Duration and lastPosition are in milliseconds.
 */
public class VideoItem implements Serializable {
    /**
     * PositionDatabase uses this as the row key.
     */
    private String path;
    private String title;
    private int duration;
    /**
     * Starts at 0; savePosition writes whatever value is here, so it must be set before saving.
     */
    private int lastPosition;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }
}
