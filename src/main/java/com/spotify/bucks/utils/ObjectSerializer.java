/*
 * Turns a Serializable into Java serialization bytes written as lowercase hex, two digits per
 * byte. Reads such a string back into an object.
 */
package com.spotify.bucks.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// Java serialization stored as a hex string.
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        objStream.close();
        StringBuilder sb = new StringBuilder();
        for (byte b : serialObj.toByteArray()) {
            // %02x on a byte gives its unsigned value, so -1 becomes "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        // Half the length rounded down, so an odd trailing character is ignored.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair such as "ff" parses to 255 and casts back to -1. A non-hex pair throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        ObjectInputStream objStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
        Object obj = objStream.readObject();
        objStream.close();
        return obj;
    }
}
