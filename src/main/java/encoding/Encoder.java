package encoding;

import java.io.IOException;

/**
 * Encodes one object by writing its named values through the context.
 */
public interface Encoder<T> {
    void encode(T value, EncoderContext context) throws IOException;
}
