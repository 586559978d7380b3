/*
 * Sends a blocking multipart form POST with a single packageName field to the given URL through
 * OkHttp, and returns the response body as a string.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Context;
import android.util.Log;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

public class NetworkRequest {

    public static String post(Context context, String url, String packagename){

        String responseStr = null;


        try {
            OkHttpClient client = new OkHttpClient();

            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("packageName", packagename)
                    .build();


            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            // execute blocks the calling thread until the reply arrives, so callers run it off the
            // main thread; the whole body is read into one string.
            responseStr = client.newCall(request).execute().body().string();


            Log.i("responseStr", "responseStr:" + responseStr);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Still null when an IOException was thrown before the body was read.
        return responseStr;
    }
}
