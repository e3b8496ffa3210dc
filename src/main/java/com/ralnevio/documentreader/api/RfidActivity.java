/*
 * Runs the chip-reading screen, reading a document chip either through the phone's NFC adapter or
 * through an external BLE reader. onCreate binds the views and observes the view model's LiveData,
 * so progress, hints, loading state, results and timeouts all come back as observer calls. On the
 * BLE path the callback chain goes MTU, then polling, then parameters, then power on, then ATR;
 * the ATR step stores a BleTransceiver and relaunches this activity, which arrives at onNewIntent
 * and then readRfid. handleResult either finishes the screen after a short delay or schedules a
 * retry. The shared flag stopPollingOnExit is cleared whenever a connection or read is active and
 * set on every exit path, and releaseBleDevice reads it.
 */
package com.ralnevio.documentreader.api;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.docreader.model.DocumentReaderResults;
import app.ui.helpers.Id3Helper;
import app.util.Logger;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.internal.utils.NfcDispatchUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;

import adapters.BleEventAdapter;
import device.BleCallback;
import messages.ErrorDescriptions;
import errors.DocReaderError;
import viewmodel.ProcessingResult;
import viewmodel.RfidViewModel;
import viewmodel.RfidViewModelFactory;
import transceiver.BleTransceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen that waits for a document chip, shows read progress and reports the outcome through
 * AppState.
 */
public class RfidActivity extends BaseBleActivity {
    private RfidViewModel viewModel;
    private ImageButton skipButton;
    private Button settingsButton;
    private ProgressBar progressBar;
    private LinearLayout cardContainer;
    private ImageView batteryIcon;
    // Indicator of BLE reader connection state
    private ImageView connectionIcon;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private TextView hintText;
    private ImageView cardAnimImage;
    private ImageView cardImage;
    private ImageView statusIcon;
    private TextView titleText;
    /**
     * Read only by releaseBleDevice. A connection, an MTU change, a new intent or the start of
     * loading clears it. Back, skip, the reader-availability error and a final result set it.
     */
    public boolean stopPollingOnExit = true;
    private View helpView;

    /**
     * startCardAnimation replaces this object on each run. onDestroy and setLoadingState cancel
     * the current one.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Kept as one instance so that handler.removeCallbacks in setLoadingState matches the runnable
     * posted by handleResult. A new lambda would not match it.
     */
    private final Runnable retryRunnable = this::resetAndRetry;

    /**
     * The tag holds the drawable id set in initListeners. It is read back to tell which card image
     * is showing.
     */
    private int getCardTag(ImageView cardAnimImage) {
        return (int) cardAnimImage.getTag();
    }

    private NfcAdapter nfcAdapter;

    /**
     * With a BLE reader, the button is visible only while NFC is on. Without one, NFC being on
     * hides the button and enables foreground dispatch (when NfcState allows it). NFC being off
     * shows the button so the user can open the NFC settings.
     */
    private void updateSettingsButton() {
        if (ReaderHelper.isBleReaderUsed(bleWrapper)) {
            settingsButton.setVisibility(isNfcEnabled() ? View.VISIBLE : View.GONE);
        } else {
            if (isNfcEnabled()) {
                settingsButton.setVisibility(View.GONE);

                if (NfcState.nfcAvailable) {
                    NfcDispatchUtils.enableNfcDispatch(this, nfcAdapter);
                }
            } else {
                settingsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * bringToFront lifts the overlay above whichever card image updateCardState brought forward.
     */
    private void showStatus(int imgRes, String text) {
        statusText.setText(text);
        statusIcon.setImageResource(imgRes);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.bringToFront();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so overrides that read it, such as isReaderReady and
        // isNfcEnabled, see the adapter if the base class calls them there.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        super.onCreate(savedInstanceState);

        // The base class may already have closed the screen, for example when isReaderReady
        // failed. Binding the views then would be wasted.
        if (finished) {
            return;
        }

        // Setup view
        setContentView(LayoutIds.rfidLayout);
        skipButton = findViewById(ViewIds.skipButtonId);
        settingsButton = findViewById(ViewIds.settingsButtonId);

        progressBar = findViewById(ViewIds.progressBarId);

        cardContainer = findViewById(ViewIds.cardContainerId);

        batteryIcon = findViewById(ViewIds.batteryIconId);
        connectionIcon = findViewById(ViewIds.connectionIconId);

        // The skip button stays only when the settings allow skipping.
        if (!AppState.getInstance().getSettings().isSkipSettings())
            skipButton.setVisibility(View.GONE);

        statusLayout = findViewById(ViewIds.statusLayoutId);
        statusText = findViewById(ViewIds.statusTextId);
        hintText = findViewById(ViewIds.hintTextId);

        cardAnimImage = findViewById(ViewIds.cardAnimImageId);
        cardImage = findViewById(ViewIds.cardImageId);
        statusIcon = findViewById(ViewIds.statusIconId);
        titleText = findViewById(ViewIds.titleTextId);
        helpView = findViewById(ViewIds.helpViewId);


        // Runs before the observers are attached. The card animation it starts is only posted, so
        // it runs after layout.
        initListeners();

        /* ---------------- ViewModel + LiveData ---------------- */
        RfidViewModelFactory factory = new RfidViewModelFactory(getApplication());
        // ViewModelProvider returns the same view model across configuration changes, so the
        // transceiver stored on ATR survives them.
        viewModel = new ViewModelProvider(this, factory).get(RfidViewModel.class);

        viewModel.getLoading().observe(this, this::onLoadingObserved);

        viewModel.getHintText().observe(this, this::setHintText);

        viewModel.getProgress().observe(this, this::updateProgress);

        viewModel.getResult().observe(this, this::handleResult);

        // processResult is static because it only uses the result and AppState.
        viewModel.getProcessingResult().observe(this, RfidActivity::processResult);

        viewModel.getTimeout().observe(this, this::onTimeout);
    }

    /**
     * A null LiveData value is ignored and leaves the current loading state unchanged.
     */
    private void onLoadingObserved(Boolean showLoading) {
        if (showLoading == null) return;

        setLoadingState(showLoading);
    }

    private void setHintText(String s) {
        hintText.setText(s);
    }

    private void onTimeout(Void v) {
        // Timeout closes the screen with finish code 10, the latest results and a timeout error.
        AppState.getInstance().finishActivity(this, 10, AppState.getInstance().latestResults, new DocReaderError("Rfid reader timeout"));
    }

    private void initListeners() {
        // Opens the system NFC settings in both modes, even when updateCardState has relabelled
        // the button for BLE.
        settingsButton.setOnClickListener(view -> {
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(intent);
        });

        skipButton.setOnClickListener(view -> {
            Logger.debugMessage("Clicked on skip button");
            // Forces polling to stop in releaseBleDevice even if a session had cleared the
            // flag, then finishes with code 2.
            stopPollingOnExit = true;
            releaseBleDevice();
            AppState.getInstance().finishActivityWithError(this, 2, null);
        });

        if (AppState.getInstance().getDisplayStyle().shouldShowHint()) {
            helpView.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(ColorResIds.colorAccent));
        }

        cardContainer.setVisibility(View.INVISIBLE);

        // Chooses the card image. Tag version 2 with country "USA" gives the USA image, version 2
        // otherwise gives the chip-page image, and any other version gives the default image. The
        // tag mirrors the image so computeCardTranslation can size the movement.
        int chipPage = Id3Helper.getTagVersion(AppState.getInstance().latestResults);
        String country = getCountry();

        if (country != null && chipPage == 2 && country.equals("USA")) {
            cardAnimImage.setImageResource(DrawableIds.usaDocumentImage);
            cardAnimImage.setTag(DrawableIds.usaDocumentImage);
        } else {
            if (chipPage == 2) {
                cardAnimImage.setImageResource(DrawableIds.chipPageDocumentImage);
                cardAnimImage.setTag(DrawableIds.chipPageDocumentImage);
            }
            else {
                cardAnimImage.setImageResource(DrawableIds.defaultDocumentImage);
                cardAnimImage.setTag(DrawableIds.defaultDocumentImage);
            }
        }

        updateCardState();
    }

    /**
     * In BLE mode the card container is revealed and the animated card is drawn over the reader
     * image. In NFC mode the container stays invisible and the reader image is brought forward.
     */
    private void updateCardState() {
        if (ReaderHelper.isBleReaderUsed(bleWrapper)) {
            cardContainer.setVisibility(View.VISIBLE);
            settingsButton.setText(getString(TextIds.bleSettingsButtonText));
            cardImage.setImageResource(DrawableIds.bleReaderImage);
            cardAnimImage.bringToFront();
        } else {
            cardImage.setImageResource(DrawableIds.nfcReaderImage);
            cardImage.bringToFront();
        }

        updateHint();
    }

    /**
     * Finishes the screen with an error when neither NFC nor a usable external reader is available
     */
    @Override
    protected boolean isReaderReady() {
        // The base class check must pass first. Only then are the NFC and BLE requirements
        // checked.
        if (!super.isReaderReady()) {
            return false;
        }

        String errorMessage = null;
        boolean finish = false;

        // There are two failure cases: no NFC adapter with the BT device disabled, or the BT
        // device enabled without its API. Both finish with code 3 and error 201.
        if (nfcAdapter == null && !AppState.getInstance().getSettings().isBtDeviceEnabled()) {
            errorMessage = "Please, turn on parameter uvTorchEnable from functionality to read RFID" +
                    " with torch";
            finish = true;
        } else if (AppState.getInstance().getSettings().isBtDeviceEnabled() && !AppState.getInstance().getSettings().hasBtDeviceApi()) {
            errorMessage = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
            finish = true;
        }

        if (finish) {
            stopPollingOnExit = true;

            Logger.debugMessage(errorMessage);
            AppState.getInstance().finishActivityWithError(this, 3, new DocReaderError(201, errorMessage));
            return false;
        }

        return true;
    }

    /**
     * Tints layer index 2 of the progress drawable with the accent colour. onResume calls it every
     * time.
     */
    @Override
    public void onServiceReady() {
        ((LayerDrawable) progressBar.getProgressDrawable()).
                getDrawable(2).setColorFilter(getResources().
                        getColor(ColorResIds.colorAccent), PorterDuff.Mode.SRC);
    }


    // Watches NFC adapter state changes.
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When NFC turns on while the BLE service is in use, BLE polling stops. When NFC turns
            // off, the BLE path restarts through requestMtu, whose MTU callback starts polling
            // again. The settings button is refreshed in every case.
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                if (shouldBindBleService()) {
                    if (isNfcEnabled()) {
                        if (bleWrapper != null && bleWrapper.isConnected()) {
                            bleWrapper.stopPolling();
                        }
                    } else {
                        if (checkBlePermissions()) {
                            requestMtu();
                        }
                    }
                }

                updateSettingsButton();
            }
        }
    };

    @Override
    protected void releaseBleDevice() {
        // Polling stops only when the flag is set, so an active BLE session keeps polling across a
        // relaunch.
        Logger.debugMessage("completeUsingBleDevice: isNeedToStopPolling=" + stopPollingOnExit);

        if (bleWrapper != null && stopPollingOnExit) {
            Logger.debugMessage("Stop polling");
            bleWrapper.stopPolling();
        }

        super.releaseBleDevice();
    }

    @Override
    protected void onBleServiceReady() {
        // The card and button state are refreshed first, because the BLE mode decides which images
        // and texts apply.
        updateCardState();
        updateSettingsButton();

        // Once a BleTransceiver exists, the base class handles readiness. Otherwise a connected
        // reader is either reported as connected again (when resumed), asked for its battery level
        // (model B, whose callback then requests the MTU), or asked for the MTU directly.
        if (viewModel.getTransceiver() instanceof BleTransceiver) {
            super.onBleServiceReady();
        }
        else if (bleWrapper != null && bleWrapper.isConnected()) {
            connectionIcon.setColorFilter(Color.GREEN);

            if (resumed) {
                bleCallback.onDeviceConnected(null);
            } else if (ReaderHelper.isBleModelBSupported(bleWrapper)) {
                Logger.debugMessage("Read battery level");
                bleWrapper.readBatteryLevel();
            } else {
                Logger.debugMessage("Request new mtu");
                requestMtu();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared tag and any pending requests before leaving, so no stale read
        // continues after back.
        stopPollingOnExit = true;
        AppState.getInstance().transceiver.nfcTag = null;
        PendingRequests.getInstance().clear();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the posted retry and finish runnables so they cannot run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        animatorSet.cancel();
    }

    @Override
    protected BleCallback createBleCallback() {
        return bleCallback;
    }

    @Override
    protected boolean shouldBindBleService() {
        return ReaderHelper.isBleServiceNeeded();
    }

    @Override
    public void onTransceiveData(RequestResponseData data, boolean isSync, String hash) {

    }

    /**
     * BLE event chain. An MTU change starts polling, a parameters response powers the card on, an
     * ATR installs the BleTransceiver, and a card status change powers off when the card is
     * present or starts a session when it is absent.
     */
    private final BleCallback bleCallback = new BleEventAdapter() {
        @Override
        public void onMtuChanged(int mtu) {
            // Polling is now running, so releaseBleDevice must leave it on.
            stopPollingOnExit = false;

            bleWrapper.startPolling();
        }

        @Override
        public void onDeviceStopSearching() {
            Logger.debugMessage("onDeviceStopSearching");

            // The device dialog appears only if the search ended without a connection.
            if (!bleWrapper.isConnected()) {
                showDeviceDialog();
            }
        }

        @Override
        public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
            Logger.debugMessage("BLE has connected");
            stopPollingOnExit = false;

            // The device dialog is dismissed once the reader connects.
            if (fragment != null && fragment.isVisible()) {
                fragment.dismiss();
            }

            connectionIcon.setColorFilter(Color.GREEN);

            if (bleWrapper != null) {
                setBatteryIcon(bleWrapper.getBatteryValue(), batteryIcon);
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
            showDeviceDialog();
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            Logger.debugMessage("Connection loss");
            // A link loss is handled exactly like a disconnect.
            onDeviceDisconnected(device);
        }

        @Override
        public void onBatteryValueReceived(int batteryValue) {
            Logger.debugMessage("onCharacteristicNotified battery level: " + batteryValue);

            // After the battery reading the MTU is requested, and the connected state (icon and
            // battery level) is refreshed.
            requestMtu();
            bleCallback.onDeviceConnected(null);
        }

        @Override
        public void onParametersResponse(byte[] val) {
            bleWrapper.powerOn();
        }

        @Override
        public void onReceivedATRResponse(byte[] val) {
            viewModel.setTransceiver(new BleTransceiver(bleWrapper));

            // SINGLE_TOP delivers this intent to onNewIntent. It has no action, so handleNfcIntent
            // reads through the transceiver stored just above.
            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        public void onCardStatusChanged(byte[] val, boolean isPresent) {
            if (isPresent) {
                bleWrapper.powerOff();
            } else {
                ((BleTransceiver)(viewModel.getTransceiver())).startSession();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debugMessage("onNewIntent");

        String action = intent.getAction();
        // ACTION_TECH_DISCOVERED from foreground dispatch means a phone NFC tag. Any other intent
        // uses the view model transceiver.
        handleNfcIntent(intent, action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED));

        stopPollingOnExit = false;
    }

    private String getCountry() {
        // Text field 1 of the latest results serves as the country. It is null when no results
        // exist yet.
        return AppState.getInstance().latestResults != null ? AppState.getInstance().latestResults.getText(1) : null;
    }

    /**
     * Starts chip reading with the tag from the intent or with the BLE transceiver
     */
    private void handleNfcIntent(Intent intent, boolean fromNfc) {
        Logger.debugMessage("Intent received");

        // Progress stage 1 is reported before any checks, so it is sent even when the intent is
        // then ignored.
        AppState.getInstance().notifyProgress(1, null);

        IUniversalNfcTag nfcTag;

        if (fromNfc) {
            String action = intent.getAction();
            Logger.debugMessage("NfcAdapter.ACTION: " + action);
            if (action == null || !action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                return;
            }

            Logger.debugMessage("Chip reading started!");

            Tag cTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Logger.debugMessage("nfcTag extracted from NfcAdapter.EXTRA_TAG");

            // A missing tag, or a tag without IsoDep support, ends here without starting a read.
            if (cTag == null) return;

            IsoDep isoDep = IsoDep.get(cTag);
            Logger.debugMessage("IsoDep.get(nfcTag) successful");

            if (isoDep == null) return;

            Logger.debugMessage("Passing to fragment");

            nfcTag = new IsoDepTag(isoDep);
        }
        else {
            nfcTag = viewModel.getTransceiver();
        }

        // Both paths reach the same read call with the completion stored on the shared AppState
        // transceiver.
        viewModel.readRfid(nfcTag, AppState.getInstance().transceiver.rfidRequestCompletion);
    }

    private void updateProgress(Integer progress) {
        if (progress == null) return;

        // Values outside 0–100 leave the bar unchanged. For example, -1 or 150 is ignored.
        if (progress < 0 || progress > 100) {
            return;
        }

        progressBar.setProgress(progress);
    }

    private static void processResult(ProcessingResult result) {
        if (result == null) {
            return;
        }

        // Reporting runs on a one-shot background thread. shutdown lets the queued task finish and
        // then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> reportResult(result));
        executor.shutdown();

        // Codes 1 and 2 clear the pending requests. Code 1 is also the only code reportResult
        // skips.
        switch (result.getCode()) {
            case 1:
            case 2:
                PendingRequests.getInstance().clear();
        }
    }

    private static void reportResult(ProcessingResult result) {
        if (result.getCode() != 1) {
            AppState.getInstance().notifyResult(result.getCode(), result.getResults(), result.getError());
        }
    }

    private void handleResult(DocumentReaderResults results) {
        if (results == null) {
            return;
        }

        hintText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // The animated card returns to its rest position while the status is shown.
        cardAnimImage.animate().translationX(0).translationY(0);

        int code = results.rfidResult;

        // 1 - completed, 3 - error
        int status;
        boolean finishing = false;
        boolean shouldRetry = NfcDispatchUtils.isAllowedNfcFlag(code);

        // Finishes only when the code allows no retry and no RFID read is active. For example,
        // code 1 gives status 1. Any other code in that branch gives status 3.
        if (!shouldRetry && !NfcState.rfidActive) {
            Logger.debugMessage("Processing finished: closing RFIDActivity, code: " + code);

            status = code == 1 ? 1 : 3;
            stopPollingOnExit = true;
            finishing = true;
        } else {
            Logger.debugMessage("Processing finished: failed with retry attempt");

            // On the retry branch, progress stage 2 is reported with the error code, a retry is
            // scheduled after the retryDelay resource, and skip becomes visible. The status is
            // always 3.
            Bundle bundle = new Bundle();
            bundle.putInt("rfid.error.code", code);

            AppState.getInstance().notifyProgress(2, bundle);

            handler.postDelayed(retryRunnable, getResources().getInteger(IntegerIds.retryDelay));

            skipButton.setVisibility(View.VISIBLE);

            status = 3;
        }


        String text;
        DocReaderError error = null;

        int imgRes;

        if (status == 3) {
            // The error text joins the generic RFID error message with the description of the
            // specific code.
            text = getString(TextIds.rfidErrorText) + "\n" + ErrorDescriptions.describe(this, code);
            error = new DocReaderError(text);

            imgRes = DrawableIds.errorIcon;
        }
        else {
            text = getString(TextIds.rfidSuccessText);

            imgRes = DrawableIds.successIcon;
        }

        showStatus(imgRes, text);

        // A retry reports the error right away and stays open. A final result keeps the status
        // visible for 300 ms and then finishes.
        if (!finishing) {
            AppState.getInstance().notifyError(status, error);
        }
        else {
            // A final copy, because the lambda needs an effectively final variable.
            DocReaderError finalError = error;

            handler.postDelayed(() -> finishProcessing(status, finalError), 300);
        }
    }

    void updateHint() {
        String hint = getString(ReaderHelper.isBleReaderUsed(bleWrapper) ? TextIds.bleReaderHint : TextIds.nfcHint);
        // The hint goes into statusText, but the status layout is hidden. It shows only when
        // showStatus makes it visible again.
        statusText.setText(hint);
        statusLayout.setVisibility(View.GONE);

        startCardAnimation();
    }

    /**
     * Posted by handleResult. setLoadingState cancels it if a new read starts first.
     */
    private void resetAndRetry() {
        updateHint();
        viewModel.retry();
    }

    private void finishProcessing(int status, DocReaderError error) {
        Logger.debugMessage("Processing finished: finished with " + status + " action, exception: " + error);

        AppState.getInstance().finishActivityWithError(this, status, error);
    }

    /**
     * Requests the maximum MTU, or reports it right away when it is already at the maximum
     */
    private void requestMtu() {
        // While NFC is enabled the phone reads the chip, so no MTU request is made and BLE polling
        // is never started here.
        if (isNfcEnabled()) {
            return;
        }

        if (bleWrapper.isMtuValueMax()) {
            // When the MTU is already at its maximum, the callback is fired directly with 512,
            // which starts polling just as a real negotiation would.
            bleCallback.onMtuChanged(512);
        } else {
            bleWrapper.requestMaxMtu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.debugMessage("onPause");

        // Dispatch is disabled only when NFC is on, which mirrors how updateSettingsButton enabled
        // it.
        if (isNfcEnabled()) {
            NfcDispatchUtils.disableNfcDispatch(this, nfcAdapter);
        }

        try {
            // Guarded because the receiver may not be registered if registration failed in
            // onResume.
            unregisterReceiver(adapterStateReceiver);
        } catch (Exception e) {
            Logger.debugWithTrace(e);
        }

        // Removes the callback so BLE events stop reaching a paused screen.
        if (bleWrapper != null) {
            bleWrapper.removeCallback(bleCallback);
        }

        Logger.debugMessage("OnPause: all reg_done");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debugMessage("onResume");

        onServiceReady();

        try {
            IntentFilter stateChangedFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            // Registered on every resume and paired with the unregister in onPause.
            registerReceiver(adapterStateReceiver, stateChangedFilter);
        } catch (Exception e) {
            Logger.debugWithTrace(e);
        }

        // This call also re-enables NFC foreground dispatch when it applies.
        updateSettingsButton();
    }

    private boolean isNfcEnabled() {
        return (nfcAdapter != null && nfcAdapter.isEnabled());
    }

    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            // A read has started, so the pending retry is dropped, skip is hidden, the progress
            // views are shown and the card animation stops.
            stopPollingOnExit = false;

            handler.removeCallbacks(retryRunnable);

            statusText.setText(getString(TextIds.readingInProgressText));
            skipButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);

            animatorSet.cancel();
        } else {
            startCardAnimation();
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts {@link RfidActivity#animatorSet} once the card view has been laid out
     */
    private void startCardAnimation() {
        // Posted so the work runs after layout, when getHeight returns measured sizes for
        // computeCardTranslation.
        cardAnimImage.post(new Runnable() {
            @Override
            public void run() {

                String country = getCountry();

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cardAnimImage, View.ALPHA, 0f, 1f);
                fadeIn.setDuration(getResources().getInteger(IntegerIds.fadeInDuration));

                ObjectAnimator fadeAndMoveUp = ObjectAnimator.ofFloat(cardAnimImage, View.TRANSLATION_Y,
                        computeCardTranslation());
                // The card fades in once and then moves up and down forever, reversing each cycle.
                fadeAndMoveUp.setRepeatCount(ObjectAnimator.INFINITE);
                fadeAndMoveUp.setRepeatMode(ObjectAnimator.REVERSE);

                // The USA card cycle takes 2250 ms and every other card takes 2000 ms.
                if (country != null && country.equals("USA")) {
                    fadeAndMoveUp.setDuration(2250);
                }
                else {
                    fadeAndMoveUp.setDuration(2000);
                }

                // The old set is cancelled before it is replaced, so two sets never drive the same
                // view.
                animatorSet.cancel();
                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(fadeIn, fadeAndMoveUp);
                cardAnimImage.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        });
    }

    private float computeCardTranslation() {
        // The chip-page and default images move by the reader height minus their full height, and
        // the USA image by the reader height minus half its height. For example, with heights 600
        // and 400 the move is 200 or 400.
        return cardImage.getHeight() -
                (getCardTag(cardAnimImage) == DrawableIds.chipPageDocumentImage || getCardTag(cardAnimImage) == DrawableIds.defaultDocumentImage ?
                cardAnimImage.getHeight() : cardAnimImage.getHeight() / 2);
    }
}
