package com.iqiyi.hotfix.patchrequester;

/**
 * The query parameters of a patch request; an implementation gives each one through an accessor
 * named after its query key (DefaultPatchParams).
 */
public interface PatchParams {
}
