/*
 * Shows either a live camera preview or a chosen photo beneath a sticker overlay, lets the user
 * pan, pinch-zoom and twist the photo, and saves or shares a snapshot of the composed layout.
 * onCreate reads StartMain_Activity.isGalleryPick to pick a mode: gallery mode decodes the photo
 * straight into photoView, and camera mode registers the activity as the SurfaceHolder callback.
 * In camera mode surfaceCreated opens a camera, surfaceChanged starts the preview and
 * surfaceDestroyed releases it. The capture button alternates between taking a picture, which
 * PictureTakenCallback shows in photoView while setting photoTaken, and returning to the preview.
 * Save and share copy the layout's drawing cache into layoutCopy on the UI thread, then run
 * saveImage in an AsyncTask whose onPostExecute reads savedPath to decide what to open next.
 */
package com.telroDor.beggarphotomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telroDor.beggarphotomaker.imaging.BitmapLoader;
import com.telroDor.beggarphotomaker.utils.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements SurfaceHolder.Callback,
        OnClickListener, OnTouchListener {

    /**
     * Folder name under external storage, taken from the app_name string in onCreate. Both
     * buildImagePath and getStorageDir build their paths from it.
     */
    private String albumName;
    /**
     * Assigned in onCreate from getStorageDir. That call also creates the album folder, which the
     * file paths from buildImagePath write into.
     */
    private File storageDir;
    float angle = 0;
    /**
     * Chooses which camera surfaceCreated opens when the device has two. It is flipped there after
     * each open, in onPause and after each picture.
     */
    boolean useBackCamera = true;
    /**
     * Display size in pixels, read from the default display in onCreate. saveImage uses it as the
     * size of the output image, and surfaceCreated passes it as a camera picture and preview size.
     */
    int viewHeight;
    int viewWidth;
    /**
     * scaledBitmap and outputBitmap are intermediates rebuilt by every saveImage call and recycled
     * in onPause. layoutCopy is the layout snapshot taken on the UI thread before a save or share
     * task starts.
     */
    Bitmap scaledBitmap,outputBitmap,layoutCopy;
    Canvas canvas;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera camera;
    ImageView captureButton;
    ImageView stickerView;
    RelativeLayout mainLayout;
    ImageView toggleView;
    ImageView photoView;
    /**
     * Records which camera was opened, so PictureTakenCallback can choose between a plain rotation
     * and a mirror plus rotation.
     */
    int cameraFacing;
    /**
     * Image matrix applied to photoView, built up by the touch gestures in onTouch.
     */
    Matrix mainMatrix = new Matrix();
    /**
     * Shared by every captured picture and reset after each one, so transforms do not pile up from
     * shot to shot.
     */
    Matrix rotateMatrix = new Matrix();
    PointF midPoint = new PointF();
    /**
     * Gesture state for onTouch. Of NONE, DRAG and ZOOM, only ZOOM changes what ACTION_MOVE does.
     */
    int touchMode = NONE;
    private float currentAngle = 0;
    private float startAngle;
    /**
     * Finger spacing when the second pointer went down, used as the divisor of the zoom ratio. It
     * starts at 1 rather than 0.
     */
    private float startDistance = 1;
    int cameraCount;
    /**
     * True while photoView shows a captured picture. The capture button reads it to decide between
     * shooting and going back to the preview.
     */
    boolean photoTaken;
    /**
     * The three mode values only need to differ from each other.
     */
    private static final int NONE = 6;
    private static final int DRAG = 5;
    private static final int ZOOM = 7;
    /**
     * Request codes for onActivityResult. CAMERA is the code used when the sticker picker,
     * Sticker_Activity, is launched from the frame button.
     */
    private static final int GALLERY = 1;
    private static final int CAMERA = 2;
    /**
     * Set when a second finger goes down and cleared on down and up. Non-null allows the
     * two-finger rotation branch in ACTION_MOVE.
     */
    float[] touchPoints = null;
    int screenHeight;
    int screenWidth;
    BitmapFactory.Options decodeOptions;
    SharedPreferences prefs;
    private File tempFile, savedFile;
    String savedPath;
    String stickerName;
    private Bitmap photoBitmap;
    boolean hasFrontCamera;
    boolean isReady = true;

    /**
     * Receives a 16-bit RGB_565 rendering of photoView after every touch event.
     */
    private Bitmap dimBitmap;

    private Uri imageUri;
    List<Camera.Size> pictureSizes;
    /**
     * Loaded in onCreate. It is shown after a successful save only if it has finished loading by
     * then.
     */
    InterstitialAd interstitialAd;

    /**
     * Euclidean distance between the first two pointers, so the event must carry at least two.
     * Example: pointers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Opens the named file from the app's assets and decodes it. An IOException is printed and not
     * rethrown, so decoding goes ahead with whatever stream was obtained.
     */
    private Bitmap loadAssetBitmap(String fileName) {
        InputStream assetStream = null;
        try {
            assetStream = getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeStream(assetStream);
    }

    /**
     * Renders the composed layout to a PNG on external storage and registers it with MediaStore.
     * Runs from the background tasks on layoutCopy, which the click that starts the task draws on
     * the UI thread. After a failure nothing is kept and savedPath is null.
     */
    private void saveImage() {

        // Stretches the snapshot to the full display size without filtering. For example, a
        // 1080x1500 layout on a 1080x1920 display is stretched vertically to 1920.
        scaledBitmap = Bitmap.createScaledBitmap(
                layoutCopy, viewWidth, viewHeight, false);

        savedPath = buildImagePath();
        savedFile = new File(savedPath);
        // Removes any file already at this path. Names carry the current milliseconds, so a clash
        // needs two saves within the same millisecond.
        if (savedFile.exists())savedFile.delete();
        try {
            outputBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(outputBitmap);
            mainMatrix.postTranslate(0, 20);
            // The gray fill goes down before the snapshot, so transparent pixels in the layout
            // come out light gray in the PNG rather than transparent.
            canvas.drawColor(Color.LTGRAY);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);

            FileOutputStream savedFileOutputStream = new FileOutputStream(
                    savedFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, savedFileOutputStream);
            savedFileOutputStream.flush();
            savedFileOutputStream.close();
            // Registers the written file with MediaStore, so gallery apps list it without a media
            // scan.
            ContentValues values = new ContentValues();

            values.put(MediaColumns.TITLE, "Grouper");
            values.put(MediaColumns.DISPLAY_NAME, savedFile.getName());
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "App Image");
            values.put(MediaColumns.DATE_ADDED,
                    System.currentTimeMillis() / 1000);
            values.put(MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File f = savedFile.getParentFile();
            String path = f.toString();
            String name = f.getName();
            // The bucket id is the hash of the lowercased parent folder path, and the bucket name
            // is the folder name. Together they group the image into an album named after
            // albumName.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                    path.toLowerCase().hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    name.toLowerCase());
            values.put(MediaColumns.SIZE, savedFile.length());
            // DATA holds the absolute file path, which is how the gallery row points at the PNG
            // just written.
            values.put(MediaColumns.DATA, savedFile.getAbsolutePath());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            savedFile.delete();
            savedPath = null;
        }
    }

    /**
     * Pinch pivot, the average of the first two pointers. Example: (100,200) and (300,400) give
     * (200,300).
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, from atan2, so within -180..180.
     * Example: dx=10 and dy=10 give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Produces <external storage>/<albumName>/SNAP_<millis>.png. The folder has to exist already,
     * which getStorageDir arranges in onCreate.
     */
    private String buildImagePath() {
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory()).append("/")
                .append(albumName).append("/");
        builder.append("SNAP_");
        builder.append(System.currentTimeMillis()).append(".png");

        return builder.toString();
    }

    /**
     * Returns the album folder inside external storage and creates it if needed. It falls back to
     * the external storage root when that is null or when mkdirs fails.
     */
    private File getStorageDir() {
        File storeDir;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            storeDir = Environment.getExternalStorageDirectory();
        else storeDir = Environment
                    .getExternalStorageDirectory();

        if (storeDir == null)
            storeDir = Environment.getExternalStorageDirectory();
        else {
            storeDir = new File(storeDir, albumName);

            if (!storeDir.exists() && !storeDir.mkdirs())
                storeDir = Environment.getExternalStorageDirectory();
        }
        return storeDir;
    }

    /**
     * Handles three results: a photo picked from the gallery, a sticker chosen in Sticker_Activity
     * (request code CAMERA), and a cancelled gallery pick.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            // Resolves the picked content Uri to a filesystem path through the DATA column, then
            // decodes that file with decodeOptions, which halves each side.
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();

            Bitmap aSelectedImage = BitmapFactory.decodeFile(picturePath, decodeOptions);
            photoView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.INVISIBLE);
            photoView.setScaleType(ScaleType.MATRIX);
            // Landscape or square images get the value 1100 and portrait images 750 when passed to
            // AppState.scaleBitmap. A 1600x1200 photo takes the 1100 branch.
            if (aSelectedImage.getWidth() >= aSelectedImage.getHeight())aSelectedImage = AppState.scaleBitmap(aSelectedImage, 1100);
            else aSelectedImage = AppState.scaleBitmap(aSelectedImage, 750);
            photoView.setImageBitmap(aSelectedImage);
            // In gallery mode nothing is captured, so the capture button is disabled.
            captureButton.setClickable(false);
        } else if (requestCode == CAMERA && resultCode == RESULT_OK) {
            Log.e("onActivity", "onActivity");
            if (StartMain_Activity.isGalleryPick){
                captureButton.setClickable(false);
                stickerView.setImageBitmap(Sticker_Activity.selectedBitmap);
            }else{
                useCamera = false;
                captureButton.setClickable(true);
                stickerView.setImageBitmap(Sticker_Activity.selectedBitmap);
            }
        } else if (requestCode == GALLERY && resultCode == RESULT_CANCELED && data == null) {
            captureButton.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the sticker choice to the default asset, then returns to StartMain_Activity,
        // clearing activities above it, and finishes.
        Sticker_Activity.selectedStickerPath= "stickers/beggars/1.png";
        Intent intent = new Intent(this, StartMain_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.frame:
                startActivityForResult(new Intent(MainActivity.this,
                        Sticker_Activity.class), CAMERA);
                break;
            // The two branches differ only in the shutter sound. With photoTaken set, a click
            // restarts the preview and hides the photo. Otherwise it applies continuous-picture
            // focus where supported and calls takePicture, whose JPEG goes to
            // PictureTakenCallback.
            case R.id.capture:
                if (StartMain_Activity.isGalleryPick) {
                    if (photoTaken) {
                        Log.d("ttts", "elseeeeeee");
                        // Clearing isGalleryPick puts the activity back in camera mode for later
                        // clicks and for any re-run of onCreate.
                        StartMain_Activity.isGalleryPick=false;
                        surfaceView.setVisibility(View.VISIBLE);
                        camera.startPreview();
                        photoView.setVisibility(View.GONE);
                        photoTaken = false;
                    } else {
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters.getSupportedFocusModes().contains(
                                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        }
                        camera.setParameters(parameters);
                        camera.takePicture(null, null, new PictureTakenCallback());
                    }
                }else  {
                    if (photoTaken) {
                        Log.d("ttts", "elseeeeeee");
                        StartMain_Activity.isGalleryPick=false;
                        surfaceView.setVisibility(View.VISIBLE);
                        camera.startPreview();
                        photoView.setVisibility(View.GONE);
                        photoTaken = false;
                    } else {
                        // The shutter sound plays only on this camera-mode path.
                        MediaActionSound sound = new MediaActionSound();
                        sound.play(MediaActionSound.SHUTTER_CLICK);
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters.getSupportedFocusModes().contains(
                                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        }
                        camera.setParameters(parameters);
                        camera.takePicture(null, null, new PictureTakenCallback());
                    }
                }

                break;

            // Switching cameras re-runs onCreate on this same instance, rebuilding the views and
            // the surface. The camera opened next depends on the current useBackCamera value.
            case R.id.toggleButton1:
                StartMain_Activity.isGalleryPick=false;
                if (hasFrontCamera) {
                    onCreate(null);
                }else{
                    Toast.makeText(MainActivity.this, "Front Camera Not Detected.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.Back_Iv:
                onBackPressed();
                break;
            case R.id.save:
                // The layout is drawn here, on the UI thread; saveImage reads only this copy.
                mainLayout.setDrawingCacheEnabled(true);
                layoutCopy = mainLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                mainLayout.setDrawingCacheEnabled(false);
                new SaveImageTask().execute();
                break;
            case R.id.Share_Iv:
                // Same snapshot step as save: the layout must be copied on the UI thread before
                // ShareImageTask runs saveImage in the background.
                mainLayout.setDrawingCacheEnabled(true);
                layoutCopy = mainLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                mainLayout.setDrawingCacheEnabled(false);
                new ShareImageTask().execute();
                break;

            // Opens the system image picker. Setting isGalleryPick first lets onActivityResult and
            // capture clicks treat the screen as gallery mode.
            case R.id.gallary:
                Intent gintent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                useCamera = false;
                StartMain_Activity.isGalleryPick=true;
                startActivityForResult(gintent, GALLERY);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up ads and display metrics, finds the devices' cameras, wires the click and touch
        // listeners, then fills either the photo view or the camera surface depending on
        // isGalleryPick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_editor_);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();

        adView.loadAd(request);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest reqFull = new AdRequest.Builder().build();
        interstitialAd.loadAd(reqFull);
        Log.e("1 create", "1 create");
        DisplayMetrics metrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // albumName has to be set before getStorageDir, which builds the folder path from it.
        albumName = getResources().getString(R.string.app_name);
        storageDir = getStorageDir();
        photoTaken = false;
        cameraCount = Camera.getNumberOfCameras();
        Log.d("ttts", "Camera count: " + cameraCount);
        // With fewer than two cameras only the back camera is used, and the toggle button shows a
        // toast instead.
        if (cameraCount < 2){
            hasFrontCamera =false;
        }else{
            hasFrontCamera =true;
        }

        decodeOptions = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension when decoding. For example, a 4000x3000 JPEG
        // decodes to 2000x1500, a quarter of the pixels.
        decodeOptions.inSampleSize = 2;

        Log.v("create", "in create");
        findViewById(R.id.frame).setOnClickListener(this);

        captureButton = findViewById(R.id.capture);
        captureButton.setOnClickListener(this);
        captureButton.setClickable(true);
        toggleView = findViewById(R.id.toggleButton1);
        toggleView.setOnClickListener(this);

        mainLayout = findViewById(R.id.rl_sub_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView imgView = findViewById(R.id.gallary);
        imgView.setOnClickListener(this);
        imgView = findViewById(R.id.save);
        imgView.setOnClickListener(this);
        imgView = findViewById(R.id.Share_Iv);
        imgView.setOnClickListener(this);
        imgView = findViewById(R.id.Back_Iv);
        imgView.setOnClickListener(this);
        RelativeLayout topLayout = findViewById(R.id.TopRelative);
        // Each finger-down on the top layout reapplies continuous-picture focus when the open
        // camera supports it. Returning false leaves the event free for other handlers.
        topLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (camera != null) {
                            Camera.Parameters parameters = camera
                                    .getParameters();
                            if (parameters
                                    .getSupportedFocusModes()
                                    .contains(
                                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                parameters
                                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                camera.setParameters(parameters);
                            }
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        stickerView = findViewById(R.id.rl);
        loadAssetBitmap(Sticker_Activity.selectedStickerPath);
        surfaceView = findViewById(R.id.surfaceView2);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        viewHeight = displaymetrics.heightPixels;
        viewWidth = displaymetrics.widthPixels;
        photoView = findViewById(R.id.image);
        photoView.setOnTouchListener(this);
        // Gallery mode takes the photo from AppState.galleryUri when set, otherwise from tempFile
        // through BitmapLoader, then shows it in photoView with matrix scaling so onTouch can move
        // it.
        if (StartMain_Activity.isGalleryPick==true) {
            surfaceView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            stickerView.setImageBitmap(loadAssetBitmap(Sticker_Activity.selectedStickerPath));
            if (AppState.galleryUri != null) {
                imageUri = AppState.galleryUri;
                try {
                    InputStream pickedStream = getContentResolver().openInputStream(imageUri);
                    // Decoded with default options, so at full size, unlike the half-size decode
                    // used for a picker result.
                    photoBitmap = BitmapFactory.decodeStream(
                            pickedStream, null, new BitmapFactory.Options());
                    pickedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                photoBitmap = BitmapLoader.decodeSampled(tempFile, screenHeight, screenWidth);
                photoBitmap = BitmapLoader.applyExifRotation(tempFile, photoBitmap);
            }
            Log.d("EditorActivity", "bmp crop " + photoBitmap);
            // Same size rule as in onActivityResult: 1100 for landscape or square, 750 for
            // portrait.
            if (photoBitmap.getWidth() >= photoBitmap.getHeight())photoBitmap=AppState.scaleBitmap(photoBitmap, 1100);
            else photoBitmap=AppState.scaleBitmap(photoBitmap, 750);
            photoView.setScaleType(ScaleType.MATRIX);
            photoView.setImageBitmap(photoBitmap);
            useCamera = false;
            captureButton.setClickable(false);
        }else {
            Log.e("Camera", "Camera");
            surfaceView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            surfaceView.setDrawingCacheEnabled(true);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            // Push buffers are the surface type camera preview needs on older platform releases;
            // newer releases set it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag added in onCreate. onStop does the same.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        Log.e("OnPAuse", "OnPAuse");

        // Undoes the flip surfaceCreated made, so the same camera is reopened. Example: opening
        // the back camera leaves false, pausing makes it true, and the next surfaceCreated opens
        // the back camera again.
        useBackCamera = !useBackCamera;
        captureButton.setClickable(true);
        // Frees the intermediate bitmaps from the last save. saveImage creates new ones on every
        // run.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        if (outputBitmap != null) {
            outputBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ttts", "onresume");
        if (stickerView != null) {
            // Reads the stored sticker name, defaulting to "s0".
            stickerName = prefs.getString("name", "s0");

            Log.d("ttts", "rl enteredddd................");

            Log.d("ttts", "bg set");
        }
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles gestures on photoView: one finger drags, two fingers zoom about their midpoint
        // and rotate. Each gesture starts from savedMatrix, the matrix saved when it began.
        ImageView view = (ImageView) v;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // First finger: saves the current matrix and touch point as the baseline for a drag.
            case MotionEvent.ACTION_DOWN:
                photoView.setScaleType(ScaleType.MATRIX);
                savedMatrix.set(mainMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = NONE;
                touchPoints = null;
                break;

            // Lifting any finger leaves ZOOM, so later moves fall through to the drag code.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                touchMode = DRAG;
                touchPoints = null;
                break;

            // Second finger: zoom starts only when the fingers are more than 10 px apart, which
            // keeps the ratio's divisor away from zero. The pointers and the starting angle are
            // recorded either way.
            case MotionEvent.ACTION_POINTER_DOWN:

                startDistance = spacing(event);

                if (startDistance > 10) {
                    savedMatrix.set(mainMatrix);
                    setMidPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                startAngle = rotation(event);
                break;

            // In ZOOM, the matrix is rebuilt from savedMatrix and scaled by the ratio of current
            // to starting spacing about the midpoint. Example: 200 px growing to 300 px gives
            // 1.5x.
            case MotionEvent.ACTION_MOVE:
                if (touchMode != NONE && touchMode == ZOOM) {

                    float newDist = spacing(event);

                    if (newDist > 10f) {
                        mainMatrix.set(savedMatrix);
                        float tScale = newDist / startDistance;

                        mainMatrix.postScale(tScale, tScale, midPoint.x,
                                midPoint.y);

                    }
                    // By Java precedence this holds with two pointers after a pointer-down, or
                    // with any three pointers.
                    if (touchPoints != null && event.getPointerCount() == 2
                            || event.getPointerCount() == 3) {
                        currentAngle = rotation(event);

                        // Because the scale step reset mainMatrix to savedMatrix, this is the
                        // total turn since the second finger went down. Example: 30 degrees at
                        // start and 45 now gives a 15 degree rotation.
                        float angle = currentAngle - startAngle;

                        float[] values = new float[9];
                        mainMatrix.getValues(values);
                        float tX = values[2];
                        float tY = values[5];
                        float sx = values[0];
                        // Pivot offset from the matrix translation: half the view size times the x
                        // scale. Example: an 800 px wide view at scale 1.5 gives xc = 600.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;

                        mainMatrix.postRotate(angle, tX + xc, tY + yc);
                        // Breaking here skips the drag translation, so a rotating gesture does not
                        // also pan.
                        break;
                    }
                }
                // Without a rotation gesture the image is dragged from its saved position
                mainMatrix.set(savedMatrix);
                mainMatrix.postTranslate(event.getX() - startPoint.x,
                        event.getY() - startPoint.y);

                break;
        }

        // The matrix is pushed to photoView on every event, including down and up.
        photoView.setImageMatrix(mainMatrix);

        // A new bitmap the size of the view is allocated for every touch event.
        dimBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dimBitmap);
        photoView.draw(canvas);

        // Returning true consumes the down event, which is what makes the view receive the rest of
        // the gesture.
        return true;
    }
    /**
     * Baseline for the current gesture: savedMatrix is the matrix when the gesture or pinch began,
     * and startPoint is the first finger's position.
     */
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    /**
     * Stops any running preview before changing parameters, then reapplies focus, attaches the
     * holder and restarts the preview. An IOException from setPreviewDisplay leaves previewRunning
     * false.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (previewRunning) {
            Log.d("ttts", "stop preview.");
            camera.stopPreview();
            previewRunning = false;
        }
        if (camera != null) {
            try {
                Log.d("ttts", "camera not null");
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                Log.d("ttts", "Start preview.");
                previewRunning = true;
            } catch (IOException e) {
                Log.d("ttts", "Camera exception");
                e.printStackTrace();
            }
        }
    }
    boolean useCamera = true;
    /**
     * Puts the chosen sticker on the overlay, opens a camera and sets picture and preview sizes
     * from the display rotation.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("surfaceCreated", "surfaceCreated");
        //set bitmap
        stickerName = prefs.getString("name", "s0");

        stickerView.setImageBitmap(loadAssetBitmap(Sticker_Activity.selectedStickerPath));

        try {

            // With a single camera, the no-argument Camera.open is used, which opens the first
            // back-facing camera.
            if (!hasFrontCamera) {
                camera = Camera.open();
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                // Each open flips useBackCamera, so the next surfaceCreated opens the other camera
                // unless something flips it back first.
                if (useBackCamera) {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    camera = Camera.open(cameraFacing);
                    useBackCamera = false;
                } else {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    camera = Camera.open(cameraFacing);
                    useBackCamera = true;
                }
            }
            Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int d_or = d.getOrientation();
            // At the natural display rotation, the picture size is first set to the largest
            // supported area. For example, 4000x3000 (12,000,000) beats 1920x1080. If the camera's
            // default picture height was larger than viewHeight, preview and picture size are then
            // replaced with viewHeight as width and viewWidth as height.
            if (d_or == Surface.ROTATION_0) {
                Log.d("ttts", "orio:==Landscapeeed");
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                int actualHeight = parameters.getPictureSize().height;
                int actualWidth = parameters.getPictureSize().width;
                Log.d("ttts", "mool height"+viewHeight+" mool width: "+viewWidth);
                Log.d("ttts", "pic height"+actualHeight+" Pic width: "+actualWidth);
                Log.d("ttts", "preview height"+parameters.getPreviewSize().height+" Preview width: "+parameters.getPreviewSize().width);
                pictureSizes = parameters.getSupportedPictureSizes();
                int index = 0, biggest = 0;
                for (int i = 0; i < pictureSizes.size(); i++) {
                    Camera.Size s = pictureSizes.get(i);
                    int h = s.height;
                    int w = s.width;
                    int area = h * w;
                    if (area > biggest) {
                        biggest = area;
                        index = i;
                    }
                }
                parameters.setPictureSize(pictureSizes.get(index).width, pictureSizes.get(index).height);
                if (actualHeight>viewHeight) {
                    parameters.setPreviewSize(viewHeight, viewWidth);
                    parameters.setPictureSize(viewHeight, viewWidth);
                }
                // Rotates the preview by 90 degrees for this rotation.
                camera.setDisplayOrientation(90);
                camera.setParameters(parameters);
            } else {
                // At any other rotation, the picture size is the view size and the preview is not
                // rotated.
                Log.d("ttts", "orio:==Portraitted");
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureSize(viewWidth, viewHeight);
                camera.setDisplayOrientation(0);
                camera.setParameters(parameters);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // No camera could be opened: capture stays off until a new surface opens one.
            if (camera == null) {
                captureButton.setClickable(false);
                Toast.makeText(this, "Camera Not Available.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True from a successful startPreview in surfaceChanged until the preview is stopped, so
     * surfaceChanged only stops a preview that is actually running.
     */
    boolean previewRunning = false;

    /**
     * Stops and releases the camera so it can be opened again. Nulling it lets the other callbacks
     * see that no camera is open.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) return;
        camera.stopPreview();
        Log.d("ttts", "stop preview.");
        camera.release();
        camera = null;

        previewRunning = false;
    }

    /**
     * Turns the JPEG bytes into an upright bitmap in photoView and marks photoTaken so the next
     * capture click goes back to the preview.
     */
    class PictureTakenCallback implements PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            // An empty picture restarts this activity with the isFromMain extra and finishes the
            // current one.
            if (data.length == 0) {
                Intent intent = new Intent(MainActivity.this,
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isFromMain", true);
                startActivity(intent);
                finish();
                return;
            }
            surfaceView.setVisibility(View.INVISIBLE);
            useBackCamera = !useBackCamera;
            photoView.setScaleType(ScaleType.FIT_XY);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    decodeOptions);

            // The back camera's image is rotated 90 degrees. The front camera's image is flipped
            // vertically, then rotated 270 degrees. Example: a 4000x3000 JPEG decodes to 2000x1500
            // and comes out 1500x2000.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                rotateMatrix.postRotate(90);
            } else {
                rotateMatrix.preScale(1, -1);
                rotateMatrix.postRotate(270);
            }
            int actualWidth=bitmap.getWidth();
        int actualHeight=bitmap.getHeight();
            Log.d("ttts", "Bitmap width: "+ actualWidth + " Height: "+actualHeight);
            Log.d("ttts", "width: "+ viewWidth + " Height: "+viewHeight);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, actualWidth,
                    actualHeight, rotateMatrix, true);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(rotatedBitmap);

            // Resetting here keeps the next picture's transform from building on this one.
            rotateMatrix.reset();
            photoTaken = true;

        }

    }

    /**
     * Shows a progress dialog, runs saveImage off the UI thread, then on the UI thread dismisses
     * the dialog and offers the saved PNG to a share chooser. A null savedPath only shows a toast.
     */
    class ShareImageTask extends AsyncTask {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage("Please Wait!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            saveImage();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
            }
            if (savedPath == null) {
                Toast.makeText(MainActivity.this, "Image Not Saved.", Toast.LENGTH_LONG).show();
                return;
            }
            String appName = getResources().getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            Uri picUri = Uri.fromFile(new File(savedPath));
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));

        }

    }

    /**
     * Same background save as ShareImageTask. On success it marks AppState.imageSaved, resets the
     * sticker to the default asset, and opens SharefromMyCreation_Activity with the file path
     * before finishing.
     */
    class SaveImageTask extends AsyncTask {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage("Saving Image...");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            saveImage();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
            }
            if (savedPath == null) {
                Toast.makeText(MainActivity.this, "Image Not Saved.", Toast.LENGTH_LONG).show();
                return;
            }
            AppState.imageSaved = true;
            Sticker_Activity.selectedStickerPath= "stickers/beggars/1.png";

            Intent intent = new Intent(MainActivity.this,
                    SharefromMyCreation_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // savedFile is the file saveImage just wrote, so this path equals savedPath.
            intent.putExtra("ImagePath", savedFile.getAbsolutePath());
            startActivity(intent);
            // The interstitial appears only if its load from onCreate has completed. Otherwise the
            // save goes ahead without it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            finish();
        }
    }

}
