/*
 * Stand-in for the maker's device check library (com.dralatro.encrypt), which cannot be had here.
 * It always refuses: no key is made and no device is accepted. The app goes on as it is written.
 */
package com.dralatro.encrypt;

public class Encrypt {

    /** The device check. This stand-in always refuses. */
    public static boolean macCheck() {
        return false;
    }
}
