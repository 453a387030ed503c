/*
 * Supplies a map from string keys to lists of strings.
 */
package com.iqiyi.video.download.filedownload.store.index;

import java.util.ArrayList;
import java.util.HashMap;

public interface IndexSource {
    HashMap<String, ArrayList<String>> getIndexMap();
}
