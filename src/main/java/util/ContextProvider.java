package util;

import android.content.Context;

/**
 * The application context, kept by the reader library once it is initialized with a context.
 */
public final class ContextProvider {
    private static Context context;

    private ContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
