/*
 * Stand-in for com.core.android.volley.Cache (the maker's core library): a store of earlier answers
 * keyed by Request.getCacheKey(); RequestQueue keeps one in memory.
 */
package com.core.android.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void clear();

    /** One stored answer. */
    class Entry {
        /** The body as it came from the server. */
        public byte[] data;

        /** ETag header, sent back as If-None-Match when the entry has expired. */
        public String etag;

        /** Date header of the answer (ms). */
        public long serverDate;

        /** Last-Modified header (ms), sent back as If-Modified-Since when the entry has expired. */
        public long lastModified;

        /** Until when (ms) the entry may be used without asking the server. */
        public long ttl;

        /** Until when (ms) the entry counts as fresh. */
        public long softTtl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }
    }
}
