/*
 * Lets a screen obtain a photo, either from a camera app or from an image picker, then shrinks,
 * rotates and re-encodes it in the background and hands the resulting file to a listener. One
 * shared instance from get() holds the chosen app (mRi), the current photo path and the listener,
 * so the host must forward its onActivityResult and onRequestPermissionsResult calls to that same
 * instance. showDialog or showBottomSheet offers the two choices. A choice first checks runtime
 * permissions: it either starts the camera or gallery activity at once, or requests the
 * permissions and resumes in onRequestPermissionsResult. onActivityResult resolves a source path
 * and copies it to a working file; ProcessPicture then downsamples the copy toward 720 px, rotates
 * it, overwrites it as JPEG and calls onDone.
 */
package com.allalio.goliazapp.base.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.utils.ImageUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class PhotoGun {

    /**
     * Index of the take-photo entry in the dialog items, and the type code passed through
     * IOnPackageClick for camera choices.
     */
    private static final int CHOOSE_IMAGE_CAPTURE = 0;
    /**
     * Index of the choose-photo entry; the dialog items must stay in the order take-photo, then
     * choose-photo, for these indexes to match.
     */
    private static final int CHOOSE_IMAGE_GALLERY = 1;
    /**
     * Fixed camera output name, so each capture reuses and overwrites the same file in the app's
     * pictures folder.
     */
    private static final String FILE_NAME = "picture.jpg";
    /**
     * Target edge in pixels used for both width and height when ProcessPicture picks a sample
     * size.
     */
    private static final int REQ_SIZE = 720;
    private static final String FILE_SUFFIX = ".jpg";
    public static final String FILE_PICTURE_KEY = "FILE_PICTURE_KEY";

    /**
     * Request codes the host must pass unchanged into onActivityResult and
     * onRequestPermissionsResult, which switch on them.
     */
    public static final int RC_IMAGE_CAPTURE = 1001;
    public static final int RC_IMAGE_GALLERY = 1002;
    public static final int RC_PERMISSIONS_CAMERA = 1003;
    public static final int RC_PERMISSIONS_EXTERNAL_STORAGE = 1004;
    /**
     * Created lazily by init(); every public entry point is meant to be reached through get().
     */
    private static PhotoGun sInstance;
    /**
     * App picked in the bottom sheet, kept so the same app can be launched after a permission
     * grant; only the bottom-sheet listeners write it.
     */
    private ResolveInfo mRi;
    /**
     * Path of the source image, either the camera output file or the path resolved from a gallery
     * URI; later overwritten by onActivityResult.
     */
    private String mCurrentPhotoPath;

    /**
     * Single receiver of results; replaced by each call to listener().
     */
    private IPhotoListener mListener;

    private PhotoGun() {
    }

    /**
     * Streams src into dst in 1 KB chunks, replacing dst's contents. The nested finally blocks
     * close both streams even when read or write throws, and the IOException still reaches the
     * caller.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // len bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns a File inside the app-specific external Pictures directory, creating the directory
     * first if needed. An existing file with that name is kept, and a failed createNewFile is only
     * printed, so the caller gets the File either way.
     */
    private File createImageFile(Context context, String name) throws IOException {
        File metadataFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!metadataFolder.exists()) {
            metadataFolder.mkdirs();
        }
        File image = new File(metadataFolder, name);
        try {
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
        return image;
    }

    /**
     * Returns the shared instance, creating it on the first call through the synchronized init().
     */
    public static PhotoGun get() {
        init();
        return sInstance;
    }

    /**
     * Builds an ACTION_IMAGE_CAPTURE intent, aimed at ri's activity when one was picked. Only when
     * some activity can handle it does it create FILE_NAME, record mCurrentPhotoPath and attach
     * the output URI. It returns null when no camera activity resolves or when the file can't be
     * created; callers then launch nothing.
     */
    private Intent getCameraIntent(Context context, ResolveInfo ri) {
        Intent intent = new Intent();
        if (ri != null) {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(context, FILE_NAME);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider needs a provider declared with the authority package name +
                // ".fileprovider", with paths covering this folder; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full-size image into photoFile
                // instead of returning a thumbnail in the result data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                return intent;
            }
        }
        return null;
    }

    private Intent getGalleryIntentChooser(Context context, ResolveInfo ri) {
        if (ri != null) {
            Intent appIntent = new Intent(Intent.ACTION_GET_CONTENT);
            appIntent.setType("image/*");
            appIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            return appIntent;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        // Intent.setType clears any data URI set earlier, so this pick intent is matched by its
        // image type alone.
        intent.setType("image/*");
        return intent;
    }

    /**
     * Maps a dialog item index to an action. The launch happens here only when the permissions are
     * already held; otherwise it happens later in onRequestPermissionsResult. The gallery branch
     * checks both external storage permissions.
     */
    private DialogInterface.OnClickListener getOnClickListener(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == CHOOSE_IMAGE_CAPTURE) {
                    if (isRequestGranted(activity, RC_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
                        openTakePictureIntent(activity, null);
                    }
                } else if (which == CHOOSE_IMAGE_GALLERY) {
                    if (isRequestGranted(activity, RC_PERMISSIONS_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openChoosePhotoActivity(activity, null);
                    }
                }
            }
        };
    }

    /**
     * Fragment counterpart, so permission and activity results arrive in the fragment's own
     * callbacks instead of its activity's.
     */
    private DialogInterface.OnClickListener getOnClickListener(final Fragment fragment) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == CHOOSE_IMAGE_CAPTURE) {
                    if (isRequestGranted(fragment, RC_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
                        openTakePictureIntent(fragment, null);
                    }
                } else if (which == CHOOSE_IMAGE_GALLERY) {
                    if (isRequestGranted(fragment, RC_PERMISSIONS_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openChoosePhotoActivity(fragment, null);
                    }
                }
            }
        };
    }

    /**
     * Synchronized so two threads making the first call together still create a single instance.
     */
    private static synchronized PhotoGun init() {
        if (sInstance == null)
            sInstance = new PhotoGun();
        return sInstance;
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it requests
     * just the missing ones under requestCode and returns false, and the caller must wait for
     * onRequestPermissionsResult. For example, with READ granted and WRITE missing, only WRITE is
     * requested. A null or empty list returns false.
     */
    public static boolean isRequestGranted(final Activity context, final int requestCode, final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        // Below API 16 the method returns true without checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        LinkedList<String> linkedList = new LinkedList<String>(Arrays.asList(permissions));
        if (linkedList.size() > 0) {
            // Walks backwards so that removing index i never shifts entries not yet checked; the
            // list starts as a copy of permissions, so index i still matches permissions[i].
            for (int i = linkedList.size() - 1; i >= 0; i--) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    linkedList.remove(i);
                }
            }
        }
        if (linkedList.size() > 0) {
            ActivityCompat.requestPermissions(context, linkedList.toArray(new String[linkedList.size()]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * Starts the picker under RC_IMAGE_GALLERY; the result reaches the host's onActivityResult.
     */
    private void openChoosePhotoActivity(Activity context, ResolveInfo ri) {
        context.startActivityForResult(getGalleryIntentChooser(context, ri), RC_IMAGE_GALLERY);
    }

    private void openChoosePhotoActivity(Fragment fragment, ResolveInfo ri) {
        fragment.startActivityForResult(getGalleryIntentChooser(fragment.getContext(), ri), RC_IMAGE_GALLERY);
    }

    private void openTakePictureIntent(Activity activity, ResolveInfo ri) {
        Intent intent = getCameraIntent(activity, ri);
        // A null intent means no camera app or no output file, and the request is dropped without
        // notifying the listener.
        if (intent == null) return;
        activity.startActivityForResult(intent, RC_IMAGE_CAPTURE);

    }

    private void openTakePictureIntent(Fragment fragment, ResolveInfo ri) {
        Intent intent = getCameraIntent(fragment.getContext(), ri);
        if (intent == null) return;
        fragment.startActivityForResult(intent, RC_IMAGE_CAPTURE);

    }

    /**
     * A theme of 0 or -1 selects the default dialog theme, and a null title falls back to the
     * string resource. If either label is given, both items are built and the missing one uses its
     * default string; otherwise the items come from the array resource. The negative button only
     * closes the dialog.
     */
    private void showDialog(Context context, DialogInterface.OnClickListener listener, int theme, String title, String takePhotoLabel, String choosePhotoLabel) {
        AlertDialog.Builder b = theme == 0 || theme == -1
                ? new AlertDialog.Builder(context)
                : new AlertDialog.Builder(context, theme);
        if (title != null)
            b.setTitle(title);
        else b.setTitle(R.string.photo_camera_handler_dialog_title);

        if (takePhotoLabel != null || choosePhotoLabel != null)
            b.setItems(new CharSequence[]{takePhotoLabel != null ? takePhotoLabel : context.getString(R.string.photo_camera_handler_take_pic), choosePhotoLabel != null ? choosePhotoLabel : context.getString(R.string.photo_camera_handler_choose_photo)}, listener);
        else
            b.setItems(R.array.photo_camera_handler_options, listener);
        b.setNegativeButton("cancel", null);
        b.show();
    }

    /**
     * Path of the last camera file or gallery source; null before any photo has been requested.
     */
    public String getPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * Same rules as the Activity version, but it requests through the fragment so the grant result
     * is delivered to the fragment.
     */
    public boolean isRequestGranted(final Fragment context, final int requestCode, final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        LinkedList<String> linkedList = new LinkedList<String>(Arrays.asList(permissions));
        if (linkedList.size() > 0) {
            for (int i = linkedList.size() - 1; i >= 0; i--) {
                if (ContextCompat.checkSelfPermission(context.getContext(), permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    linkedList.remove(i);
                }
            }
        }
        if (linkedList.size() > 0) {
            context.requestPermissions(linkedList.toArray(new String[linkedList.size()]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * Replaces the one stored listener on the shared instance, so the most recent caller receives
     * results; returns this for chaining.
     */
    public PhotoGun listener(IPhotoListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Cancelled results are ignored without calling the listener. It finds the source path for the
     * request, copies the source to a fixed working file and processes that copy in the
     * background. The camera output and the gallery original are therefore never rewritten.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == RC_IMAGE_CAPTURE) {
            // With no recorded path, it rebuilds the path from FILE_NAME, the same file
            // getCameraIntent hands to the camera.
            if (mCurrentPhotoPath == null) {
                try {
                    File file = createImageFile(context, FILE_NAME);
                    mCurrentPhotoPath = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (new File(mCurrentPhotoPath) == null) return;
        } else if (requestCode == RC_IMAGE_GALLERY) {
            if (data == null) {
                mListener.onDone(null);
                return;
            }
            // Turns the returned content URI into a file path through ImageUtils; a null path ends
            // the method at the next check without a callback.
            mCurrentPhotoPath = ImageUtils.getPath(context, data.getData());
        }

        File copiedFile = null;
        try {
            if (mCurrentPhotoPath == null) return;
            // Fixed name, so each new result overwrites the previous working copy; this copy is
            // the file later passed to onDone.
            copiedFile = createImageFile(context, "testFile" + FILE_SUFFIX);
            copy(new File(mCurrentPhotoPath), copiedFile);
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.onDone(null);
            return;
        }

        if (copiedFile == null && mListener != null) {
            mListener.onDone(null);
            return;
        }
        // Decoding and re-encoding run on a background thread; the result comes back through
        // ProcessPicture.onPostExecute.
        new ProcessPicture().execute(copiedFile);
    }

    /**
     * Any denied entry reports noPermissions with the request code and stops. An empty
     * grantResults array passes the loop and continues to the launch. The relaunch uses mRi, the
     * app last picked in a bottom sheet, and other request codes are ignored.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                if (mListener != null) mListener.noPermissions(requestCode);
                return;
            }
        }
        switch (requestCode) {
            case RC_PERMISSIONS_CAMERA:
                openTakePictureIntent(context, mRi);
                break;
            case RC_PERMISSIONS_EXTERNAL_STORAGE:
                openChoosePhotoActivity(context, mRi);
                break;
            default:
                break;
        }
    }

    /**
     * Fragment counterpart of the method above, relaunching through the fragment so the activity
     * result reaches it.
     */
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                if (mListener != null) mListener.noPermissions(requestCode);
                return;
            }
        }
        switch (requestCode) {
            case RC_PERMISSIONS_CAMERA:
                openTakePictureIntent(fragment, mRi);
                break;
            case RC_PERMISSIONS_EXTERNAL_STORAGE:
                openChoosePhotoActivity(fragment, mRi);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom sheet with two grids of installed apps. Tapping an app stores it in mRi,
     * checks permissions and launches that exact app, so the same app can be reopened after a
     * permission grant.
     */
    public PhotoGun showBottomSheet(final Activity context, int dialogTheme,
                                    int viewRes,
                                    int titleTvId,
                                    int takePhotoRvId,
                                    int openImageRvId,
                                    int rvItemViewRes,
                                    int rvTextViewResId,
                                    int rvImageViewResId,
                                    String title) {
        ShareDialog d = new ShareDialog(context, dialogTheme, viewRes, titleTvId, takePhotoRvId, openImageRvId, rvItemViewRes, rvTextViewResId, rvImageViewResId);
        d.setListener(new ShareDialog.IOnPackageClick() {
            @Override
            public void onPackageClick(int type, ResolveInfo ri) {
                mRi = ri;
                if (type == CHOOSE_IMAGE_CAPTURE) {
                    if (isRequestGranted(context, RC_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
                        openTakePictureIntent(context, ri);
                    }
                } else if (type == CHOOSE_IMAGE_GALLERY) {
                    if (isRequestGranted(context, RC_PERMISSIONS_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openChoosePhotoActivity(context, ri);
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }).setTitle(title).show();
        return this;
    }

    /**
     * Text-row variant: lineResId becomes the title view id, while cancelResId and saveResId fill
     * the constructor's take-photo and open-image title slots. The grid ids stay -1, so the sheet
     * shows fixed text rows and the listener receives a null app, which means the default camera
     * or picker.
     */
    public PhotoGun showBottomSheet(final Activity context, int dialogTheme,
                                    int bottomLayoutId,
                                    int lineResId,
                                    int cancelResId,
                                    int saveResId,
                                    String title) {
        ShareDialog d = new ShareDialog(context, dialogTheme, bottomLayoutId,
                lineResId,
                cancelResId,
                saveResId);
        d.setListener(new ShareDialog.IOnPackageClick() {
            @Override
            public void onPackageClick(int type, ResolveInfo ri) {
                mRi = ri;
                if (type == CHOOSE_IMAGE_CAPTURE) {
                    if (isRequestGranted(context, RC_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
                        openTakePictureIntent(context, ri);
                    }
                } else if (type == CHOOSE_IMAGE_GALLERY) {
                    if (isRequestGranted(context, RC_PERMISSIONS_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openChoosePhotoActivity(context, ri);
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }).setTitle(title).show();
        return this;
    }

    /**
     * Fragment form of the grid sheet; the dialog is built on the fragment's context, and launches
     * go through the fragment.
     */
    public PhotoGun showBottomSheet(final Fragment context, int dialogTheme,
                                    int viewRes,
                                    int titleTvId,
                                    int takePhotoRvId,
                                    int openImageRvId,
                                    int rvItemViewRes,
                                    int rvTextViewResId,
                                    int rvImageViewResId,
                                    String title) {
        ShareDialog d = new ShareDialog(context.getContext(), dialogTheme, viewRes, titleTvId, takePhotoRvId, openImageRvId, rvItemViewRes, rvTextViewResId, rvImageViewResId);
        d.setListener(new ShareDialog.IOnPackageClick() {
            @Override
            public void onPackageClick(int type, ResolveInfo ri) {
                mRi = ri;
                if (type == CHOOSE_IMAGE_CAPTURE) {
                    if (isRequestGranted(context, RC_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
                        openTakePictureIntent(context, ri);
                    }
                } else if (type == CHOOSE_IMAGE_GALLERY) {
                    if (isRequestGranted(context, RC_PERMISSIONS_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openChoosePhotoActivity(context, ri);
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }).setTitle(title).show();
        return this;
    }

    /**
     * Fragment form of the text-row sheet, with the same parameter mapping as the Activity
     * version.
     */
    public PhotoGun showBottomSheet(final Fragment context, int dialogTheme,
                                    int bottomLayoutId,
                                    int lineResId,
                                    int cancelResId,
                                    int saveResId,
                                    String title) {
        ShareDialog d = new ShareDialog(context.getContext(), dialogTheme, bottomLayoutId,
                lineResId,
                cancelResId,
                saveResId);
        d.setListener(new ShareDialog.IOnPackageClick() {
            @Override
            public void onPackageClick(int type, ResolveInfo ri) {
                mRi = ri;
                if (type == CHOOSE_IMAGE_CAPTURE) {
                    if (isRequestGranted(context, RC_PERMISSIONS_CAMERA, Manifest.permission.CAMERA)) {
                        openTakePictureIntent(context, ri);
                    }
                } else if (type == CHOOSE_IMAGE_GALLERY) {
                    if (isRequestGranted(context, RC_PERMISSIONS_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openChoosePhotoActivity(context, ri);
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }).setTitle(title).show();
        return this;
    }

    public PhotoGun showDialog(Activity context) {
        // A theme of -1 and null texts select the default theme, the default title and the default
        // item labels.
        sInstance.showDialog(context, -1, null, null, null);
        return this;
    }

    public PhotoGun showDialog(Activity context, int theme) {
        sInstance.showDialog(context, theme, null, null, null);
        return this;
    }

    public PhotoGun showDialog(Fragment context) {
        sInstance.showDialog(context, -1, null, null, null);
        return this;
    }

    public PhotoGun showDialog(Fragment context, int theme) {
        sInstance.showDialog(context, theme, null, null, null);
        return this;
    }

    /**
     * Full form: any null text falls back to its string resource, and the listener launches camera
     * or gallery with no specific app.
     */
    public void showDialog(Activity context, int theme, String title, String takePhotoLabel, String choosePhotoLabel) {
        DialogInterface.OnClickListener listener = getOnClickListener(context);
        showDialog(context, listener, theme, title, takePhotoLabel, choosePhotoLabel);
    }

    public void showDialog(Fragment context, int theme, String title, String takePhotoLabel, String choosePhotoLabel) {
        DialogInterface.OnClickListener listener = getOnClickListener(context);
        showDialog(context.getContext(), listener, theme, title, takePhotoLabel, choosePhotoLabel);
    }

    /**
     * onDone receives the processed file, or null when the gallery returned no data, the copy
     * failed or the image could not be decoded. noPermissions receives the RC_PERMISSIONS_* code
     * that was denied.
     */
    public interface IPhotoListener {
        void onDone(File file);

        void noPermissions(int code);
    }

    /**
     * Shows one cell per ResolveInfo with that app's icon and label. The caller supplies the item
     * layout and the view ids, so the same adapter serves any cell design.
     */
    public static class BottomSheetShareAdapter extends RecyclerView.Adapter<BottomSheetShareAdapter.ShareViewHolder> {
        private final int itemResId;
        private final int textId;
        private final int imageId;
        public OnItemClickListener itemClickListener;
        private List<ResolveInfo> apps;
        private Context context;

        public BottomSheetShareAdapter(Context context, List<ResolveInfo> apps, OnItemClickListener listener, int resLayout, int textResId, int imageResId) {
            this.apps = apps;
            this.context = context;
            itemClickListener = listener;
            this.itemResId = resLayout;
            this.textId = textResId;
            this.imageId = imageResId;
        }

        private ResolveInfo getItem(int position) {
            return apps.get(position);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            ResolveInfo ri = getItem(position);
            holder.bind(ri, itemClickListener);
            // Icon and label are loaded through PackageManager on every bind, on the main thread.
            holder.image.setImageDrawable(ri.activityInfo.loadIcon(context.getPackageManager()));
            holder.text.setText(ri.activityInfo.loadLabel(context.getPackageManager()));
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = inflater.inflate(itemResId, viewGroup, false);
            return new ShareViewHolder(view, textId, imageId);
        }

        public interface OnItemClickListener {
            void onItemClick(ResolveInfo ri, int position);
        }

        /**
         * Keeps the item from the last bind, so a click on a recycled view reports the app it
         * currently shows.
         */
        public static class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public View mainView;
            public ImageView image;
            public TextView text;
            private OnItemClickListener itemClickListener;
            private ResolveInfo mItem;

            public ShareViewHolder(View v, int textId, int imageId) {
                super(v);
                mainView = v;
                image = v.findViewById(imageId);
                text = v.findViewById(textId);
                // The click handler is set once per view; bind only swaps the item and the
                // callback it reports to.
                mainView.setOnClickListener(this);
            }

            public void bind(ResolveInfo item, OnItemClickListener listener) {
                mItem = item;
                itemClickListener = listener;
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(mItem, getAdapterPosition());
            }
        }
    }

    /**
     * A BottomSheetDialog with a title and two sections, take photo and open image. Each section
     * is a grid of matching apps when its RecyclerView id is set, and otherwise a fixed text row.
     * The whole layout is built in the constructor.
     */
    public static class ShareDialog {
        private static final String TAG = "ShareDialog";
        private static final int DEFAULT_ITEM_PER_LINE = 3;
        private Context context;
        private View mView;
        private IOnPackageClick listener;
        private BottomSheetDialog dialog;
        private int layoutId;
        private int titleId;
        /**
         * -1 means this section has no grid and uses the text view R.id.text_take_photo instead.
         */
        private int takePhotoRvId = -1;
        private TextView takePhotoTv;
        /**
         * -1 means the open-image section uses the text view R.id.text_open_image.
         */
        private int openImageRv = -1;
        private TextView openImageTv;
        private int itemId;
        private int textId;
        private int imageId;
        private LayoutInflater inflater;
        private int openImageTitleId = -1;
        private int takePhotoTitleId = -1;
        private int itemPerLine = DEFAULT_ITEM_PER_LINE;
        private TextView titleTv;

        /**
         * Leaves both grid ids at -1, so the inflated layout must contain R.id.text_take_photo and
         * R.id.text_open_image.
         */
        public ShareDialog(Context context, int dialogTheme, int viewRes, int titleTvId, int takePhotoTitleId, int openImageTitleId) {
            this.context = context;
            this.openImageTitleId = openImageTitleId;
            this.takePhotoTitleId = takePhotoTitleId;
            dialog = new BottomSheetDialog(context, dialogTheme);
            inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            layoutId = viewRes;
            titleId = titleTvId;
            createBottomSheetShare();
        }

        public ShareDialog(Context context, int dialogTheme,
                           int viewRes,
                           int titleTvId,
                           int takePhotoRvId,
                           int openImageRvId,
                           int rvItemViewRes,
                           int rvTextViewResId,
                           int rvImageViewResId) {
            this.context = context;
            dialog = new BottomSheetDialog(context, dialogTheme);
            inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            layoutId = viewRes;
            titleId = titleTvId;
            this.takePhotoRvId = takePhotoRvId;
            this.openImageRv = openImageRvId;
            this.itemId = rvItemViewRes;
            this.textId = rvTextViewResId;
            this.imageId = rvImageViewResId;
            createBottomSheetShare();
        }

        /**
         * Queries both app lists, inflates the layout with no parent and wires each section. A
         * click sends the type code and app (null for text rows) to the listener and closes the
         * sheet. With no listener set, clicks do nothing and the sheet stays open.
         */
        private void createBottomSheetShare() {
            List<ResolveInfo> takePhotoIntents = getTakePhotoApps(context);
            List<ResolveInfo> openImageIntents = getOpenImageApps(context);
            mView = inflater.inflate(layoutId, null);
            titleTv = mView.findViewById(titleId);
            if (takePhotoRvId != -1) {
                RecyclerView list = mView.findViewById(takePhotoRvId);
                list.setHasFixedSize(true);
                // Grid columns come from itemPerLine, which is 3 unless changed.
                list.setLayoutManager(new GridLayoutManager(context, itemPerLine));

                BottomSheetShareAdapter.OnItemClickListener shareListener = new BottomSheetShareAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ResolveInfo ri, int position) {
                        // The field is read at click time, so a listener set after construction,
                        // as setListener allows, is still used.
                        if (listener != null) {
                            listener.onPackageClick(CHOOSE_IMAGE_CAPTURE, ri);
                            dialog.dismiss();
                        }
                    }
                };
                list.setAdapter(new BottomSheetShareAdapter(context, takePhotoIntents, shareListener, itemId, textId, imageId));
            } else {
                takePhotoTv = mView.findViewById(R.id.text_take_photo);
                takePhotoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPackageClick(CHOOSE_IMAGE_CAPTURE, null);
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (openImageRv != -1) {
                RecyclerView list = mView.findViewById(openImageRv);
                list.setHasFixedSize(true);
                list.setLayoutManager(new GridLayoutManager(context, itemPerLine));
                BottomSheetShareAdapter.OnItemClickListener shareListener = new BottomSheetShareAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ResolveInfo ri, int position) {
                        if (listener != null) {
                            listener.onPackageClick(CHOOSE_IMAGE_GALLERY, ri);
                            dialog.dismiss();
                        }
                    }
                };
                list.setAdapter(new BottomSheetShareAdapter(context, openImageIntents, shareListener, itemId, textId, imageId));
            } else {
                openImageTv = mView.findViewById(R.id.text_open_image);
                openImageTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPackageClick(CHOOSE_IMAGE_GALLERY, null);
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.setContentView(mView);
        }

        public static List<ResolveInfo> getOpenImageApps(Context context) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            final PackageManager pm = context.getPackageManager();
            return pm.queryIntentActivities(intent, 0);
        }

        public static List<ResolveInfo> getTakePhotoApps(Context context) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            return context.getPackageManager().queryIntentActivities(takePhotoIntent, 0);
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public View getView() {
            return mView;
        }

        /**
         * Layout managers are created in the constructor, so a value set here does not change the
         * grids of a dialog already built.
         */
        public ShareDialog setItemPerLine(int itemPerLine) {
            this.itemPerLine = itemPerLine;
            return this;
        }

        public ShareDialog setListener(IOnPackageClick l) {
            listener = l;
            return this;
        }

        public ShareDialog setTitle(String title) {
            // titleTv comes from titleId in the inflated layout, so that id must exist there.
            titleTv.setText(title);
            return this;
        }

        public ShareDialog show() {
            dialog.show();
            return this;
        }

        public interface IOnPackageClick {
            void onPackageClick(int type, ResolveInfo ri);

            void onDismiss();
        }
    }

    /**
     * Decodes the working copy at reduced size, rotates it by the angle from ImageUtils, and
     * writes it back over the same file as JPEG at quality 70. The file is then delivered to the
     * shared listener.
     */
    private static class ProcessPicture extends AsyncTask<File, Void, File> {

        /**
         * Doubles the sample size while both halved dimensions, divided by it, stay at or above
         * the request, so the decoded image keeps both sides at or above reqWidth and reqHeight.
         * For 4000x3000 with 720: halves are 2000x1500; at 2, 750 >= 720 still holds; at 4, 375
         * fails, so the result is 2 and decodes to 2000x1500.
         */
        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }

        /**
         * Doubles until both sides fit within the request. For 4000x3000 with 720: 4000/4 = 1000
         * is still too big, while 4000/8 = 500 and 3000/8 = 375 both fit, so the result is 8.
         */
        private int calculateInSampleSize1(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            while ((height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            return inSampleSize;
        }

        @Override
        protected File doInBackground(File... params) {
            File imageToUpload = params[0];
            BitmapFactory.Options options;
            Timber.d("imageToUpload.getAbsolutePath() = " + imageToUpload.getAbsolutePath());
            if (imageToUpload.exists()) {
                options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
                // outWidth and outHeight for the sample size calculation.
                options.inJustDecodeBounds = true;
                Bitmap img = BitmapFactory.decodeFile(imageToUpload.getAbsolutePath(), options);
                options.inSampleSize = calculateInSampleSize(options, REQ_SIZE, REQ_SIZE);
                Timber.d("options.inSampleSize = " + options.inSampleSize);
                // The second pass decodes real pixels at the chosen sample size.
                options.inJustDecodeBounds = false;
                img = BitmapFactory.decodeFile(imageToUpload.getAbsolutePath(), options);

                // A file that can't be decoded as an image yields null, which reaches the listener
                // as onDone(null).
                if (img == null) {
                    return null;
                }

                int degree = ImageUtils.getPhotoOrientation(imageToUpload);
                if (degree != 0) {
                    img = ImageUtils.rotateImage(img, degree);
                }

                FileOutputStream outStream = null;
                try {
                    // Overwrites the input copy, so the File returned is the same object that was
                    // passed in.
                    outStream = new FileOutputStream(imageToUpload);
                    img.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Frees the bitmap's pixel memory once written; img must not be used after this.
                img.recycle();
            }
            // A file that doesn't exist skips all processing and is still returned.
            return imageToUpload;
        }

        @Override
        protected void onPostExecute(File aFile) {
            super.onPostExecute(aFile);
            if (sInstance.mListener != null)
                sInstance.mListener.onDone(aFile);
        }
    }
}
