/*
 * Groups a PlaybackListener, a ProgressListener and a TimerListener into one object whose final
 * fields are fixed at construction, so the three travel together.
 */
package app.audio.model;

import app.player.PlaybackListener;
import app.player.ProgressListener;
import app.player.TimerListener;

public class PlayerDependencies {

    public final PlaybackListener factory;
    public final ProgressListener store;
    public final TimerListener executor;

    public PlayerDependencies(final PlaybackListener factory
            , final ProgressListener store
            , final TimerListener executor) {

        this.factory = factory;
        this.store = store;
        this.executor = executor;
    }
}
