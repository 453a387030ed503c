package org.velreren.basecore.utils;

import com.velreren.baselib.utils.app.ResourcesToolBase;

/**
 * Declares no members of its own; all behavior is inherited from ResourcesToolBase.
 */
@Deprecated
public class ResourcesTool extends ResourcesToolBase {
}
