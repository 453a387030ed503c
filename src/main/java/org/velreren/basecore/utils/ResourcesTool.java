package org.velreren.basecore.utils;

import com.velreren.baselib.utils.app.e;

/**
 * Declares no members of its own; all behavior is inherited from e.
 */
@Deprecated
public class ResourcesTool extends e {
}
