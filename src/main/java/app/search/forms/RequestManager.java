/*
 * Builds one Volley request queue for the whole process, plus an image loader that uses it.
 * getInstance is synchronized so that concurrent first calls still create a single instance. The
 * image loader caches bitmaps in memory by URL, keeping at most 20 and evicting the least recently
 * used. addToRequestQueue hands requests to the shared queue.
 */
package app.search.forms;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide singleton. Only the application context of the first getInstance call is kept, and later
 * contexts are ignored.
 */
public class RequestManager {
    private static RequestManager instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static Context appContext;

    private RequestManager(Context context) {
        appContext = context.getApplicationContext();
        // appContext must be set before this call, because getRequestQueue builds the queue from
        // it.
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(
                requestQueue,
                new ImageLoader.ImageCache() {
                    // The limit of 20 counts entries, since sizeOf is not overridden.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
