/*
 * Splash-screen activity that installs MultiDex on a background thread, signals the caller through
 * the Messenger passed in the intent extra "MESSENGER", then finishes and ends the process with
 * System.exit(0). The back key is ignored so the screen stays up while the install runs, and the
 * splash logo bitmap is recycled in onDestroy.
 */
package com.iqiyi.acg.multidex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;

import com.iqiyi.acg.R;

public class AcgMultiDexInstallActivity extends Activity {
    private ImageView splashLogo;
    /**
     * The image is detached from the view before recycle(), so the ImageView never draws a
     * recycled bitmap.
     */
    private void recycleLogoBitmap(){
        if(splashLogo != null){
            Drawable drawable = splashLogo.getDrawable();
            if(drawable instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                if(bitmap != null && !bitmap.isRecycled()) {
                    splashLogo.setImageBitmap(null);
                    bitmap.recycle();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLogo = (ImageView) findViewById(R.id.splash_logo);
        Intent data = getIntent();
        MultiDexInstallThread multiDexInstallThread =
                new MultiDexInstallThread((Messenger) data.getParcelableExtra("MESSENGER"));
        multiDexInstallThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleLogoBitmap();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private class MultiDexInstallThread extends Thread {
        Messenger messenger;

        MultiDexInstallThread(Messenger messenger) {
            this.messenger = messenger;
        }

        @Override
        public void run() {
            try {
                // 安装 MultiDex 后通知调用方
                android.support.multidex.MultiDex.install(getApplication());

                // The empty Message is sent only if install() returns normally. An exception from
                // install or send is printed and skipped, and finish() and exit still run.
                Message message = new Message();
                messenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
            // Ends the process this activity runs in, whatever the outcome of the install.
            System.exit(0);
        }
    }
}
