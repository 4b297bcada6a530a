/*
 * Gson-filled answer of the composition list request: a page of rows with id, name, writer and
 * time, plus the page count. ListBean also has setters because CompositionDetailActivity builds
 * rows by hand for the collection, and CollectionActivity stores those rows as JSON with Gson.
 */
package com.mibetra.helps.entity;

import java.util.List;

/**
 * Answer of a composition list request: one page of compositions and the number of pages.
 */
public class CompostionList {

    /**
     * 1 means success; other values, such as 0 for an empty filter or page, reach
     * onCompositionListFail.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Total pages for the request's filter, as the server reports it.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String name;
            private String writer;
            private String time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWriter() {
                return writer;
            }

            public void setWriter(String writer) {
                this.writer = writer;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
