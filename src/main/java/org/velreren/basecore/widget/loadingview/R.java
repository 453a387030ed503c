package org.velreren.basecore.widget.loadingview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int auto_animation = 0x7f040048;
        public static final int color_round = 0x7f0400c4;
        public static final int padding_vertical = 0x7f040241;
        public static final int size = 0x7f0402b1;
        public static final int static_play = 0x7f0402cb;
        public static final int stroke_width = 0x7f0402d1;

        private attr() {}
    }
    public static final class string {
        public static final int loading_tint = 0x7f100277;
        public static final int small_loading_tint = 0x7f1008a4;

        private string() {}
    }
    public static final class styleable {
        public static final int[] CircleLoadingView = { 0x7f040048, 0x7f0400c4, 0x7f040241, 0x7f0402b1, 0x7f0402cb, 0x7f0402d1 };
        public static final int CircleLoadingView_auto_animation = 0;
        public static final int CircleLoadingView_color_round = 1;
        public static final int CircleLoadingView_padding_vertical = 2;
        public static final int CircleLoadingView_size = 3;
        public static final int CircleLoadingView_static_play = 4;
        public static final int CircleLoadingView_stroke_width = 5;
        // SpinLoadingView reads Lottie's own attributes: the served Lottie's styleable as aapt numbers it
        public static final int[] LottieAnimationView = com.airbnb.lottie.R.styleable.LottieAnimationView;
        public static final int LottieAnimationView_lottie_autoPlay = com.airbnb.lottie.R.styleable.LottieAnimationView_lottie_autoPlay;
        public static final int LottieAnimationView_lottie_fileName = com.airbnb.lottie.R.styleable.LottieAnimationView_lottie_fileName;

        private styleable() {}
    }
}
