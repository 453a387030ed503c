/*
 * Models hot search data as a list of InnerDataBean entries. Each entry has public identity fields
 * plus private image, scenario, source and click-event fields that are reached through getters and
 * setters. The click event nests an event type and a parameter object holding a comic id, so a
 * comic id is read as getClickEvent().getEventParam().getComicId(). Any step whose field was never
 * set returns null.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchHotData extends AcgSerializeBean{


    public static class InnerDataBean extends AcgSerializeBean{
        public long qipu_id;
        public String title;
        public String type;
        public int subType;

        private String imgUrl;
        /**
         * These ints default to 0 when never set, so a read value of 0 cannot be told apart from a
         * missing one.
         */
        private int scenarioId;
        private int source;
        private ClickEventBean clickEvent;

        public ClickEventBean getClickEvent() {
            return clickEvent;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getScenarioId() {
            return scenarioId;
        }

        public int getSource() {
            return source;
        }

        public void setClickEvent(ClickEventBean clickEvent) {
            this.clickEvent = clickEvent;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setScenarioId(int scenarioId) {
            this.scenarioId = scenarioId;
        }

        public void setSource(int source) {
            this.source = source;
        }

        /**
         * Prints only qipu_id, title and type. qipu_id is a long but is wrapped in single quotes
         * like the strings, so an id of 42 prints as qipu_id='42'.
         */
        @Override
        public String toString() {
            return "InnerDataBean{" +
                    "qipu_id='" + qipu_id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        public static class ClickEventBean extends AcgSerializeBean{

            private String eventType;
            private EventParamBean eventParam;

            public EventParamBean getEventParam() {
                return eventParam;
            }

            public String getEventType() {
                return eventType;
            }

            public void setEventParam(EventParamBean eventParam) {
                this.eventParam = eventParam;
            }

            public void setEventType(String eventType) {
                this.eventType = eventType;
            }

            public static class EventParamBean extends AcgSerializeBean{

                private String comicId;

                public String getComicId() {
                    return comicId;
                }

                public void setComicId(String comicId) {
                    this.comicId = comicId;
                }
            }
        }
    }

    /**
     * Prints the data list through the list's own toString, which calls InnerDataBean.toString for
     * each entry; a null list prints as data=null.
     */
    @Override
    public String toString() {
        return "DataBean{" +
                ", data=" + data +
                '}';
    }

    public List<InnerDataBean> data;
}
