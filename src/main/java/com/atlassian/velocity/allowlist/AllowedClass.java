/*
 * Test fixture whose getValue returns the runtime class's simple name.
 */
package com.atlassian.velocity.allowlist;

public class AllowedClass {

    public String getValue() {
        return getClass().getSimpleName();
    }
}
