/*
 * Test fixture with two getValue overloads, so a template can call either the no-argument or the
 * three-argument form.
 */
package com.atlassian.velocity.allowlist;

public class AllowedMethod {

    public String getValue() {
        return getClass().getSimpleName();
    }

    /**
     * Ignores all three arguments and returns the simple class name plus "WithParams", which shows
     * the overload was chosen.
     */
    public String getValue(String string, Integer integerBoxed, int integer) {
        return getClass().getSimpleName() + "WithParams";
    }
}
