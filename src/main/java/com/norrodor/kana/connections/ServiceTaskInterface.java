package com.norrodor.kana.connections;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.ConnectionFactory;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ServiceTaskInterface {

    /**
     * Interface fields are static, so every task shares one transport and one JSON factory.
     * With the system property youtube.root set (for example http://127.0.0.1:8765/), every
     * request goes to that root instead of the API's own.
     */
    HttpTransport transport = System.getProperty("youtube.root") == null ? AndroidHttp.newCompatibleTransport()
            : new NetHttpTransport.Builder().setConnectionFactory(new ConnectionFactory() {
                @Override
                public HttpURLConnection openConnection(URL url) throws IOException {
                    return (HttpURLConnection) new URL(url.toString().replace(YouTube.DEFAULT_ROOT_URL,
                            System.getProperty("youtube.root"))).openConnection();
                }
            }).build();
    JsonFactory jsonFactory = new GsonFactory();

}
