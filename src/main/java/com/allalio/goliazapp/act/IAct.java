/*
 * Base contract for acts: each act exposes a name.
 */
package com.allalio.goliazapp.act;

public interface IAct {
    String getName();
}
