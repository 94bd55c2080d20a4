/*
 * A MediaSource that holds a url and request headers for streamed audio.
 */
package app.audio.model;

import java.util.Map;

public class HttpMediaSource implements MediaSource {

    public String url;
    public Map<String, String> headers;
}
