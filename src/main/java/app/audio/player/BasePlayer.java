/*
 * Holds the data source and the listener that a concrete player such as SystemMediaPlayer reads.
 */
package app.audio.player;

import app.audio.model.PlayDataSource;

public abstract class BasePlayer {

    public PlayDataSource dataSource;
    public PlayerListener listener;

}
