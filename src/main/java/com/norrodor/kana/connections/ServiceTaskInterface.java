package com.norrodor.kana.connections;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

public interface ServiceTaskInterface {

    /**
     * Interface fields are static, so every task shares one transport and one JSON factory.
     */
    HttpTransport transport = AndroidHttp.newCompatibleTransport();
    JsonFactory jsonFactory = new GsonFactory();

}
