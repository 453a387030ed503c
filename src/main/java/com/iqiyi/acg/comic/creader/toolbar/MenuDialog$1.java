/*
 * Observer of a single Boolean result for MenuDialog that stores its Disposable on the dialog when
 * subscribed and disposes and clears it on completion or error. On true it starts the dialog
 * callback's download, but only when the network is available; otherwise it shows a network error
 * toast. On false it shows a fixed toast instead.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class MenuDialog$1 implements Observer<Boolean> {
    final /* synthetic */ MenuDialog this$0;

    MenuDialog$1(final MenuDialog this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onComplete() {
        this.this$0.disposable.dispose();
        this.this$0.disposable = null;
    }

    @Override
    public void onError(Throwable throwable) {
        this.this$0.disposable.dispose();
        this.this$0.disposable = null;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.this$0.disposable = disposable;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        // A null dialog context ends handling before any toast or download.
        if (this.this$0.context == null) {
            return;
        }
        if (aBoolean) {
            if (!NetUtils.isNetworkAvailable(this.this$0.context)) {
                ToastUtils2.showToast(this.this$0.context, R.string.read_reload_network_error);
                return;
            }
            this.this$0.callback.onDownLoad();
        } else {
            ToastUtils2.showToast(this.this$0.context, "\u8bf7\u5230\u8bbe\u7f6e-\u5e94\u7528-\u6743\u9650\u4e2d\u5f00\u542f\u5b58\u50a8\u6743\u9650");
        }
    }
}
