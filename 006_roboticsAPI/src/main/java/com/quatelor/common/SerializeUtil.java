package com.quatelor.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/** Carries Java-serialized objects as Base64 text. */
public final class SerializeUtil {

    private SerializeUtil() {
    }

    /**
     * @return the serialized object as Base64 text
     * @throws IllegalArgumentException if the object graph cannot be serialized
     */
    public static String serializeToString(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not serialize " + object, e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * @return the object read from text written by {@link #serializeToString(Serializable)}
     * @throws IllegalArgumentException if the text cannot be deserialized
     */
    public static Object deserializeFromString(String text) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Could not deserialize object", e);
        }
    }
}
