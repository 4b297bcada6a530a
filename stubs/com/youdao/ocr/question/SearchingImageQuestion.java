/*
 * Replacement for the Youdao OCR question-search SDK (com.youdao.ocr.question): posts the signed
 * request that OCRParameters builds to the question-search service and reports its answer.
 */
package com.youdao.ocr.question;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Searches a question by its photo. The service answers {"errorCode":"0","questions":[...]} or
 * {"errorCode":"<code>"}.
 */
public class SearchingImageQuestion {

    /**
     * Address of the question-search service (a setting: the start and the tests point it at the
     * stub server).
     */
    public static String serviceUrl = "http://ocr.example/ocr/question";

    private final OCRParameters parameters;

    private SearchingImageQuestion(OCRParameters parameters) {
        this.parameters = parameters;
    }

    public static SearchingImageQuestion getInstance(OCRParameters parameters) {
        return new SearchingImageQuestion(parameters);
    }

    /**
     * Sends the base64 image within the parameters' timeout. The listener gets the answer's JSON
     * when it holds questions, otherwise an error (NOTHING_FOUND for an empty answer).
     */
    public void startSearching(String base64, final OCRListener listener) {
        // The URL generator and the signature need no context here.
        String query = parameters.buildQuery(null, base64);
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(parameters.getTimeout(), TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(serviceUrl)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), query))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(new OcrErrorCode(-1, "network error"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JsonObject answer;
                try {
                    answer = new JsonParser().parse(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    listener.onError(new OcrErrorCode(-2, "bad answer"));
                    return;
                }
                String errorCode = answer.has("errorCode") ? answer.get("errorCode").getAsString() : "-2";
                if (!"0".equals(errorCode)) {
                    listener.onError(new OcrErrorCode(Integer.parseInt(errorCode), "service error"));
                    return;
                }
                JsonElement questions = answer.get("questions");
                if (questions == null || !questions.isJsonArray() || ((JsonArray) questions).size() == 0) {
                    listener.onError(OcrErrorCode.NOTHING_FOUND);
                } else {
                    listener.onResult(body);
                }
            }
        });
    }
}
