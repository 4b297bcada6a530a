/*
 * Replacement for the Youdao OCR question-search SDK (com.youdao.ocr.question): a failed search.
 */
package com.youdao.ocr.question;

/**
 * Why a search failed: code 0 means nothing was found, -1 no answer from the service, -2 an answer
 * that could not be read, any other code is the service's errorCode.
 */
public class OcrErrorCode {

    public static final OcrErrorCode NOTHING_FOUND = new OcrErrorCode(0, "nothing found");

    private final int code;
    private final String message;

    public OcrErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
