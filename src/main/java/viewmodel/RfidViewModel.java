/*
 * Keeps the RFID screen's observable state and starts chip readings through the shared AppState
 * instance. readRfid stores its tag and listener so that retry can repeat the same reading. It
 * then marks loading and forwards each library callback as a ProcessingResult. The final callback
 * also clears loading and publishes any results. Values are set with postValue, so the callbacks
 * may arrive on any thread.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.documentreader.api.AppState;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import app.docreader.model.DocumentReaderResults;
import callback.ScanListener;
import transceiver.BleTransceiver;

/**
 * The RFID screen's state: a chip reading through the library (AppState.readRfid) and its
 * answers, published for the screen to show.
 */
public class RfidViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<String> hintText = new MutableLiveData<>();
    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private final MutableLiveData<DocumentReaderResults> result = new MutableLiveData<>();
    private final MutableLiveData<ProcessingResult> processingResult = new MutableLiveData<>();
    private final MutableLiveData<Void> timeout = new MutableLiveData<>();
    private IUniversalNfcTag transceiver;
    private IUniversalNfcTag lastTag;
    private ScanListener lastRequestCompletion;

    public RfidViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<String> getHintText() {
        return hintText;
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    public LiveData<DocumentReaderResults> getResult() {
        return result;
    }

    public LiveData<ProcessingResult> getProcessingResult() {
        return processingResult;
    }

    public LiveData<Void> getTimeout() {
        return timeout;
    }

    public IUniversalNfcTag getTransceiver() {
        return transceiver;
    }

    public void setTransceiver(BleTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    /**
     * Reads the chip on this tag; every answer is published, and the final one (any action but
     * 11, "in progress") also as the result.
     */
    public void readRfid(IUniversalNfcTag tag, ScanListener requestCompletion) {
        // Stored before the reading starts so retry can repeat it. A later call replaces both, so
        // retry always repeats the most recent reading.
        lastTag = tag;
        lastRequestCompletion = requestCompletion;
        loading.postValue(true);
        AppState.getInstance().readRfid(tag, (action, results, error) -> {
            processingResult.postValue(new ProcessingResult(action, results, error));
            // Action 11 marks an intermediate answer: loading stays on and no result is posted.
            // For example, callbacks with actions 11, 11 and then 1 keep loading true until the
            // third one, which also posts its results when they are not null.
            if (action != 11) {
                loading.postValue(false);
                if (results != null)
                    result.postValue(results);
            }
        }, requestCompletion);
    }

    /**
     * Reads the last tag again.
     */
    public void retry() {
        // Before the first readRfid call there is no tag, so retry does nothing.
        if (lastTag != null)
            readRfid(lastTag, lastRequestCompletion);
    }
}
