/*
 * Test fixture, placed in its own subpackage, whose getValue returns its simple class name.
 */
package com.atlassian.velocity.allowlist.allowed;

public class AllowedPackage {

    public String getValue() {
        return getClass().getSimpleName();
    }
}
