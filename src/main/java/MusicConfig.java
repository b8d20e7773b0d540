/**
 * Its static initializer writes two strings into new one-element arrays.
 */
public final class MusicConfig {

    static {
        (new String[1])[0] = "back.mid";
        (new String[1])[0] = "audio/midi";
    }
}
