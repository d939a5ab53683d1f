package config;

import encoding.Encoder;

/**
 * Takes the encoder to use for a class.
 */
public interface EncoderConfig {
    EncoderConfig registerEncoder(Class clazz, Encoder encoder);
}
