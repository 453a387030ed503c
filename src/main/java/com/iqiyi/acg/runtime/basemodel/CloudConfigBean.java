/*
 * Data holder for a cloud configuration. Nested bean classes hold each section (resources, newbie
 * and sign-in activities, red packet tasks, free read, upgrade notice, on/off switches, troc
 * text), and the outer class exposes them as public fields along with an emptyClass flag.
 * emptyClass is given through the only constructor and kept through its setter. The is...Enable
 * methods read comment_control and treat a missing section as enabled. Each class's toString
 * writes out its fields as text.
 */
package com.iqiyi.acg.runtime.basemodel;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;
import java.util.Map;

public class CloudConfigBean extends AcgSerializeBean {
    /**
     * Animation, image and banner URLs plus a loop count for animationUrl.
     */
    public static class ResourceBean extends AcgSerializeBean{
        public String animationUrl;
        public int animationLoop;
        public String imageUrl;
        public String bannerUrl;

        @Override
        public String toString() {
            return "ResourceBean{" +
                    "animationUrl='" + animationUrl + '\'' +
                    ", animationLoop=" + animationLoop +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    '}';
        }
    }

    public static class NewbieActivity extends AcgSerializeBean{
        public ResourceBean resource;
        public int status;

        @Override
        public String toString() {
            return "NewbieActivity{" +
                    "resourceBean=" + resource +
                    ", status=" + status +
                    '}';
        }
    }

    public static class SigninActivity extends AcgSerializeBean{
        public String h5_url;
        public String image_url;

        @Override
        public String toString() {
            return "SigninActivity{" +
                    "h5_url='" + h5_url + '\'' +
                    ", image_url='" + image_url + '\'' +
                    '}';
        }
    }

    /**
     * state and type are plain ints; toString wraps them in single quotes even though they are
     * numbers.
     */
    public static class RedPacketTask extends AcgSerializeBean{
        public final static int TASK_READ = 3;
        public final static int TASK_DOWNLOAD = 2;

        public int state;//任务状态
        public int type;//任务类型

        @Override
        public String toString() {
            return "RedPacketTask{" +
                    "state='" + state + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    public static class NewbieFreeRead extends AcgSerializeBean {
        /**
         * Value of status that matches the first-receipt case described in the status comment.
         */
        public final static int FIRST_TIME_RECEIVE = 1;

        public long receiveTime;//领取时间
        public long expireTime;//失效时间
        public String free_read_image;
        public String free_coupon_image;
        public int status;//【1，第一次领取】

        @Override
        public String toString() {
            return "NewbieFreeRead{" +
                    "receiveTime=" + receiveTime +
                    ", expireTime=" + expireTime +
                    ", free_read_image='" + free_read_image + '\'' +
                    ", free_coupon_image='" + free_coupon_image + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    public static class UpgradeItem extends AcgSerializeBean{
        public String content;
        public int    status;
        public String title;
        public String url;
        public String version;

        @Override
        public String toString() {
            return "UpgradeItem{" +
                    "content='" + content + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    /**
     * Values for entry_tab (1 home, 2 discover, as the entry_tab comment says). They are static
     * but not final, so they are not compile-time constants and cannot be used as switch case
     * labels.
     */
    public static int TAB_TYPE_HOME = 1;
    public static int TAB_TYPE_FIND = 2;
    /**
     * Three switches shared by danmu_control, comment_control and control; each is false unless
     * set.
     */
    public static class ControlItem extends AcgSerializeBean {
        public boolean inputBoxEnable;
        public boolean contentDisplayEnable;
        public boolean fakeWriteEnable;

        @Override
        public String toString() {
            return "ControlItem{" +
                    "inputBoxEnable=" + inputBoxEnable +
                    ", contentDisplayEnable=" + contentDisplayEnable +
                    ", fakeWriteEnable=" + fakeWriteEnable +
                    '}';
        }
    }
    public static class TrocItem extends AcgSerializeBean{
        public String config;
        public String content;
        public String domain;
        public String troc;

        @Override
        public String toString() {
            return "TrocItem{" +
                    "config='" + config + '\'' +
                    ", content='" + content + '\'' +
                    ", domain='" + domain + '\'' +
                    ", troc='" + troc + '\'' +
                    '}';
        }
    }

    /**
     * Set only through the constructor or setEmptyClass; toString prints it, but nothing else in
     * this class reads it.
     */
    private boolean emptyClass;
    /**
     * Map from string key to icon string.
     */
    public Map<String, String> cornIcon;//角标icon
    public boolean new_device;//是否新设备
    public TrocItem troc;

    public ControlItem danmu_control;//弹幕
    public ControlItem comment_control;//评论

    public ControlItem control;

    public NewbieActivity newbie_activity;//新手活动

    public SigninActivity signin_activity;//签到活动

    public List<RedPacketTask> redpacket_task;//红包任务

    public boolean comment_combination;

    public UpgradeItem upgrade;

    public NewbieFreeRead newbie_free_read;
    
    public int entry_tab;//1:首页  2:发现页
    
    /**
     * No no-argument constructor is declared, so every instance made in code must state
     * emptyClass.
     */
    public CloudConfigBean(boolean emptyClass){
        setEmptyClass(emptyClass);
    }
    

    public boolean isEmptyClass() {
        return emptyClass;
    }

    public void setEmptyClass(boolean emptyClass) {
        this.emptyClass = emptyClass;
    }


    /**
     * Returns true when comment_control is null, so a missing comment section leaves the input box
     * on; otherwise it returns the flag, which is false unless set.
     */
    public boolean isInputBoxEnable() {
        return null == comment_control || comment_control.inputBoxEnable;
    }

    /**
     * Same null-means-true rule as isInputBoxEnable, applied to contentDisplayEnable.
     */
    public boolean isContentDisplayEnable() {
        return null == comment_control || comment_control.contentDisplayEnable;
    }

    /**
     * Same rule again for fakeWriteEnable; none of the three reads danmu_control or control.
     */
    public boolean isFakeWriteEnable() {
        return null == comment_control || comment_control.fakeWriteEnable;
    }

    /**
     * Nested beans print through their own toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "CloudConfigBean{" +
                "cornIcon=" + cornIcon +
                ", new_device=" + new_device +
                ", troc=" + troc +
                ", danmu_control=" + danmu_control +
                ", comment_control=" + comment_control +
                ", control=" + control +
                ", newbie_activity=" + newbie_activity +
                ", signin_activity=" + signin_activity +
                ", redpacket_task=" + redpacket_task +
                ", newbie_free_read=" + newbie_free_read +
                ", comment_combination=" + comment_combination +
                ", upgrade=" + upgrade +
                ", entry_tab=" + entry_tab +
                ", emptyClass=" + emptyClass +
                '}';
    }
}
