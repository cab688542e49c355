package com.elbevik.android4g2.entities;

/**
 * A piece of music found on the phone: title, singer, file path, duration (ms) and size (bytes).
 */
public class Song {

    private String song;
    private String singer;
    private String path;
    private int duration;
    private int size;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
