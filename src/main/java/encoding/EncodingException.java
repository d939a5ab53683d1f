package encoding;

/**
 * Thrown when a value cannot be encoded.
 */
public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
