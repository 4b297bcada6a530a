package com.mibetra.helps.entity;

import java.util.List;

/**
 * Answer of the OCR question search: the questions found, best first.
 */
public class SearchQuestionResult {

    private List<QuestionEntity> questions;

    public List<QuestionEntity> getQuestions() {
        return questions;
    }
}
