// Stand-in for Fyber's request error (not served): a() is its description.
package com.fyber.g;

public class d {

    private final String description;

    public d(String description) {
        this.description = description;
    }

    public String a() {
        return description;
    }
}
