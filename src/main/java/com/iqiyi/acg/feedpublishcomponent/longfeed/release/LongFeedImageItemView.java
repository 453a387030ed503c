/*
 * Shows one picked local image as a row of the long-post editor, laid out at screen width minus
 * 16dp per side and scaled to the image's aspect ratio. setData keeps the item, sizes the drawee,
 * loads the file path and toggles a GIF badge from the MIME type. The delete button builds a
 * confirmation dialog whose positive button dismisses it and hands the item to the hosting Context
 * when that Context implements LongFeedEditCallback, so the host, not this view, removes the item.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedEditCallback;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

public class LongFeedImageItemView extends FrameLayout
{
    Context context;
    View rootView;
    SimpleDraweeView image;
    View deleteButton;
    ImageView gifHint;

    LongFeedItemData itemData;

    Pingback2 runtimeHelper;

    /**
     * Width every image is laid out at, computed once in the constructor from the screen width at
     * that time.
     */
    int itemWidth;

    void initHelper()
    {
        if(runtimeHelper==null)
        {
            runtimeHelper=Pingback2.create();
        }
    }

    public void showDeleteDialog()
    {
        final MessageDialog dialog = new MessageDialog( context );
        dialog.setMessage("");
        dialog.setPositiveButton(R.string.delete, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // The view holds no list itself: removal only happens if the Context implements
                // LongFeedEditCallback; with any other Context the button just closes the dialog.
                if ( context != null && context instanceof LongFeedEditCallback){
                    ((LongFeedEditCallback) context).onItemDeleted(itemData);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public LongFeedImageItemView(@NonNull Context context)
    {
        this(context,null);
    }

    public LongFeedImageItemView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public LongFeedImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context=context;

        // Inflating with this as root attaches the layout to this FrameLayout, so rootView is this
        // view itself and the lookups below search its children.
        rootView= LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_image_item,this);

        image=rootView.findViewById(R.id.image);

        deleteButton=rootView.findViewById(R.id.delete);

        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                initHelper();

                if ( itemData!=null)
                {
                    ImageItem imageItem = (ImageItem)itemData.data;

                    if(imageItem!=null)
                    {
                        MimeTypeUtils.isGif(imageItem.mimeType);
                    }
                }

                showDeleteDialog();
            }
        });

        gifHint=rootView.findViewById(R.id.gif_hint);

        // Example: a 1080 px screen at density 3 gives 16dp = 48 px, so itemWidth = 1080 - 48*2 =
        // 984.
        itemWidth= ScreenUtils.getScreenWidth()- ScreenUtils2.dp2px(this.context,16.0F)*2;
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    public void setData(int position, final LongFeedItemData longFeedItemData, boolean singleImage)
    {
        itemData=longFeedItemData;

        ImageItem imageItem = (ImageItem)longFeedItemData.data;

        // Float division keeps the aspect ratio before scaling: a 1000x3000 image at itemWidth 984
        // gives 3.0*984 = 2952 px.
        int imageHeight = (int)(((float)imageItem.height/imageItem.width) * itemWidth);

        int IMAGE_HEIGHT_LIMIT=8000;

        // Very tall images are capped: 1000x10000 at width 984 would be 9840 px and is clipped to
        // 8000, while the width stays 984.
        int targetImageLayoutHeight=imageHeight>IMAGE_HEIGHT_LIMIT ? IMAGE_HEIGHT_LIMIT:imageHeight;

        image.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, targetImageLayoutHeight));

        if(imageItem!=null)
        {
            // Turns the picked file's path into a file URI string for the drawee to load.
            String imageFile = "file:///"+imageItem.path;

            image.setImageURI(imageFile);

            if( MimeTypeUtils.isGif(imageItem.mimeType))
            { //GIF
                gifHint.setVisibility(View.VISIBLE);
            }
            else
            { //Static Image
                gifHint.setVisibility(View.GONE);
            }
        }
    }
}
