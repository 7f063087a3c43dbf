/*
 * Looks up a Google Sign-In ID token at the token-info endpoint with a fresh OkHttpClient on the
 * background thread; the subclass's onResponse then reads the answer on the main thread, after
 * which the response is closed.
 */
package com.fenreno.timetable.user.account.task;

import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Asks Google for the account behind an ID token of Google Sign-In, off the main thread, and hands
 * the answer to {@link #onResponse(Response)} on the main thread. Nothing is handed on when the
 * request fails.
 */
public abstract class AccountInfoTask extends AsyncTask<Void, Void, Response> {

    private static final String TOKEN_INFO_URL = "https://oauth2.googleapis.com/tokeninfo";

    private final String idToken;

    public AccountInfoTask(String idToken) {
        this.idToken = idToken;
    }

    @Override
    protected Response doInBackground(Void... params) {
        final HttpUrl url = HttpUrl.get(TOKEN_INFO_URL).newBuilder()
                .addQueryParameter("id_token", idToken)
                .build();
        try {
            // OkHttp throws only for transport failures, so a refused token still arrives as a
            // Response with an error code and onResponse must check it.
            return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException e) {
            Timber.w(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            onResponse(response);
            // The body can no longer be read once closed, so onResponse has to consume it before
            // returning.
            response.close();
        }
    }

    protected abstract void onResponse(Response response);
}
