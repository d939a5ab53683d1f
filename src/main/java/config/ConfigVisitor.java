package config;

/**
 * Registers a set of encoders on a configuration in one call.
 */
public interface ConfigVisitor {
    void visit(EncoderConfig config);
}
