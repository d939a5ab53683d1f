package encoding;

import java.io.IOException;

/**
 * What an encoder writes through: one named value at a time. A value that is not a string, number,
 * boolean or null is written as a nested object by the encoder registered for its class.
 */
public interface EncoderContext {
    EncoderContext add(String name, Object value) throws IOException;
}
