package app.audio;

/**
 * Stand-in for the ad service's volume reader of one audio stream (3 = music).
 */
public class VolumeReader {
    public final int streamType;

    public VolumeReader(int streamType) {
        this.streamType = streamType;
    }
}
