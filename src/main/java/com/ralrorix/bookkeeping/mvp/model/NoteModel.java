/*
 * Client for the notes server. Each public method names a path, a bean class and the form fields,
 * and passes them to request. request posts a form to BASE_URL plus the path on one shared
 * OkHttpClient. The body is parsed with Gson only when the HTTP status is successful. deliver then
 * posts to the main looper, calling onSuccess when a bean came out and onFailure otherwise, with
 * the body text or the exception message. Calls are asynchronous, so answers can arrive in any
 * order.
 */
package com.ralrorix.bookkeeping.mvp.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralrorix.bookkeeping.bean.DeleteBean;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.bean.NoteDetailBean;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.bean.TimeListBean;
import com.ralrorix.bookkeeping.bean.UpdateListBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The notes server's calls. Each one posts its form to BASE_URL + path and hands the answer, parsed
 * into its bean, to the CallBack on the main thread.
 */
public class NoteModel {

    /**
     * 服务器地址
     */
    public static String BASE_URL = System.getProperty("notes.server", "http://127.0.0.1:8080/");

    /**
     * Made on the first getInstant; it holds no state of its own, since every call goes through
     * the static request.
     */
    private static NoteModel instant;
    /**
     * One client serves all calls, so connections are pooled; connecting gives up after 10 s and
     * reading after 20 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static NoteModel getInstant() {
        if (instant == null) {
            instant = new NoteModel();
        }
        return instant;
    }

    public void getNoteList(int page, CallBack callBack) {
        request("note/list", NoteListBean.class, callBack, "page", String.valueOf(page));
    }

    public void getCollectionList(int page, CallBack callBack) {
        request("note/collection", NoteListBean.class, callBack, "page", String.valueOf(page));
    }

    public void getCategoryList(int page, String categoryId, CallBack callBack) {
        request("note/category", NoteListBean.class, callBack, "page", String.valueOf(page), "categoryId", categoryId);
    }

    public void getQueryList(int page, String keyword, CallBack callBack) {
        request("note/query", NoteListBean.class, callBack, "page", String.valueOf(page), "keyword", keyword);
    }

    /**
     * @param date the day, "2026-3-5" or "2026-03-05"
     */
    public void getTileNoteList(String date, CallBack callBack) {
        request("note/day", NoteListBean.class, callBack, "date", date);
    }

    public void getTimeList(int year, int month, CallBack callBack) {
        request("note/days", TimeListBean.class, callBack, "year", String.valueOf(year), "month", String.valueOf(month));
    }

    public void getAddNoteInfo(String categoryId, String title, String content, CallBack callBack) {
        request("note/add", NoteDetailBean.class, callBack, "categoryId", categoryId, "title", title, "content", content);
    }

    public void getEditNoteInfo(String id, String categoryId, String title, String content, CallBack callBack) {
        request("note/edit", NoteDetailBean.class, callBack, "id", id, "categoryId", categoryId, "title", title, "content", content);
    }

    public void getDeleteNoteInfo(String id, CallBack callBack) {
        request("note/delete", DeleteBean.class, callBack, "id", id);
    }

    /**
     * @param isCollection 1 收藏, 0 取消收藏
     */
    public void getIsCollection(String id, int isCollection, CallBack callBack) {
        request("note/collect", DeleteBean.class, callBack, "id", id, "iscollection", String.valueOf(isCollection));
    }

    public void getLabelList(CallBack callBack) {
        request("label/list", LabelListBean.class, callBack);
    }

    public void getAddLabel(String labelName, String imgId, CallBack callBack) {
        request("label/add", NoteDetailBean.class, callBack, "name", labelName, "imgId", imgId);
    }

    public void getEditLabel(String id, String imgId, String labelName, CallBack callBack) {
        request("label/edit", NoteDetailBean.class, callBack, "id", id, "imgId", imgId, "name", labelName);
    }

    public void getDeleteLabel(String id, CallBack callBack) {
        request("label/delete", DeleteBean.class, callBack, "id", id);
    }

    public void getFeedback(String content, CallBack callBack) {
        request("feedback", DeleteBean.class, callBack, "content", content);
    }

    public void getUpdateList(String packageName, CallBack callBack) {
        request("update", UpdateListBean.class, callBack, "packageName", packageName);
    }

    /**
     * Posts the name/value pairs and parses the answer into type.
     */
    static void request(String path, final Class<?> type, final CallBack callBack, String... params) {
        FormBody.Builder body = new FormBody.Builder();
        // params runs name, value, name, value; for example, ("page", "2", "keyword", "tea")
        // becomes page=2&keyword=tea. An odd count makes params[i + 1] run past the end.
        for (int i = 0; i < params.length; i += 2) {
            // FormBody rejects a null name or value, so every argument passed by the public
            // methods must be non-null.
            body.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(BASE_URL + path).post(body.build()).build();
        // enqueue runs the call on OkHttp's own threads, so both callbacks below run off the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage can be null; String.valueOf turns it into the text "null".
                deliver(callBack, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object info = null;
                String string;
                try {
                    // The body is read before the status check, so a failed status still carries
                    // its text to onFailure.
                    string = response.body().string();
                    if (response.isSuccessful()) {
                        // Gson returns null for an empty body, which then lands in onFailure like
                        // a failed status.
                        info = new Gson().fromJson(string, type);
                    }
                } catch (IOException | JsonParseException e) {
                    // On a read or parse error, info stays null and the exception text replaces
                    // the body.
                    string = String.valueOf(e.getMessage());
                } finally {
                    // Closing in finally frees the connection whichever branch ran.
                    response.close();
                }
                deliver(callBack, info, string);
            }
        });
    }

    /**
     * On the main thread: onSuccess with the bean, or onFailure when there is none.
     */
    private static void deliver(final CallBack callBack, final Object info, final String msg) {
        // Posting to the main looper moves the CallBack onto the UI thread, where views may be
        // touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    callBack.onFailure(msg);
                } else {
                    // isSuccess is always true here, since a missing bean always goes to
                    // onFailure.
                    callBack.onSuccess(info, true, msg);
                }
            }
        });
    }
}
