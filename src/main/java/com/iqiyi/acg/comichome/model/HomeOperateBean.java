/*
 * Describes an operation panel: a background image with its width and height, plus buttons. Each
 * button has an image, a click action and a placement given by xPos, yPos, width and height. All
 * fields are private, and their getters and setters store and return values untouched, so nulls
 * and zeros pass through. Every nested type implements Serializable, so a whole instance can go
 * through Java serialization as long as the buttons list is serializable too.
 */
package com.iqiyi.acg.comichome.model;

import java.io.Serializable;
import java.util.List;

public class HomeOperateBean implements Serializable {

    /**
     * Defaults to 0 when unset; if a caller scales by bgHeight / bgWidth, a width of 0 makes that
     * division fail, so guard it first.
     */
    private int bgHeight;
    private String bgImage;
    private int bgWidth;
    /**
     * The getter returns this same list reference, so changes made through it show up in the bean.
     */
    private List<ButtonsBean> buttons;

    public int getBgHeight() {
        return bgHeight;
    }

    public String getBgImage() {
        return bgImage;
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public void setBgHeight(int bgHeight) {
        this.bgHeight = bgHeight;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    public static class ButtonsBean implements Serializable {
        /**
         * With no import in this file, this name refers to the nested ButtonsBean.ClickEventBean
         * below. It is not the runtime card action ClickEventBean used by the other beans.
         */
        private ClickEventBean clickEvent;

        private int height;
        private String image;

        private int width;
        /**
         * Plain ints with no range check; nothing here keeps a button inside the background's
         * bounds.
         */
        private int xPos;
        private int yPos;

        public ClickEventBean getClickEvent() {
            return clickEvent;
        }

        public int getHeight() {
            return height;
        }

        public String getImage() {
            return image;
        }

        public int getWidth() {
            return width;
        }

        public int getXPos() {
            return xPos;
        }

        public int getYPos() {
            return yPos;
        }

        public void setClickEvent(ClickEventBean clickEvent) {
            this.clickEvent = clickEvent;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setXPos(int xPos) {
            this.xPos = xPos;
        }

        public void setYPos(int yPos) {
            this.yPos = yPos;
        }

        /**
         * This nested ClickEventBean implements Serializable, as does ParamsBean, so a ButtonsBean
         * with a non-null clickEvent can be serialized.
         */
        public static class ClickEventBean implements Serializable {
            /**
             * An int event code and a needUid flag; both are false or 0 when unset, and params may
             * be null.
             */
            private int event;

            private boolean needUid;
            private ParamsBean params;

            public int getEvent() {
                return event;
            }

            public ParamsBean getParams() {
                return params;
            }

            public boolean isNeedUid() {
                return needUid;
            }

            public void setEvent(int event) {
                this.event = event;
            }

            public void setNeedUid(boolean needUid) {
                this.needUid = needUid;
            }

            public void setParams(ParamsBean params) {
                this.params = params;
            }

            /**
             * Holds a target url and ulink together with share title, text, image, url and gift,
             * each a nullable String.
             */
            public static class ParamsBean implements Serializable {
                private String shareGift;
                private String shareImage;

                private String shareText;
                private String shareTitle;
                private String shareUrl;

                private String ulink;

                private String url;

                public String getShareGift() {
                    return shareGift;
                }

                public String getShareImage() {
                    return shareImage;
                }

                public String getShareText() {
                    return shareText;
                }

                public String getShareTitle() {
                    return shareTitle;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public String getUlink() {
                    return ulink;
                }

                public String getUrl() {
                    return url;
                }

                public void setShareGift(String shareGift) {
                    this.shareGift = shareGift;
                }

                public void setShareImage(String shareImage) {
                    this.shareImage = shareImage;
                }

                public void setShareText(String shareText) {
                    this.shareText = shareText;
                }

                public void setShareTitle(String shareTitle) {
                    this.shareTitle = shareTitle;
                }

                public void setShareUrl(String shareUrl) {
                    this.shareUrl = shareUrl;
                }

                public void setUlink(String ulink) {
                    this.ulink = ulink;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                /**
                 * Lists the fields in a different order from their declarations; unset fields
                 * print as null.
                 */
                @Override
                public String toString() {
                    return "ParamsBean{" +
                            "url='" + url + '\'' +
                            ", shareTitle='" + shareTitle + '\'' +
                            ", shareText='" + shareText + '\'' +
                            ", shareImage='" + shareImage + '\'' +
                            ", shareUrl='" + shareUrl + '\'' +
                            ", shareGift='" + shareGift + '\'' +
                            ", ulink='" + ulink + '\'' +
                            '}';
                }
            }
        }
    }
}
