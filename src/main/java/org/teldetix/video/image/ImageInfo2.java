/*
 * Holds an image's width, height and url. The constructor is private and there are no setters, so
 * instances come only from the nested Builder. Any value never set on the builder stays 0 or null.
 */
package org.teldetix.video.image;

public class ImageInfo2 {
    private int width;
    private int height;
    private String url;

    public static class Builder {
        private int width;
        private int height;
        private String url;

        public Builder() {
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Copies the builder's current values into a new instance, so the builder can be reused
         * and later changes to it do not reach objects already built.
         */
        public ImageInfo2 build() {
            ImageInfo2 info = new ImageInfo2();
            info.height = this.height;
            info.width = this.width;
            info.url = this.url;
            return info;
        }
    }

    @Override
    public String toString() {
        return "width:"+width+", height:"+height+", url:"+url;
    }

    private ImageInfo2() {
    }
}
