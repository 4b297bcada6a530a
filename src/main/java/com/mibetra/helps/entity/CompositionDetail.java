/*
 * Gson-filled answer of the composition detail request. RequestManager.compositionDetail hands it
 * on only when code is 1, and CompositionDetailActivity then shows data's content.
 */
package com.mibetra.helps.entity;

/**
 * Answer of a composition detail request: the composition with its full text.
 */
public class CompositionDetail {

    /**
     * 1 means success; any other value goes to onCompositionDetailFail along with msg.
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
        private int id;
        private String name;
        private String writer;
        private String time;
        private String content;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getWriter() {
            return writer;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
