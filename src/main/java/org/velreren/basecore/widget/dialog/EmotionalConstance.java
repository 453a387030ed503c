/*
 * Picks day or night variants of dialog icon URLs. Each getter asks ThemeUtils whether the app is
 * in night mode. It returns the same-named constant from DarkModeIcon when it is, and from
 * LightModeIcon otherwise. A null context always gives the light variant without consulting the
 * theme. The two nested classes hold only string constants, one per icon kind.
 */
package org.velreren.basecore.widget.dialog;

import android.content.Context;

import org.velreren.context.theme.ThemeUtils;

public class EmotionalConstance {

    /**
     * A null context skips the theme check and falls back to the light icon; every getter below
     * follows this same pattern.
     */
    public static String getLogOutIcon(Context context){
        if(context == null)
            return LightModeIcon.LOG_OUT;
        if(ThemeUtils.isAppNightMode(context)){
            return DarkModeIcon.LOG_OUT;
        }else{
            return LightModeIcon.LOG_OUT;
        }
    }

    public static String getLocationIcon(Context context){
        if(context == null)
            return LightModeIcon.LOCATION;
        if(ThemeUtils.isAppNightMode(context)){
            return DarkModeIcon.LOCATION;
        }else{
            return LightModeIcon.LOCATION;
        }
    }


    public static String getSubscribeIcon(Context context){
        if(context == null)
            return LightModeIcon.SUBSCRIBE;
        if(ThemeUtils.isAppNightMode(context)){
            return DarkModeIcon.SUBSCRIBE;
        }else{
            return LightModeIcon.SUBSCRIBE;
        }
    }

    public static String getPushIcon(Context context){
        if(context == null)
            return LightModeIcon.PUSH;
        if(ThemeUtils.isAppNightMode(context)){
            return DarkModeIcon.PUSH;
        }else{
            return LightModeIcon.PUSH;
        }
    }

    /**
     * The constant keeps the spelling MULTI_DEVISE in both classes, so renaming it means changing
     * both.
     */
    public static String getMultiDeviceIcon(Context context){
        if(context == null)
            return LightModeIcon.MULTI_DEVISE;
        if(ThemeUtils.isAppNightMode(context)){
            return DarkModeIcon.MULTI_DEVISE;
        }else{
            return LightModeIcon.MULTI_DEVISE;
        }
    }

    public static String getCelebrateIcon(Context context){
        if(context == null)
            return LightModeIcon.CELEBRATE;
        if(ThemeUtils.isAppNightMode(context)){
            return DarkModeIcon.CELEBRATE;
        }else{
            return LightModeIcon.CELEBRATE;
        }
    }

    /**
     * The class is not static, but its members are compile-time constants reached through the
     * class name, so no enclosing instance is needed.
     */
    public  class LightModeIcon {
        /**
         * TEEN has no getter here and is read directly from the class by its name.
         */
        public final static String TEEN = "http://pic3.images.example/common/20200921/f054d8eb42ac4022aeb81dc3e8bcba9e.png";

        public final static String LOG_OUT = "http://pic3.images.example/common/20200922/4919fb0ddf894a8588b850b81f245fa0.png";

        public final static String MULTI_DEVISE = "http://pic0.images.example/common/20200922/a2f520aa476b45cbbdb941a8a4dce199.png";

        public final static String LOCATION = "http://pic1.images.example/common/20200921/daee4a9f4bdf49a28afaa715fcb63c21.png";

        public final static String SUBSCRIBE = "http://pic1.images.example/common/20200921/6af16bbf6f8a4e0981b10f927c6b235b.png";

        public final static String PUSH = "http://pic1.images.example/common/20200921/644946ea7c86447cab85cda659616b4b.png";

        public final static String CELEBRATE = "http://pic0.images.example/common/20200921/d4d2d8bbbcf0480f81189388817e3f22.png";

    }

    /**
     * The names match LightModeIcon one to one, so each getter picks its pair by name; a new icon
     * needs a constant in both classes.
     */
    public  class DarkModeIcon {
        public final static String TEEN = "http://pic2.images.example/common/20200921/5bb1b957f52649d2b48859c2c6db67c2.png";
        public final static String LOG_OUT = "http://pic2.images.example/common/20200922/7dc2cd413fc24d54946c38510ce9d6a7.png";

        public final static String MULTI_DEVISE = "http://pic1.images.example/common/20200922/1e2b14b9c16c4f40858900e4c48bf348.png";

        public final static String LOCATION = "http://pic3.images.example/common/20200921/6bc3fb09fe2e49a18510d8274730243e.png";

        public final static String SUBSCRIBE = "http://pic0.images.example/common/20200921/1466d071f5c342b2bbe536fb4d377d6d.png";

        public final static String PUSH = "http://pic3.images.example/common/20200921/8e3cbef3ece44db6963449d08043462b.png";

        public final static String CELEBRATE = "http://pic2.images.example/common/20200921/432bebbc174342459aa91da3fd27a698.png";
    }

}
