/*
 * Holds one scanned media item: its path, whether it is a video, its taken time and, for videos,
 * its length in seconds. Video paths get a "#" prefix, and compareTo orders items newest first by
 * addTime.
 */
package com.android.gmacs.photo;

public class MediaDataModel implements Comparable<MediaDataModel>{

    public MediaDataModel(String path, long addTime){
        this.path = path;
        this.isVideo = false;
        this.addTime = addTime;

    }

    public MediaDataModel(String path, long addTime, int vDuration){
        // The "#" prefix is what retouchUrls looks for to find videos.
        this.path = "#"+path;
        this.vDuration = vDuration;
        this.isVideo = true;
        this.addTime = addTime;
    }

    public String path;

    public boolean isVideo;

    public long addTime;

    public int vDuration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public int getVDuration() {
        return vDuration;
    }

    public void setVDuration(int vDuration) {
        this.vDuration = vDuration;
    }

    @Override
    public int compareTo(MediaDataModel another) {
        // Reversed comparison, so sorting puts the larger addTime first.
        if (another.addTime > addTime){
            return 1;
        }else if (another.addTime < addTime){
            return -1;
        }else{
            return 0;
        }
    }
}
