// Stand-in for the Peanut Labs rewards-center listener (not served): a() on open, b() on close.
package com.peanutlabs.plsdk;

public interface a_2 {
    void a();

    void b();
}
