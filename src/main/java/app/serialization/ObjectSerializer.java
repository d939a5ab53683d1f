/*
 * Collects encoders in a Builder and builds a serializer that holds copies of its maps, so later
 * registrations do not affect a serializer already built. Each write hands the value to a new
 * ObjectWriter with the two maps and the fallback. The fallback defaults to an encoder that throws
 * EncodingException naming the value's class.
 */
package app.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import encoding.Encoder;
import encoding.EncoderContext;
import encoding.EncodingException;
import config.ConfigVisitor;
import config.EncoderConfig;

/**
 * Encodes objects into bytes using the registered encoders.
 */
public class ObjectSerializer {
    public static Builder builder() {
        return new Builder();
    }

    private final Map objectEncoders;
    private final Map valueEncoders;
    private final Encoder fallbackEncoder;

    ObjectSerializer(Map objectEncoders, Map valueEncoders, Encoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * A new ObjectWriter per call, so no writer state is kept between calls.
     */
    public void writeTo(Object value, OutputStream output) throws IOException {
        new ObjectWriter(output, objectEncoders, valueEncoders, fallbackEncoder).write(value);
    }

    public byte[] serializeToBytes(Object value) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            writeTo(value, output);
        } catch (IOException e) {
            // Errors are ignored; whatever was written so far is returned
        }

        return output.toByteArray();
    }

    public static final class Builder implements EncoderConfig {
        // Used for types that have no registered encoder
        private static final Encoder defaultEncoder = (obj, ctx) -> throwUnsupported(obj, ctx);
        private static void throwUnsupported(Object obj, EncoderContext ctx) {
            throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }

        private final Map objectEncoders = new HashMap<>();
        private final Map valueEncoders = new HashMap<>();
        private Encoder fallbackEncoder = defaultEncoder;

        public ObjectSerializer build() {
            // Copies the maps so this serializer keeps its encoders if the builder is changed
            // later.
            return new ObjectSerializer(new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);
        }

        @Override
        public Builder registerEncoder(Class clazz, Encoder encoder) {
            objectEncoders.put(clazz, encoder);
            valueEncoders.remove(clazz);

            return this;
        }

        /**
         * Lets a ConfigVisitor make its registrations through this builder, then returns the
         * builder for chaining.
         */
        public Builder configure(ConfigVisitor config) {
            config.visit(this);
            return this;
        }
    }
}
