/*
 * Static helpers shared by the screens. They cover a connectivity check, builders for the progress
 * dialog and the layout dialogs, text and keyboard helpers, and phone-state permission checks and
 * requests. There is also a device identifier and a photo picker whose result getEncodedPhoto
 * turns into a Base64 JPEG. No instance state is kept; the Constant request codes link each
 * request to the result the calling activity receives.
 */
package com.torlalix.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torlalix.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * A missing ConnectivityManager or no active network counts as offline, and the toast appears
     * only when offline and showMessage is true.
     */
    public static boolean isNetworkConnected(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        if (!connected && showMessage) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * Returned without being shown, so the caller shows and dismisses it. Touching outside does
     * not cancel it, though Back still can.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Not cancelable, so neither Back nor an outside touch dismisses it, and the caller must call
     * dismiss.
     */
    public static Dialog getAgreementDialog(Context context) {
        Dialog dialog = newDialog(context, R.layout.dialog_agreement);
        dialog.setCancelable(false);
        // The window size is set after the content, so the dialog fills the screen instead of
        // wrapping its layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public static Dialog getAppMenuDialog(Context context) {
        // Uses a light, title-less full-screen theme instead of the default dialog window that
        // newDialog gives.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(R.layout.dialog_app_menu);
        return dialog;
    }

    public static Dialog getEvent(Context context) {
        Dialog dialog = newDialog(context, R.layout.dialog_event);
        // Full width, but only as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static Dialog newDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Upper-cases the first letter of every word and leaves the rest as it is, e.g. "north high
     * school" gives "North High School".
     */
    public static String getFirstLatterCapital(String text) {
        // Null text throws, and an empty string returns empty.
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            // Only a character after whitespace starts a word, so runs of spaces are kept and
            // "x-ray" gives "X-ray".
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // With nothing focused, the decor view's token still identifies the window whose keyboard
        // should be hidden.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checked and requested as one pair; the order here sets each permission's index in the grant
     * results.
     */
    private static final String[] PHONE_STATE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True only when every permission in the pair is granted; the first missing one returns false.
     */
    public static boolean isPhoneStatePermission(Context context) {
        for (String permission : PHONE_STATE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for both permissions under Constant.PERMISSION_READ_STATE; the answer for the second
     * one arrives as grantResults[1].
     */
    public static void requestPhoneStatePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PHONE_STATE_PERMISSIONS, Constant.PERMISSION_READ_STATE);
    }

    /**
     * The phone's IMEI where the platform still hands it out (before Android 10, with
     * READ_PHONE_STATE), otherwise ANDROID_ID; never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceID(Context context) {
        String deviceId = null;
        // On Android 10 and later the IMEI is not attempted at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    deviceId = manager.getDeviceId();
                }
            } catch (SecurityException e) {
                // Thrown without READ_PHONE_STATE; deviceId then stays null and ANDROID_ID is
                // used.
                e.printStackTrace();
            }
        }
        // A blank IMEI counts as missing too.
        if (deviceId == null || deviceId.trim().isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    /** Opens the picture picker for Constant.PHOTO_SELECTION, with the camera beside it when its permission is granted. */
    public static void selectPhoto(Activity activity) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), activity.getResources().getString(R.string.select_photo));
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Initial intents appear as extra entries in the chooser list.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        // A picked image comes back as the result Intent's data, and a camera shot as its "data"
        // extra; getEncodedPhoto handles both.
        activity.startActivityForResult(chooser, Constant.PHOTO_SELECTION);
    }

    /**
     * The picked or taken picture as Base64 of a JPEG at most maxSize pixels on its longer side,
     * since a picture travels as a form field.
     */
    public static String getEncodedPhoto(Context context, Intent data, int maxSize) throws IOException {
        Bitmap bitmap;
        if (data.getData() != null) {
            // Decoded at a power-of-two fraction that keeps at least maxSize pixels, so a large
            // photo does not have to fit in memory whole.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream stream = context.getContentResolver().openInputStream(data.getData());
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            // Example: maxSize 1000 and a 3000-pixel longer side give 3, which the decoder rounds
            // down to 2, so the image decodes at 1500.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSize);
            options.inJustDecodeBounds = false;
            // A fresh stream is opened because the first one was read and closed.
            stream = context.getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } else {
            // The camera, started without an output file, returns a small picture.
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        // min(1, …) never enlarges. Example: 1500x1125 with maxSize 1000 scales by 2/3 to
        // 1000x750.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 out of 100, and NO_WRAP keeps the Base64 on a single line without breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
