/*
 * Full-screen, immersive dialog that guides the user through enabling a device adapter, a related
 * system service and a runtime permission. Each of the three buttons opens the matching settings
 * screen or permission request, and is shown only while its condition is still unmet;
 * updateButtonVisibility works this out again from the current state each time it runs. When the
 * host activity implements DialogInterface.OnDismissListener, dismissals are forwarded to it
 * between onAttach and onDetach.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import permissions.AdapterSettings;
import permissions.PermissionRequester;

import app.util.Permissions;

public class PermissionDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateView; updateButtonVisibility dereferences them, so it must not be called
     * before the view exists.
     */
    private Button settingsButton;
    private Button grantButton;
    private Button permissionButton;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the flags are applied again each time the fragment returns to the
        // foreground.
        View v = getView();
        if (v == null)
            return;

        // Enforcement of fullscreen mode
        v.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null)
            return;

        // A dialog window otherwise wraps its content; matching the parent in both directions
        // makes it cover the screen.
        Window window = dialog.getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Replaces the drawing of the first character with a circular bullet in the bullet color. The
     * view's text must not be empty, since the span covers positions 0 to 1.
     */
    protected void applyTextSpan(TextView view) {
        CircleBulletSpan bulletSpan = new CircleBulletSpan(10, 20, getContext().getResources().getColor(ColorResIds.bulletColor));
        SpannableStringBuilder spannable = new SpannableStringBuilder(view.getText());
        spannable.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    public void updateButtonVisibility() {
        // Does nothing once the fragment is detached from its activity.
        Context context = getActivity();
        if (context == null)
            return;

        // Show only containers if do not get such permission
        settingsButton.setVisibility(AdapterSettings.isAdapterEnabled(getActivity()) ? View.GONE : View.VISIBLE);
        grantButton.setVisibility(AdapterSettings.isServiceEnabled(getActivity()) ? View.GONE : View.VISIBLE);
        // From Android 12 (API 31) the Bluetooth scan permission is checked, and earlier versions
        // use fine location instead. The permission button's click handler requests the same
        // permission, so the two branches must stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            permissionButton.setVisibility(Permissions.isPermissionGranted(getActivity(), Manifest.permission.BLUETOOTH_SCAN) ?
                                                   View.GONE : View.VISIBLE);
        else
            permissionButton.setVisibility(Permissions.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ?
                                                   View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an activity that implements the listener is remembered; otherwise dismissals are
        // not forwarded.
        Object activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener)
            dismissListener = (DialogInterface.OnDismissListener) activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for the theme to take
        // effect.
        setStyle(STYLE_NORMAL, ThemeResourceIds.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.permissionDialog, container);

        TextView titleTextView = view.findViewById(ViewIds.titleText);
        TextView subTitleTextView = view.findViewById(ViewIds.subtitleText);
        TextView note = view.findViewById(ViewIds.noteText);

        settingsButton = view.findViewById(ViewIds.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdapterSettings.enableAdapter(getActivity());
            }
        });

        permissionButton = view.findViewById(ViewIds.permissionButton);
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // A click that arrives after the fragment has left its activity is ignored.
                if (activity == null)
                    return;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PermissionRequester.request(activity, Manifest.permission.BLUETOOTH_SCAN);
                else
                    PermissionRequester.request(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });

        grantButton = view.findViewById(ViewIds.grantButton);
        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdapterSettings.openServiceSettings(getActivity());
            }
        });

        // Runs after all three buttons are assigned, since it sets the visibility of each.
        updateButtonVisibility();

        ImageButton closeButton = view.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each of the three texts gets its leading bullet here.
        applyTextSpan(titleTextView);
        applyTextSpan(subTitleTextView);
        applyTextSpan(note);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the reference keeps a detached fragment from holding on to the activity.
        dismissListener = null;
    }
}
