// Stand-in for the analytics service's custom event (com.a.a.a, see a_2): a name and attributes.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k {

    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    public k(String name) {
        this.name = name;
    }

    /** Adds an attribute. */
    public k a(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
