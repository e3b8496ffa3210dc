/*
 * Creates an RfidViewModel bound to the application given at construction, whatever class is asked
 * for. The cast is unchecked, so the provider has to request RfidViewModel or a supertype of it.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the RFID screen's view model for the application.
 */
public class RfidViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public RfidViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new RfidViewModel(application);
    }
}
