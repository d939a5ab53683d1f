/*
 * Builds an ObjectSerializer with one encoder for Point and checks the JSON bytes it writes and
 * the error for a type with no encoder. The encoder adds x, label and inner in that order, so a
 * nested Point goes through the same encoder and a null inner is written as null.
 */
package app.serialization;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import encoding.Encoder;
import encoding.EncodingException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ObjectSerializerTest {
    static class Point {
        final int x;
        final String label;
        final Point inner;

        Point(int x, String label, Point inner) {
            this.x = x;
            this.label = label;
            this.inner = inner;
        }
    }

    final ObjectSerializer serializer = ObjectSerializer.builder()
            .configure(config -> config.registerEncoder(Point.class, (Encoder<Point>) (point, context) ->
                    context.add("x", point.x).add("label", point.label).add("inner", point.inner)))
            .build();

    @Test
    public void writesARegisteredObjectWithANestedOneAsJson() {
        // The label's quotes come out escaped while ü stays a plain character, written as UTF-8
        // bytes, as the expected string decoded with UTF-8 shows.
        byte[] bytes = serializer.serializeToBytes(new Point(1, "a \"b\" ü", new Point(2, "c", null)));
        assertEquals("{\"x\":1,\"label\":\"a \\\"b\\\" ü\",\"inner\":{\"x\":2,\"label\":\"c\",\"inner\":null}}",
                new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void anUnregisteredTypeThrowsEncodingException() {
        EncodingException e = assertThrows(EncodingException.class, () -> serializer.serializeToBytes(new Object()));
        assertEquals("Couldn't find encoder for type java.lang.Object", e.getMessage());
    }
}
