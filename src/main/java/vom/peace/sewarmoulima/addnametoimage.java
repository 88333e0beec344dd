/*
 * Shows a background picture chosen by the "POS" intent extra and lets the user drag an editable
 * text over it, resize it and recolor it. The container view is then captured as a bitmap, written
 * to a JPEG on external storage and optionally shared. Save and share first show an interstitial
 * ad when one is loaded; otherwise they act at once, and the same work is repeated from the ad's
 * close callback. saveBitmap records the written file in imagePath, which share then reads, so
 * share is only called after a save that returned true. Both touch listeners move views through
 * the activity-wide xAxis and yAxis and clamp them to the container's bounds.
 */
package vom.peace.sewarmoulima;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class addnametoimage extends AppCompatActivity implements ColorPickerDialogListener {

    private ViewGroup rootLayout;
    ImageButton save,share,txtfont,txtcolor;
    int moveableTextID = 1;
    private TextView txt1;
    private TextView txt2;
    private EditText moveableText;
    int progress = 50;
    private TextView moveableText2;
    private RelativeLayout layout1;
    private ViewGroup rootLayout1;
    /**
     * Current drag position in container pixels, shared by both touch listeners; a drag resumes
     * from wherever the previous drag left these values, starting from 1,1.
     */
    float xAxis = 1, yAxis = 1;
    CustomSwipeAdapter swipeAdapter;
    private int _xDelta;
    private int _yDelta;
    private SharedPreferences sharedpreferences;

    InterstitialAd mInterstitialAd;

    SharedPreferences prefs;

    File sdcard;
    File folder;
    /**
     * Request code passed by checkPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] permissions= new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnametoimage);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView33);
        mAdView.loadAd(adRequest);
        // get prefs from storage
         prefs = this.getSharedPreferences(
                "mypref", Context.MODE_PRIVATE);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // One ad request serves both the banner and the interstitial; the interstitial is loaded
        // here once and checked with isLoaded when save or share is chosen.
        mInterstitialAd.loadAd(adRequest);
        swipeAdapter = new CustomSwipeAdapter(getApplicationContext(), new Util().mThumbIds);
        layout1 = findViewById(R.id.container);
        // POS must hold a decimal index into image_resourses; for example "3" shows
        // image_resourses[3], while a missing or non-numeric extra makes parseInt throw, and an
        // index past the array end throws too.
        layout1.setBackgroundResource(swipeAdapter.image_resourses[Integer.parseInt(getIntent().getStringExtra("POS"))]);
        sdcard = Environment.getExternalStorageDirectory();
       folder= new File(sdcard.getAbsoluteFile(), "صور حب رومانسية 2017");
        // The folder is created here only when storage access is already granted; otherwise
        // checkPermissions has just asked for it, and onRequestPermissionsResult creates the
        // folder through createFolder.
        if (checkPermissions())
        {
            folder.mkdir();
        }

        moveableText = findViewById(R.id.txt1);
        // Long-clicks stay enabled so the text can still be selected and edited while the touch
        // listener below handles dragging.
        moveableText.setLongClickable(true);
        moveableText.setOnTouchListener(new MoveableTextTouchListener());
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // The dialog id is ignored, so any color dialog result recolors the draggable text,
        // including the alpha chosen on the slider.
        moveableText.setTextColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }


    /**
     * Drags a view the same way as MoveableTextTouchListener, but clamps against moveableText2's
     * size.
     */
    class MoveableText2TouchListener implements View.OnTouchListener {

        private static final int START_DRAGGING = 0;
        private static final int STOP_DRAGGING = 1;
        private int status;

        int flag = 0;
        float lastXAxis = 0;
        float lastYAxis = 0;

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            Log.e("me.getAction()", "" + me.getAction());
            // DOWN records the finger position within the view, MOVE applies only while status is
            // START_DRAGGING, and UP ends the drag.
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                status = START_DRAGGING;
                lastXAxis = me.getX();
                lastYAxis = me.getY();
            } else if (me.getAction() == MotionEvent.ACTION_UP) {
                status = STOP_DRAGGING;
                flag = 0;

            } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
                if (status == START_DRAGGING) {
                    flag = 1;
                    float xAxisDiff = me.getX() - lastXAxis;
                    float yAxisDiff = me.getY() - lastYAxis;
                    xAxis += xAxisDiff;
                    yAxis += yAxisDiff;

                    Log.e("me.getY()", "" + layout1.getHeight());
                    Log.e("me.getY()1", "" + yAxis);

                    if (yAxis < 0) {
                        yAxis = 0;
                    }
                    if (yAxis > layout1.getHeight() - moveableText2.getHeight()) {
                        yAxis = layout1.getHeight() - moveableText2.getHeight();
                    }

                    if (xAxis < 0) {
                        xAxis = 0;
                    }
                    if (xAxis > layout1.getWidth() - moveableText2.getWidth()) {
                        xAxis = layout1.getWidth() - moveableText2.getWidth();
                    }

                    v.setX((int) xAxis);
                    v.setY((int) yAxis);
                    v.invalidate();

                }

            }
            return false;
        }
    }

    class MoveableTextTouchListener implements View.OnTouchListener {

        private static final int START_DRAGGING = 0;
        private static final int STOP_DRAGGING = 1;
        private int status;

        int flag = 0;
        float lastXAxis = 0;
        float lastYAxis = 0;

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            Log.e("me.getAction()", "" + me.getAction());
            // ACTION_DOWN stores the touch point relative to the view; because the view moves with
            // the finger, later MOVE events are measured against that same point, and the
            // difference is the distance to shift.
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                status = START_DRAGGING;
                lastXAxis = me.getX();
                lastYAxis = me.getY();
            } else if (me.getAction() == MotionEvent.ACTION_UP) {
                status = STOP_DRAGGING;
                flag = 0;

            } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
                if (status == START_DRAGGING) {
                    flag = 1;
                    // Example: down at x=40 and a move reported at x=55 give a difference of 15,
                    // so xAxis grows by 15 and the view follows the finger.
                    float xAxisDiff = me.getX() - lastXAxis;
                    float yAxisDiff = me.getY() - lastYAxis;
                    xAxis += xAxisDiff;
                    yAxis += yAxisDiff;

                    Log.e("me.getY()", "" + layout1.getHeight());
                    Log.e("me.getY()1", "" + yAxis);

                    if (yAxis < 0) {
                        yAxis = 0;
                    }
                    // Keeps the whole text inside the container: with a container 1000 high and a
                    // text 120 high, yAxis is held within 0 to 880.
                    if (yAxis > layout1.getHeight() - moveableText.getHeight()) {
                        yAxis = layout1.getHeight() - moveableText.getHeight();
                    }

                    if (xAxis < 0) {
                        xAxis = 0;
                    }
                    // The same bound for width: a 720 wide container and a 200 wide text allow
                    // xAxis from 0 to 520.
                    if (xAxis > layout1.getWidth() - moveableText.getWidth()) {
                        xAxis = layout1.getWidth() - moveableText.getWidth();
                    }

                    v.setX((int) xAxis);
                    v.setY((int) yAxis);
                    v.invalidate();

                }

            }
            // Returning false leaves the event unconsumed, so the EditText's own handling of taps
            // and long-clicks still runs.
            return false;
        }
    }

    public Bitmap takeScreenshot() {
        View rootView = findViewById(R.id.container);
       // The cursor and background are hidden first so neither shows in the capture; callers turn
       // the cursor back on once the bitmap is saved.
       moveableText.setCursorVisible(false);
        moveableText.setBackgroundColor(Color.TRANSPARENT);
        rootView.setDrawingCacheEnabled(true);
        // The drawing cache renders the container into a bitmap, including the background picture
        // and the text at its dragged position.
        return rootView.getDrawingCache();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(R.menu.custom, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.share:

                // When an interstitial is ready it is shown and the capture waits for onAdClosed;
                // otherwise the screenshot is taken, saved and shared right away.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }else{
                    Bitmap b = takeScreenshot();
                    // Sharing only follows a successful save, since share reads the imagePath that
                    // saveBitmap has just set.
                    if (saveBitmap(b)) {
                        share();
                    } else {
                        Toast.makeText(getApplicationContext(), "تعذر حفظ الصورة",  Toast.LENGTH_LONG).show();
                    }
                    moveableText.setCursorVisible(true);

                }

                // The listener is set on every choice, after show() in this same call, and
                // replaces any earlier listener, so closing the ad runs the action of the item
                // picked last.
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClosed() {
                        Bitmap b = takeScreenshot();
                        if (saveBitmap(b)) {
                            share();
                        } else {
                            Toast.makeText(getApplicationContext(), "تعذر حفظ الصورة",  Toast.LENGTH_LONG).show();
                        }
                        moveableText.setCursorVisible(true);
                    }
                });

                break;

            case R.id.save:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }else{
                    Bitmap b = takeScreenshot();
                    // The success or failure toast depends on saveBitmap's result; the text then
                    // gets its cursor back and a red background.
                    Toast.makeText(getApplicationContext(), saveBitmap(b) ? "تم حفظ الصورة بنجاح" : "تعذر حفظ الصورة",  Toast.LENGTH_LONG).show();
                    moveableText.setCursorVisible(true);
                    moveableText.setBackgroundColor(Color.RED);

                }

                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClosed() {
                        Bitmap b = takeScreenshot();
                        Toast.makeText(getApplicationContext(), saveBitmap(b) ? "تم حفظ الصورة بنجاح" : "تعذر حفظ الصورة",  Toast.LENGTH_LONG).show();
                        moveableText.setCursorVisible(true);
                        moveableText.setBackgroundColor(Color.RED);
                    }
                });

                break;

            case R.id.rate:
                // The market: scheme opens the store app's page for this package; if no app can
                // handle it, startActivity throws ActivityNotFoundException and a toast is shown
                // instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.otherapps:
                // Opens a store search page in whatever app handles the web address, with the same
                // toast if none does.
                Uri uri2 = Uri.parse("https://play.google.com/store/search?q=ExampleDeveloper&hl=en");
                Intent myAppLinkToMarket2 = new Intent(Intent.ACTION_VIEW, uri2);
                try {
                    startActivity(myAppLinkToMarket2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.font:
                ShowDialog();
                break;

            case R.id.color:
                // Opens a presets-only picker with custom presets off, an alpha slider and black
                // preselected; the picked color arrives in onColorSelected with dialog id 1.
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setAllowPresets(false)
                        .setDialogId(1)
                        .setColor(Color.BLACK)
                        .setShowAlphaSlider(true)
                        .show(this);
               break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }

        return result;
    }

    /**
     * The last file written by saveBitmap and the file that share sends; it stays null until the
     * first save.
     */
    File imagePath;
    /**
     * Writes the bitmap into folder and returns whether it was written; errors are logged and
     * give false, so callers neither toast success nor share a missing file.
     */
    public boolean saveBitmap(Bitmap bitmap) {

          // The file name is the save time, so each save keeps its own file.
          imagePath = new File(folder.getAbsolutePath()+File.separator +System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 50 of 100 trades detail for size; compress reports whether the bitmap was
            // encoded, and that result is returned after the stream is flushed and closed.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
            return written;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    public void ShowDialog() {
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);

        final SeekBar Sbar = new SeekBar(this);
        // The bar spans 0 to 100, and each key step changes the size by one.
        Sbar.setMax(100);
        Sbar.setKeyProgressIncrement(1);

        popDialog.setTitle("اختيار حجم الخط");

        popDialog.setView(Sbar);

        Sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size changes live as the bar moves, in scaled pixels, so 30 gives 30sp text;
                // 0 shrinks the text to nothing.
                moveableText.setTextSize(progress);
            }
        });

        popDialog.setPositiveButton("موافق",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The button only closes the dialog; the chosen size is already applied.
                        dialog.dismiss();
                    }

                });
        popDialog.create();
        popDialog.show();
    }


    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Each permission not yet granted is gathered, and all missing ones are asked for in a
        // single request.
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(),p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            // False means a request is pending and the caller must not rely on storage yet; true
            // means every listed permission is already granted.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
            {
                // Only the first result decides; an empty array, as when the request is
                // interrupted, counts as a denial and no folder is created.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createFolder();
                } else {
                    String permission = "";
                    for (String per : permissions) {
                        permission += "\n" + per;
                    }

                }
                return;
            }
        }
    }
    private void createFolder() {
        // Builds the same path as the folder field set in onCreate; mkdir creates only that last
        // directory level.
        File folder = new File(Environment.getExternalStorageDirectory(),
                "صور حب رومانسية 2017");
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    private void share() {
        Uri bmpUri = null;
        // From Android N on, file URIs may not be passed to other apps, so a content URI is taken
        // from the FileProvider with this authority; if that lookup throws, bmpUri stays null.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            try {
                bmpUri = FileProvider.getUriForFile(getApplicationContext(), "vom.peace.sewarmoulima.GenericFileProvider", imagePath);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }else{
            // Older versions share the file path directly as a file URI.
            bmpUri = Uri.fromFile(imagePath);

        }

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The image goes in EXTRA_STREAM and a store link to this app in EXTRA_TEXT; the chooser
        // lets the user pick the receiving app each time.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "حمل التطبيق من هنا\n https://play.google.com/store/apps/details?id=vom.peace.sewarmoulima");

        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
