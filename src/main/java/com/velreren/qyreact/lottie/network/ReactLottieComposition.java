package com.velreren.qyreact.lottie.network;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;

import java.util.Map;

/** A loaded animation: the parsed composition and the pictures its zip carried, by file name. */
public class ReactLottieComposition {
    private LottieComposition lottieComposition;
    private Map<String, Bitmap> images;

    public LottieComposition getLottieComposition() {
        return lottieComposition;
    }

    public void setLottieComposition(LottieComposition lottieComposition) {
        this.lottieComposition = lottieComposition;
    }

    public Map<String, Bitmap> getImages() {
        return images;
    }

    public void setImages(Map<String, Bitmap> images) {
        this.images = images;
    }
}
