/*
 * Camera control bar that switches between a capture state and a confirm state and passes button
 * taps on to two listeners. The shutter tap goes to the CaptureLisenter, while cancel, confirm and
 * the album controls go to the TypeLisenter. The layout starts in the capture state. Calling
 * showConfirmBtn switches it to the confirm state, and either cancel or confirm switches it back.
 */
package org.velreren.basecore.widget.customcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.velreren.basecore.widget.customcamera.lisenter.CaptureLisenter;
import org.velreren.basecore.widget.customcamera.lisenter.TypeLisenter;
import org.velreren.widget.R;

public class CaptureLayout extends RelativeLayout implements View.OnClickListener{
    private ImageView btn_capture;
    private ImageView btn_cancel;
    private ImageView btn_confirm;
    private ImageView btn_album;
    private View view_album;

    private CaptureLisenter captureLisenter;

    private TypeLisenter typeLisenter;

    /**
     * Chooses whether the capture state shows the album thumbnail or its placeholder view. It is
     * only set by setAlbumBitmap, so the constructor's first showCaptureBtn always shows the
     * placeholder.
     */
    private boolean hasAlbum;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.camera_operate_layout, this);
        initView();
        showCaptureBtn();
    }

    private void initView() {
        // Clears the flag that makes ViewGroups skip their own drawing, so this layout's onDraw is
        // called.
        setWillNotDraw(false);

        btn_capture = findViewById(R.id.btn_capture);
        btn_capture.setOnClickListener(this);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        btn_album = findViewById(R.id.btn_album);
        btn_album.setOnClickListener(this);

        view_album = findViewById(R.id.view_album);
        view_album.setOnClickListener(this);
    }

    public void setCaptureLisenter(CaptureLisenter captureLisenter) {
        this.captureLisenter = captureLisenter;
    }


    public void setTypeLisenter(TypeLisenter typeLisenter){
        this.typeLisenter = typeLisenter;
    }


    private void showCaptureBtn() {
        btn_cancel.setVisibility(GONE);
        btn_confirm.setVisibility(GONE);
        btn_capture.setVisibility(VISIBLE);

        // At most one of the two album controls is visible, and both send the same toAlbum
        // callback.
        if (hasAlbum) {
            btn_album.setVisibility(VISIBLE);
            view_album.setVisibility(GONE);
        } else {
            btn_album.setVisibility(GONE);
            view_album.setVisibility(VISIBLE);
        }
    }

    public void showConfirmBtn() {
        btn_cancel.setVisibility(VISIBLE);
        btn_confirm.setVisibility(VISIBLE);
        btn_capture.setVisibility(GONE);
        btn_album.setVisibility(GONE);
        view_album.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_capture == view.getId()) {
            if (captureLisenter != null) {
                captureLisenter.takePictures();
            }
        } else if (R.id.btn_cancel == view.getId()) {
            if (typeLisenter != null) {
                typeLisenter.cancel();
            }
            // After cancel or confirm the bar goes back to the capture state even when no listener
            // is set. Album taps leave the state unchanged.
            showCaptureBtn();
        } else if (R.id.btn_confirm == view.getId()) {
            if (typeLisenter != null) {
                typeLisenter.confirm();
            }
            showCaptureBtn();
        } else if(R.id.btn_album == view.getId() || R.id.view_album == view.getId()){
            if (typeLisenter != null) {
                typeLisenter.toAlbum();
            }
        }
    }

    public void setAlbumBitmap(Bitmap bitmap){
        // Setting the flag first means later returns to the capture state keep showing the
        // thumbnail instead of the placeholder.
        hasAlbum = true;
        if(btn_album != null){
            btn_album.setImageBitmap(bitmap);
            btn_album.setVisibility(VISIBLE);
        }
        if(view_album != null){
            view_album.setVisibility(GONE);
        }
    }
}
