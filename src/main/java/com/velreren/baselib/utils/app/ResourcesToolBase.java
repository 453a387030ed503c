package com.velreren.baselib.utils.app;

/**
 * The base of org.velreren.basecore.utils.ResourcesTool: the same by-name resource lookups as
 * ResourceUtils.
 */
public class ResourcesToolBase extends ResourceUtils {
}
