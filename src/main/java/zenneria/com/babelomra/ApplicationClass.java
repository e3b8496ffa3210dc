/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package zenneria.com.babelomra;

import android.app.Application;

public class ApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
