/*
 * Gson-filled answer of the composition kinds request, carrying four lists of id and name pairs
 * that the composition pages filter by. RequestManager.compositionKind passes it on only when code
 * is 1. Urls holds static fields of the same four list types, and GradleSchoolAdapter shows the
 * grade, word and type lists in its picker grid.
 */
package com.mibetra.helps.entity;

import java.util.List;

/**
 * Answer of the composition kinds request: the grades, genres (types), levels and word counts the
 * composition lists filter by.
 */
public class CompositionKind {

    /**
     * 1 means success; other values reach onCompositionKindFail along with msg.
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

    /**
     * The four lists share one shape (id, name) but are separate classes, so GradleSchoolAdapter
     * tells them apart with instanceof.
     */
    public static class DataBean {
        /**
         * A list stays null if the answer omits it, because Gson leaves absent fields unset.
         */
        private List<GradeBean> grade;
        private List<TypeBean> type;
        private List<LevelBean> level;
        private List<WordBean> word;

        public List<GradeBean> getGrade() {
            return grade;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public List<LevelBean> getLevel() {
            return level;
        }

        public List<WordBean> getWord() {
            return word;
        }

        public static class GradeBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class TypeBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class LevelBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class WordBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
