/*
 * Names the three sounds MediaPlayManager can play, each mapped to one raw resource in its switch.
 */
package app.media;

public enum SoundType {
    RIGHT,
    ERROR,
    COIN
}
