/*
 * Debug screen that launches a share through ShareModule2 with fixed sample content. The layout's
 * check boxes choose the target platforms and its radio buttons choose the kind of content.
 * Tapping the share button runs doShare, which collects platform keys and calls the matching share
 * method. Each share method fills a ShareParams.Builder with the title, description, image and
 * link that kind needs. It then attaches a result listener that reports the outcome, applies the
 * platform or paopao choice, and starts the share from this activity.
 */
package com.velreren.share.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.share.R;
import com.velreren.share.ShareModule2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.share.bean.ShareParams;

/**
 * 分享组件调试页
 * 实现快速的分享入口
 */
public class ShareSdkDebugActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Bound in initView; their checked state is read only when the share button is tapped.
     */
    private RadioButton videoRadio, webpageRadio, imgRadio, gifRadio, textRadio, miniAppRadio;
    /**
     * Each box except showPaopaoCheck adds one platform key. showPaopaoCheck matters only when no
     * platform box is ticked.
     */
    private CheckBox wechatCheck, sinaCheck, wechatPyqCheck, qqCheck, qqZoneCheck, paopaoCheck, showPaopaoCheck;

    private TextView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_for_share_sdk);
        initView();
    }

    /**
     * Only the share button gets a listener; the boxes and radios are polled in doShare rather
     * than observed.
     */
    private void initView() {
        videoRadio = (RadioButton) findViewById(R.id.share_type_video);
        webpageRadio = (RadioButton) findViewById(R.id.share_type_webpage);
        imgRadio = (RadioButton) findViewById(R.id.share_type_img);
        gifRadio = (RadioButton) findViewById(R.id.share_type_gif);
        miniAppRadio = (RadioButton) findViewById(R.id.share_type_mini_app);
        textRadio = (RadioButton) findViewById(R.id.share_type_text);
        shareButton = (TextView) findViewById(R.id.share);
        wechatCheck = (CheckBox) findViewById(R.id.wx);
        wechatPyqCheck = (CheckBox) findViewById(R.id.wxpyq);
        qqCheck = (CheckBox) findViewById(R.id.qq);
        qqZoneCheck = (CheckBox) findViewById(R.id.qqzone);
        sinaCheck = (CheckBox) findViewById(R.id.wb);
        paopaoCheck = (CheckBox) findViewById(R.id.paopao);
        showPaopaoCheck = (CheckBox) findViewById(R.id.showPaoPao);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share) {
            doShare();
        }
    }

    private void doShare() {
        // Keys are added in this fixed order no matter which order the boxes were ticked in, so
        // ticking the last box and then the first still puts the first box's key at index 0.
        List<String> platform = new ArrayList<>();
        if (wechatCheck.isChecked()) {
            platform.add("wechat");
        }
        if (wechatPyqCheck.isChecked()) {
            platform.add("wechat_pyq");
        }
        if (qqCheck.isChecked()) {
            platform.add("qq");
        }
        if (qqZoneCheck.isChecked()) {
            platform.add("qqzone");
        }
        if (sinaCheck.isChecked()) {
            platform.add("sina");
        }
        if (paopaoCheck.isChecked()) {
            platform.add("paopao");
        }
        DebugLog.i("ShareComponetSdkDebugAc", "platform=" + platform);
        boolean showPaopao = showPaopaoCheck.isChecked();
        // The first checked radio in this order wins; if none is checked, no share method runs and
        // nothing starts.
        if (videoRadio.isChecked()) {
            shareVideo(platform, showPaopao);
        } else if (imgRadio.isChecked()) {
            shareImage(platform, showPaopao);
        } else if (webpageRadio.isChecked()) {
            shareWebpage(platform, showPaopao);
        } else if (gifRadio.isChecked()) {
            shareGif(platform, showPaopao);
        } else if (textRadio.isChecked()) {
            shareText(platform, showPaopao);
        }else if (miniAppRadio.isChecked()){
            shareMiniApp(platform,showPaopao);
        }
    }

    private void shareGif(List<String> platform, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的动图");
        builder.description("分享的动图内容");
        String imgUrl = "http://img.example/image/video_cover.jpg";
        builder.imgUrl(imgUrl);
        builder.shareType("gif");
        // callback
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String s, String s1) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s=" + s, "s1=" + s1);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是" + s + s1, Toast.LENGTH_SHORT).show();
            }
        });
        // A non-empty platform list limits the share to those keys and ignores showPaopao. Only
        // with an empty list does a ticked showPaopao box add paopao to the list.
        if (platform.size() > 0) {
            builder.orderPlatfroms(platform.toArray(new String[platform.size()]));
        } else if (showPaopao) {
            builder.showPaopao(true);
        }
        ShareParams shareParams = builder.build();
        ShareModule2.startShare(this, shareParams);
    }

    /**
     * Same steps as shareGif, differing only in the title, the description and the "image" type.
     */
    private void shareImage(List<String> platform, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的图片");
        builder.description("分享的图片内容");
        String imgUrl = "http://img.example/image/video_cover.jpg";
        builder.imgUrl(imgUrl);
        builder.shareType("image");
        // callback
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String s, String s1) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s=" + s, "s1=" + s1);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是" + s + s1, Toast.LENGTH_SHORT).show();
            }
        });
        // Same platform rule as the other kinds: explicit keys take priority over the paopao flag.
        if (platform.size() > 0) {
            builder.orderPlatfroms(platform.toArray(new String[platform.size()]));
        } else if (showPaopao) {
            builder.showPaopao(true);
        }
        builder.build();
        ShareModule2.startShare(this, builder.build());
    }

    /**
     * Unlike the image and gif kinds, this one also sets a link for the share.
     */
    private void shareWebpage(List<String> platform, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的网页");
        builder.description("分享的网页内容");
        String imgUrl = "http://pic.example/common/logo.png";
        builder.imgUrl(imgUrl);
        builder.url("http://www.baidu.com");
        builder.shareType("webpage");
        // callback
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String s, String s1) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s=" + s, "s1=" + s1);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是" + s + s1, Toast.LENGTH_SHORT).show();
            }
        });
        if (platform.size() > 0) {
            builder.orderPlatfroms(platform.toArray(new String[platform.size()]));
        } else if (showPaopao) {
            builder.showPaopao(true);
        }
        builder.build();
        ShareModule2.startShare(this, builder.build());
    }

    /**
     * Video shares set both a cover image and a page link, and are the only kind here that also
     * logs which share item was tapped.
     */
    private void shareVideo(List<String> platform, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的视频");
        builder.description("分享的视频内容");
        String imgUrl = "http://img.example/image/video_cover.jpg";
        builder.imgUrl(imgUrl);
        builder.url("http://m.video.example/v_19rw6qb4po.html?key=SHARE_KEY_PLACEHOLDER&msrc=3_31_56&aid=212447801&tvid=11298454000&cid=2&identifier=weixinv1&ftype=27&subtype=1&vip_pc=0&vip_tpc=1&isrd=1");
        builder.shareType("video");
        // callback
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String s, String s1) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s=" + s, "s1=" + s1);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是" + s + s1, Toast.LENGTH_SHORT).show();
            }
        });

        // clickListener
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
            @Override
            public void onShareItemClick(String s) {
                // A null key would throw here, because a switch on a String dereferences it. Keys
                // with no case, such as "paopao", fall through silently and log nothing.
                switch (s) {
                    case "wechat": {
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=wx");
                        break;
                    }
                    case "wechat_pyq": {
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=wxpyq");
                        break;
                    }
                    case "qqzone": {
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=qqzone");
                        break;
                    }
                    case "qq": {
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=qq");
                        break;
                    }
                    case "sina": {
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=sina");
                        break;
                    }
                }
            }
        });
        // only show these
        if (platform.size() > 0) {
            // 指定分享的平台
            builder.orderPlatfroms(platform.toArray(new String[platform.size()]));
        } else if (showPaopao) {
            // 分享列表中包括泡泡
            builder.showPaopao(true);
        }
        ShareParams shareParams = builder.build();
        ShareModule2.startShare(this, shareParams);
    }

    /**
     * Text shares set only a title and a type, with no description, image or link.
     */
    private void shareText(List<String> platform, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的文本");
        builder.shareType("text");
        // callback
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String s, String s1) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s=" + s, "s1=" + s1);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是" + s + s1, Toast.LENGTH_SHORT).show();
            }
        });
        // With no platform ticked and showPaopao unset, neither call is made and the builder keeps
        // its own default list.
        if (platform.size() > 0) {
            builder.orderPlatfroms(platform.toArray(new String[platform.size()]));
        } else if (showPaopao) {
            builder.showPaopao(true);
        }
        builder.build();
        ShareModule2.startShare(this, builder.build());
    }

    private void shareMiniApp(List<String> platform, boolean showPaopao) {
        // The mini-app path and cover image travel in a Bundle under the "mini_app_path" and
        // "mini_app_img_url" keys, separate from the builder's own image and link.
        Bundle miniBundle = new Bundle();
        String path = "pages/video/video?qipuId=11298454000&aid=212447801&vfm=m_392_jxf";
        String imgUrl = "http://img.example/image/mini_app_cover.jpg";
        miniBundle.putString("mini_app_path", path);
        miniBundle.putString("mini_app_img_url", imgUrl);
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的标题");
        builder.description("分享的内容");
        builder.imgUrl("http://pic.example/common/logo.png");
        builder.url("http://www.baidu.com");
        // The type string is "video"; the mini-app data is carried by the bundle attached on the
        // next line.
        builder.shareType("video");
        builder.miniAppBundle(miniBundle);
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String s, String s1) {
                // Unlike the other kinds, this listener only shows a toast and writes no log.
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是" + s + s1, Toast.LENGTH_SHORT).show();
            }
        });
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
            @Override
            public void onShareItemClick(String s) {
                // Only a tap on the paopao item gives feedback; taps on other items are ignored.
                if ("paopao".equals(s)) {
                    ToastUtils.makeText(ShareSdkDebugActivity.this, "点击了泡泡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (platform.size() > 0) {
            builder.orderPlatfroms(platform.toArray(new String[platform.size()]));
        } else if (showPaopao) {
            builder.showPaopao(true);
        }
        ShareParams params = builder.build();
        ShareModule2.startShare(this, params);
    }

}
