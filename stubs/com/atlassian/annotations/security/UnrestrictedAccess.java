package com.atlassian.annotations.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's annotation that marks a servlet as open without login; nothing here
 * checks it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UnrestrictedAccess {
}
