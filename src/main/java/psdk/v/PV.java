/*
 * When apply() is called through Themeable, swaps certain fixed background colors for colors taken
 * from SDK settings. Only a ColorDrawable background is handled; any other drawable, or no
 * background at all, is left alone.
 */
package psdk.v;

import app.ui.dialog.Themeable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

@Deprecated
public class PV extends View implements Themeable{
    public PV(Context context) {
        super(context);
    }

    @Override
    public void apply() {
        Drawable backgroundDrawable = getBackground();
        if(backgroundDrawable instanceof ColorDrawable){
            ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable;
            // The drawable's color is compared exactly against three fixed values. The first value
            // that matches with a non-blank setting is replaced, and the remaining checks are
            // skipped.
            int color = colorDrawable.getColor();

            String pageBgColorStr = PassportManager.getSdkSettings().getPageBgColor();
            String normalBgColorStr = PassportManager.getSdkSettings().getNormalBgColor();
            String grayBgColorStr = PassportManager.getSdkSettings().getGrayBgColor();
            if(! PBUtils.isBlank(pageBgColorStr) && color == PBUtils.parseColor("#f1f1f1")){
                // setColor changes the existing drawable in place rather than setting a new
                // background.
                colorDrawable.setColor(PBUtils.parseColor(pageBgColorStr));
            }else if(! PBUtils.isBlank(normalBgColorStr) && color == PBUtils.parseColor("#e3e3e3")){
                colorDrawable.setColor(PBUtils.parseColor(normalBgColorStr));
            }else if(!PBUtils.isBlank(grayBgColorStr) && color == PBUtils.parseColor("#f0f0f0")){
                colorDrawable.setColor(PBUtils.parseColor(grayBgColorStr));
            }

        }
    }

    public PV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PV(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
