/*
 * Turns a target key into a route step. The router finds the first step, and its next-step links
 * are followed while the router accepts each one.
 */
package com.iqiyi.acg.androidroutermap;

public class RouterResolver {
    private final MarchRouter source;

    public RouterResolver(MarchRouter source) {
        this.source = source;
    }

    public RouterStep resolve(String targetKey) {
        return resolveChain(source, source.find(targetKey));
    }

    /**
     * Returns the first step on the chain that the router rejects, or the chain's last step if
     * none is rejected. For the chain A, B, C with A valid and B rejected, the result is B.
     */
    private RouterStep resolveChain(MarchRouter source, RouterStep routerStep) {
        if (routerStep == null || source == null || !source.isValid(routerStep)) {
            return routerStep;
        }

        RouterStep nextStep = resolveChain(source, routerStep.getNextStep());
        if (nextStep == null) {
            return routerStep;
        }
        return nextStep;
    }
}
