/*
 * Replacement for the Youdao OCR question-search SDK (com.youdao.ocr.question): the answer callback.
 */
package com.youdao.ocr.question;

/**
 * Receives the search's answer, on a background thread.
 */
public interface OCRListener {

    void onResult(String result);

    void onError(OcrErrorCode error);
}
