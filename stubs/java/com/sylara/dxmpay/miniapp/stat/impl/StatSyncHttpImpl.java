// Stand-in for the wallet SDK's statistics uploader (not served): uploads nothing.
package com.sylara.dxmpay.miniapp.stat.impl;

public class StatSyncHttpImpl {
}
