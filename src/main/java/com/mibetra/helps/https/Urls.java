package com.mibetra.helps.https;

import com.mibetra.helps.entity.CompositionKind;

import java.util.List;

/**
 * The backend's address (a setting: the start and the tests point it at their server; it ends in
 * "/") and the composition kinds loaded from it at start.
 */
public class Urls {

    public static String BASE_URL = "http://api.example/";

    public static List<CompositionKind.DataBean.GradeBean> Grade;
    public static List<CompositionKind.DataBean.TypeBean> Type;
    public static List<CompositionKind.DataBean.LevelBean> Level;
    public static List<CompositionKind.DataBean.WordBean> Word;
}
