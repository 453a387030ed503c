/*
 * Lookup contract: finds a route step by target key and checks whether a step is valid.
 */
package com.iqiyi.acg.androidroutermap;

public interface MarchRouter {
    boolean isValid(RouterStep step);
    RouterStep find(String target);
}
