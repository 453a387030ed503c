package com.iqiyi.dataloader.beans.cache;

import android.support.annotation.NonNull;

    /**
     * Describes one page image of an episode with its local path, url, size and dimensions;
     * equality, hashing and ordering all use pageOrder alone.
     */
    public class PictureItem implements Comparable<PictureItem> {
        public String localPath;
        public String uuid;
        public String url;
        public int pageOrder;
        public long size = 0;
        public int imageType;
        public int imageQuality;
        public int width, height;
        public int downloadFlag;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || PictureItem.class != obj.getClass()) return false;

            PictureItem that = (PictureItem) obj;

            return pageOrder == that.pageOrder;
        }

        @Override
        public int hashCode() {
            return pageOrder;
        }

        @Override
        public int compareTo(@NonNull PictureItem o) {
            // Sorts ascending by pageOrder: page 3 against page 5 gives -2, so page 3 comes first;
            // equal orders give 0, matching equals.
            return this.pageOrder - o.pageOrder;
        }
    }
