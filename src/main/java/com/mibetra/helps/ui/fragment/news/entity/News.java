/*
 * A holder with private fields, getters and no setters or constructor, so its values can only be
 * filled in by reflection. A field that is not filled in stays null, and error_code stays 0.
 */
package com.mibetra.helps.ui.fragment.news.entity;

import java.util.List;

/**
 * Answer of a news channel request: error_code 0 and the channel's items under result.data.
 */
public class News {

    private String reason;
    private ResultBean result;
    /**
     * An int, so a missing code reads as 0, the success value, and the reply then looks
     * successful.
     */
    private int error_code;

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public static class ResultBean {
        /**
         * Null when the reply's result carried no data, so check before iterating.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        /**
         * One news item; the second and third thumbnails may be absent (null).
         */
        public static class Data {
            private String title;
            private String author_name;
            private String thumbnail_pic_s;
            private String thumbnail_pic_s02;
            private String thumbnail_pic_s03;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public String getThumbnail_pic_s() {
                return thumbnail_pic_s;
            }

            public String getThumbnail_pic_s02() {
                return thumbnail_pic_s02;
            }

            public String getThumbnail_pic_s03() {
                return thumbnail_pic_s03;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
