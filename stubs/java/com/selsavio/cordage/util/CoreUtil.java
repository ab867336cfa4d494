package com.selsavio.cordage.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's API: small helpers the plug-in calls.
 */
public class CoreUtil {
    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().contains("mac");
    }

    /**
     * Builds a map of the given key and value types from alternating keys and values.
     */
    public static <K, V> Map<K, V> map(Object[] keysAndValues, Class<K> keyType, Class<V> valueType) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keyType.cast(keysAndValues[i]), valueType.cast(keysAndValues[i + 1]));
        }
        return map;
    }

    public static byte[] readFileFromJar(Class<?> owner, String resource) throws IOException {
        InputStream in = owner.getResourceAsStream(resource);
        if (in == null) throw new IOException("No resource " + resource);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    public static void writeFile(File file, byte[] contents) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) Files.createDirectories(folder.toPath());
        Files.write(file.toPath(), contents);
    }
}
