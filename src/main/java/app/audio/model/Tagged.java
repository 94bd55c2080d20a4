/*
 * Pairs an int id with a value of any type; the no-argument constructor leaves id at 0 and value
 * null.
 */
package app.audio.model;

/**
 * 用来给定一个TAG
 */
public class Tagged<T> {

    /**
     * 标签
     */
    public int id;
    /**
     * 值
     */
    public T value;

    public Tagged() {
    }

    public Tagged(final int id, final T value) {
        this.id = id;
        this.value = value;
    }
}
