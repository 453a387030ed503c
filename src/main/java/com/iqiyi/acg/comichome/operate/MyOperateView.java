/*
 * Inflates the operate layout into a RelativeLayout and shows one image in it. Every constructor
 * ends in the three-argument one, which inflates the layout and loads a fixed image address into
 * the view found by id. The image is therefore set as soon as the view is built.
 */
package com.iqiyi.acg.comichome.operate;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;

public class MyOperateView extends RelativeLayout {
    private final Context context;
    private SimpleDraweeView imageView;

    public MyOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public MyOperateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyOperateView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_operate_view, this);
        imageView = findViewById(R.id.viewImg);

        loadImage("https://www.baidu.com/img/bd_logo1.png?where=super", imageView);
    }

    /**
     * Parses the string into a Uri and hands it to the drawee view, which loads the image itself.
     * The method is static, so it does not use this view's context.
     */
    public static void loadImage(String url, SimpleDraweeView imageView) {
        Uri uri = Uri.parse(url);
        imageView.setImageURI(uri);
    }
}
