/*
 * Test fixture whose getValue returns the runtime class's simple name.
 */
package com.atlassian.velocity.allowlist;

public class Disallowed {

    public String getValue() {
        return getClass().getSimpleName();
    }
}
