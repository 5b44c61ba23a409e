/*
 * Makes deep copies by writing an object to an in-memory byte stream with Java serialization and
 * reading it back. The copy shares no objects with the original.
 */
package com.tortemex.fread.bookview.view.download.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCopier {

    /**
     * 通过序列化和反序列化实现深拷贝
     */
    public static synchronized <T> T deepCopy(T object) throws RuntimeException {
        // The method is synchronized on the class, so copies from different threads run one at a
        // time, even though each uses only local streams.
        T objectDeepCopy = null;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ObjectOutputStream outputobject = null;
        ObjectInputStream inputobject = null;

        // Every object in the graph must be Serializable. Otherwise that failure, like any read or
        // cast problem, is rethrown as a RuntimeException. A null input is written and read back
        // as null.
        try {
            outputobject = new ObjectOutputStream(output);
            outputobject.writeObject(object);
            outputobject.flush();
            ByteArrayInputStream objectInputTemp = new ByteArrayInputStream(output.toByteArray());
            inputobject = new ObjectInputStream(objectInputTemp);
            objectDeepCopy = (T) inputobject.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {

            // Close failures are rethrown too. If closing the output throws, the input stream is
            // not closed.
            if (outputobject != null) {
                try {
                    outputobject.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (inputobject != null) {
                try {
                    inputobject.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return objectDeepCopy;
    }

}
