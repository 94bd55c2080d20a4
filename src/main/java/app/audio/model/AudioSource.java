package app.audio.model;

/**
 * A sleep-timer option: type 0 off, 1 stop at the end of this chapter, 2 stop after duration ms.
 */
public class AudioSource {

    public int id;
    public int type;
    public long duration;

    public AudioSource(int id, int type, long duration) {
        this.id = id;
        this.type = type;
        this.duration = duration;
    }
}
