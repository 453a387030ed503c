/*
 * Package-private ShareTag implementation that declares no members of its own.
 */
package com.velreren.share.wrapper.callback;

import com.velreren.share.config.ShareTag;

class NoopCallback implements ShareTag {
}
