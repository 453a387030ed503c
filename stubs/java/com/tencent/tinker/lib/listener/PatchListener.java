// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): takes a received patch
// file and answers 0 when it may be merged, else an error code.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}
