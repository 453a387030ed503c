/*
 * Source-only annotation holding int constants 0, 1 and 2 for page positions; it is dropped after
 * compilation.
 */
package com.iqiyi.dataloader.beans.community;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CommunityPage {
    int FOLLOW_POSITION = 0;
    int RECOMMEND_POSITION = 1;
    int VERIFIED_POSITION = 2;
}
