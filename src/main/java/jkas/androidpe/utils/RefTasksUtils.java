/*
 * Holds one shared map from keys to description strings, created lazily by getInstance; putDesc
 * stores entries and getDesc looks them up, both interning the key.
 */
package jkas.androidpe.utils;

import java.util.HashMap;
import java.util.Map;

public class RefTasksUtils {
        public static RefTasksUtils instance;
        public Map<String, String> refDesc;
        public RefTasksUtils() {
            refDesc = new HashMap<>();
            init();
        }
        public static RefTasksUtils getInstance() {
            if (instance == null)
                instance = new RefTasksUtils();
            return instance;
        }
        public String getDesc(String key) {
            // A null key throws NullPointerException from intern, and a key never stored returns
            // null.
            return refDesc.get(key.intern());
        }
        public void init() {
            refDesc.clear();
        }
        public void putDesc(String key, String desc) {
            refDesc.put(key.intern(), desc.intern());
        }
}
