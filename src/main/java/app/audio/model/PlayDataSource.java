/*
 * Describes what a player should open: a MediaSource, its request headers, a looping flag and a
 * start position. Instances are built from a PlayDataSourceBuilder whose public fields are set
 * directly, or through create, which takes the headers from an HttpMediaSource. SystemMediaPlayer
 * reads the url, the headers and the looping flag from it.
 */
package app.audio.model;

import java.util.Map;

/**
 * 真实的音源
 */
public class PlayDataSource {

    /**
     * 是否循环
     */
    public boolean looping;
    public MediaSource source;

    public Map<String, String> headers;
    /**
     * 指定的开始位置
     */
    public long startPosition;

    public PlayDataSource(PlayDataSourceBuilder builder) {
        this.looping = builder.looping;
        this.source = builder.source;
        this.headers = builder.headers;
        this.startPosition = builder.startPosition;
    }

    public static class PlayDataSourceBuilder {
        /**
         * 是否循环
         */
        public boolean looping;
        public MediaSource source;

        public Map<String, String> headers;

        /**
         * 指定的开始位置
         */
        public long startPosition;
    }

    /**
     * 返回网络音源的地址, 地址为空时返回空串
     */
    public String getUrl() {
        // A non-null source is read as an HttpMediaSource. A url made only of whitespace counts as
        // empty, so "  " gives "", while " a " is returned untrimmed.
        if (source != null) {
            HttpMediaSource mediaSource1 = (HttpMediaSource)source;
            String url = mediaSource1.url;
            if (url != null && !url.trim().isEmpty())
                return mediaSource1.url;
        }
        return "";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlayDataSource{");
        sb.append("mLooping=").append(looping);
        sb.append(", mAudioMode='").append(source).append('\'');
        sb.append(", mHeadMap=").append(headers);
        sb.append('}');
        return sb.toString();
    }

    public static PlayDataSource create(MediaSource source, long initialPosition) {
        // The headers come from the source rather than being passed in, looping is always false,
        // and initialPosition becomes startPosition.
        Map<String, String> headers = ((HttpMediaSource)source).headers;
        PlayDataSourceBuilder builder = new PlayDataSourceBuilder();
        builder.source = source;
        builder.looping = false;
        builder.headers = headers;
        builder.startPosition = initialPosition;
        return new PlayDataSource(builder);
    }
}
