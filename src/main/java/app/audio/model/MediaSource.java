/*
 * Marker interface with no methods, implemented by HttpMediaSource.
 */
package app.audio.model;

public interface MediaSource {
}
