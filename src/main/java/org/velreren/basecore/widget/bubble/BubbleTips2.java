/*
 * Plain text bubble tip built through its Builder, which sets the text style at construction and
 * overrides setMessage and create only to return the narrower types, so chained calls keep
 * yielding BubbleTips2.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;

/**
 * The plain text bubble tip: BubbleTips1 in its text style with no right icon.
 */
public class BubbleTips2 extends BubbleTips1 {

    public BubbleTips2(Context context) {
        super(context);
    }

    public static class Builder extends BubbleTips1.Builder {
        public Builder(Context context) {
            super(context);
            setStyle(STYLE_TEXT);
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setMessage(int message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public BubbleTips2 create() {
            // The cast throws ClassCastException unless the parent's create returns a BubbleTips2.
            return (BubbleTips2) super.create();
        }

        @Override
        protected BubbleTips1 createTips() {
            return new BubbleTips2(context);
        }
    }
}
