// Plain stand-in for the video SDK's recorded clip (com.zenvelor.recorder.video, not served). State 3: recorded.
package com.zenvelor.recorder.video;

public class Clip {

    private final int state;
    private final long duration;

    public Clip(int state, long duration) {
        this.state = state;
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }
}
