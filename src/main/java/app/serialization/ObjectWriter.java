/*
 * Turns a value tree into JSON text and writes it to a stream as UTF-8. write starts at the root
 * and flushes. writeValue picks an encoder by the value's exact class and wraps that encoder's
 * output in braces. The encoder calls back into add once per member, and add comes back into
 * writeValue for nested values. The firstInObject flag is shared across this recursion and decides
 * whether a comma goes before a member.
 */
package app.serialization;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import encoding.Encoder;
import encoding.EncoderContext;

/**
 * Writes a value as JSON text in UTF-8. An object is written by the encoder registered for its
 * class, object encoders before value encoders, else by the fallback; strings, numbers, booleans and
 * null without an encoder are written as they are.
 */
class ObjectWriter implements EncoderContext {
    private final Writer out;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final Encoder fallbackEncoder;
    /**
     * True until the current object has written its first member; it is saved and restored around
     * each nested object.
     */
    private boolean firstInObject;

    ObjectWriter(OutputStream output, Map objectEncoders, Map valueEncoders, Encoder fallbackEncoder) {
        this.out = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    void write(Object value) throws IOException {
        writeValue(value);
        // The writer buffers its output, so without the flush the last characters could stay in
        // it; the stream itself is left open.
        out.flush();
    }

    @Override
    public EncoderContext add(String name, Object value) throws IOException {
        // For an object with members a=1 and b=true this writes {"a":1,"b":true}: no comma before
        // a, one comma before b.
        if (!firstInObject) out.write(',');
        firstInObject = false;
        writeString(name);
        out.write(':');
        writeValue(value);
        return this;
    }

    private void writeValue(Object value) throws IOException {
        Encoder encoder = null;
        if (value != null) {
            // Lookup is by exact runtime class, so a subclass of a registered class falls through
            // to the next step unless it is registered itself.
            encoder = (Encoder) objectEncoders.get(value.getClass());
            if (encoder == null) encoder = (Encoder) valueEncoders.get(value.getClass());
        }
        if (encoder == null) {
            // null, numbers and booleans are written through String.valueOf, giving text such as
            // null, 3, 2.5 or true.
            if (value == null || value instanceof Number || value instanceof Boolean) {
                out.write(String.valueOf(value));
                return;
            }
            if (value instanceof CharSequence) {
                writeString(value.toString());
                return;
            }
            encoder = fallbackEncoder;
        }
        // A nested object starts its own member count; restoring the outer flag afterwards lets
        // the outer object put a comma before its next member.
        boolean outerFirst = firstInObject;
        firstInObject = true;
        out.write('{');
        encoder.encode(value, this);
        out.write('}');
        firstInObject = outerFirst;
    }

    private void writeString(String text) throws IOException {
        out.write('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.write('\\');
                out.write(c);
            } else if (c < 0x20) {
                out.write(String.format("\\u%04x", (int) c));
            } else {
                out.write(c);
            }
        }
        out.write('"');
    }
}
