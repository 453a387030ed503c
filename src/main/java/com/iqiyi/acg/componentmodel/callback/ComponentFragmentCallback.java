package com.iqiyi.acg.componentmodel.callback;

/**
 * The callback side of a page that a component hands out as a fragment (the community home page's
 * view contract extends it). No caller asks a member of it: a page names itself one by type.
 */
public interface ComponentFragmentCallback {
}
