package net.beltavan.vrplayer.model;

import java.io.Serializable;

/**
 * One video of the media store, with its duration, size and resolution already formatted for
 * display.
 */
public class Video implements Serializable {

    private int id;
    private String name;
    private String path;
    private String duration;
    private String size;
    private String resolution;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
