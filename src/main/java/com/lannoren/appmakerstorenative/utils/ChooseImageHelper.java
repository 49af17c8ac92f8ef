/*
 * Lets the user take a photo or pick a gallery image and hands back a file path. selectImage shows
 * a menu. Each choice either requests the permissions it lacks or launches an intent under
 * REQUEST_CAMERA or REQUEST_GALLERY. The host must forward onRequestPermissionsResult, which
 * retries the choice once it is granted, and onActivityResult, which turns the result into a path.
 * mImageUrl is set by makePhoto and read by onActivityResult, so the same helper instance must
 * receive both calls.
 */
package com.lannoren.appmakerstorenative.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.lannoren.appmakerstorenative.BuildConfig;
import com.lannoren.appmakerstorenative.R;

import java.io.File;
import java.io.IOException;

public class ChooseImageHelper {
    public static final String TAG = "ChooseImageHelper";

    /**
     * These values are indexes into the R.array.take_image_helper entries, which the dialog
     * reports back as the tapped position.
     */
    private static final int MENU_PHOTO = 0;
    private static final int MENU_GALLERY = 1;
    private static final int MENU_CANCEL = 2;

    public static final String JPG = ".jpg";
    public static final String FILE_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";
    /**
     * Each code serves as both the permission request code and the activity request code, so both
     * callbacks must be routed with the same values.
     */
    public static final int REQUEST_CAMERA = 111;
    public static final int REQUEST_GALLERY = 112;
    /**
     * Absolute path of the temp file the camera writes into. It stays null until the first photo
     * attempt.
     */
    private String mImageUrl;
    
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * Permission requests and activity starts go through the fragment, so the results arrive
     * there. The activity is read once here; if the fragment is not yet attached, it stays null
     * and selectImage shows nothing.
     */
    public ChooseImageHelper(Fragment fragment) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
    }

    public ChooseImageHelper(Activity activity) {
        mActivity = activity;
    }

    public void selectImage() {
        if (mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.select_file));
            builder.setItems(mActivity.getResources().getStringArray(R.array.take_image_helper), (dialog, item) -> {
                switch (item) {
                    case MENU_PHOTO:
                        makePhoto();
                        break;
                    case MENU_GALLERY:
                        chooseFromGallery();
                        break;
                    case MENU_CANCEL:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            });
            builder.show();
        }
    }

    /**
     * Goes through the fragment when there is one, otherwise through the activity.
     */
    private void requestPermissions(@NonNull String[] permissions, final int requestCode) {
        if (mFragment != null) {
            mFragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
    }

    private void chooseFromGallery() {
        // Without the storage permission, only a request is made; the pick starts later from
        // onRequestPermissionsResult.
        if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            openStartActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    private void makePhoto() {
        // Both permissions are needed. If either is missing, both are requested together, storage
        // first; onRequestPermissionsResult relies on that order.
        if (PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionUtils.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no camera app resolves the intent, nothing happens and no file is created.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // The file goes in the app's own Pictures directory, with the current time in
                    // milliseconds as its name prefix.
                    File image = File.createTempFile(String.valueOf(System.currentTimeMillis()), JPG, dir);
                    mImageUrl = image.getAbsolutePath();
                    Uri fileUri;
                    // From Lollipop on, the camera receives a content URI from the FileProvider
                    // under FILE_PROVIDER_AUTHORITY; older versions get a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fileUri = FileProvider.getUriForFile(mActivity, FILE_PROVIDER_AUTHORITY, image);
                    } else {
                        fileUri = Uri.fromFile(image);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    openStartActivityForResult(intent, REQUEST_CAMERA);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toaster.showError(mActivity, R.string.error_image_file);
            }
        } else {
            requestPermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA }, REQUEST_CAMERA);
        }
    }

    /**
     * An empty grantResults, as when the request is cancelled, is ignored. For the camera, both
     * entries must be granted, in the order requested in makePhoto. On success, the action is
     * retried directly.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mActivity != null && grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (grantResults.length >= 2) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            makePhoto();
                        }
                    }
                    break;
                case REQUEST_GALLERY:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        chooseFromGallery();
                    }
                    break;
            }
        }
    }

    private void openStartActivityForResult(Intent intent, int requestCode) {
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, requestCode);
            } else if (mActivity != null) {
                mActivity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            if (mActivity != null) Toaster.showError(mActivity, R.string.error_activity_not_found);
        }
    }

    /**
     * Returns a path, or null. The result code is not passed in, so the caller must decide whether
     * the activity succeeded before calling. A REQUEST_GALLERY call with no intent ends at the
     * final return null.
     */
    public String onActivityResult(int requestCode, Intent intent) {
        if (mActivity != null) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    try {
                        Log.d(TAG, "image url: " + mImageUrl);
                        if (intent == null) {
                            Log.d(TAG, "intent is null");
                        } else if (intent.getExtras() == null) {
                            Log.d(TAG, "intent extras is null");
                        } else {
                            Log.d(TAG, "intent: " + intent.getExtras().toString());
                        }
                        // The stored path takes priority, because EXTRA_OUTPUT made the camera
                        // write into that file. The "data" extra is used only when no file was
                        // prepared.
                        if (mImageUrl != null) {
                            return mImageUrl;
                        } else if (intent != null && intent.getExtras() != null) {
                            return intent.getExtras().getString("data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                case REQUEST_GALLERY:
                    if (intent != null) {
                        String[] filePath = { MediaStore.Images.Media.DATA };
                        Cursor cursor = null;
                        try {
                            Uri selectedImage = intent.getData();
                            // Asks the content resolver for the MediaStore DATA column of the
                            // picked URI.
                            cursor = mActivity.getContentResolver().query(selectedImage, filePath, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePath[0]);
                                return cursor.getString(columnIndex);
                            } else {
                                // If no row comes back, the URI's own path is returned instead.
                                return selectedImage.getPath();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, including after a return inside the try.
                            if (cursor != null) cursor.close();
                        }
                        return null;
                    }
            }
        }
        return null;
    }

}
