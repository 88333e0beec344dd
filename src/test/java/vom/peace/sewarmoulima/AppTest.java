/*
 * Robolectric tests that walk the app as a user would: the launcher picks the second picture, and
 * the addnametoimage screen it starts is driven through its menu items, touch drags, permission
 * results and dialogs. Each test builds fresh activities via openSecondPicture. It then checks
 * views, toasts, started intents and the picture folder on external storage.
 */
package vom.peace.sewarmoulima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Used both to grant the permission up front and as the permission list fed back to
     * onRequestPermissionsResult.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The save, share and permission tests all look for files here, so this name must match the
     * folder the screen creates on external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "صور حب رومانسية 2017");

    /** Starts the launcher, swipes to the second picture, picks it and opens the screen it starts. */
    private addnametoimage openSecondPicture(boolean granted) {
        if (granted) {
            // The grant has to come before the screen is built, because the screen checks the
            // permission at start; left ungranted, it asks for it instead.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // With the pager on page 1, the click sends index "1", so the next screen should show the
        // second picture.
        main.findViewById(R.id.choose).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(addnametoimage.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(addnametoimage.class, started).setup().get();
    }

    private static EditText name(addnametoimage screen) {
        return screen.findViewById(R.id.txt1);
    }

    @Test
    public void startShowsPickedPictureBehindNameAndBanner() {
        addnametoimage screen = openSecondPicture(true);
        BitmapDrawable background = (BitmapDrawable) screen.findViewById(R.id.container).getBackground();
        assertEquals(0xFFA5D6A7, background.getBitmap().getPixel(0, 0));
        assertTrue(screen.findViewById(R.id.adView33).isShown());
    }

    @Test
    public void dragMovesNameAndKeepsItInsideContainer() {
        addnametoimage screen = openSecondPicture(true);
        EditText name = name(screen);
        name.setText("Hi");
        View container = screen.findViewById(R.id.container);
        // Measuring and laying out at 300 by 400 gives the container real bounds. Without this its
        // size stays zero, and the clamping checks below would have no edges to test.
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 300, 400);

        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 30, 40, 0));
        // The move is 20 right and 30 down from the touch-down point, and the name is expected at
        // 21, 31.
        assertEquals(21f, name.getX(), 0);
        assertEquals(31f, name.getY(), 0);

        name.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
        // A drag far past the edges pins the name so its right and bottom edges meet the
        // container's; for example, x becomes 300 minus its width.
        assertEquals(300 - name.getWidth(), name.getX(), 0);
        assertEquals(400 - name.getHeight(), name.getY(), 0);
        name.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_MOVE, -5000, -5000, 0));
        assertEquals(0f, name.getX(), 0);
        assertEquals(0f, name.getY(), 0);
    }

    @Test
    public void fontSliderSetsTextSize() {
        addnametoimage screen = openSecondPicture(true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.font));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(40);
        float scaled = screen.getResources().getDisplayMetrics().scaledDensity;
        // Progress is taken as scaled pixels, so 40 becomes 40 times the scaled density, within
        // 0.01.
        assertEquals(40 * scaled, name(screen).getTextSize(), 0.01);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes through a message on the main looper, so the looper is idled before
        // checking isShowing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourPickerColoursName() {
        addnametoimage screen = openSecondPicture(true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.color));
        // Showing the picker commits a fragment transaction on the main looper; idling first lets
        // findFragmentByTag find it.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) screen.getFragmentManager().findFragmentByTag("color-picker-dialog");
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) picker.getDialog();
        ViewGroup presets = (ViewGroup) dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        // The presets grid holds a wrapper per swatch whose first child is the panel, so this
        // picks the second preset colour.
        ColorPanelView second = (ColorPanelView) ((ViewGroup) presets.getChildAt(1)).getChildAt(0);
        second.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.getColor(), name(screen).getCurrentTextColor());
    }

    @Test
    public void folderIsMadeOnlyWhenPermissionIsGranted() {
        addnametoimage screen = openSecondPicture(false);
        // Without the grant, the screen asks for the permission with its MULTIPLE_PERMISSIONS
        // request code and makes no folder yet.
        assertEquals(addnametoimage.MULTIPLE_PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(folder.exists());

        screen.onRequestPermissionsResult(addnametoimage.MULTIPLE_PERMISSIONS, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(folder.exists());
        screen.onRequestPermissionsResult(addnametoimage.MULTIPLE_PERMISSIONS, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
    }

    /** Empties and removes the picture folder, as a user may do while the screen is open. */
    private void removeFolder() {
        // listFiles gives null when the folder is absent, so this helper is only called after a
        // save has made it. The files go first because a non-empty directory cannot be deleted.
        for (File saved : folder.listFiles()) {
            assertTrue(saved.delete());
        }
        assertTrue(folder.delete());
    }

    @Test
    public void saveKeepsEachImageAndTellsWhenItFails() throws InterruptedException {
        addnametoimage screen = openSecondPicture(true);
        name(screen).setText("Hi");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // The pause keeps the two saves apart in time, and two separate files are expected
        // afterwards, so the second save must not replace the first.
        Thread.sleep(5);
        name(screen).setText("Yo");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        File[] saved = folder.listFiles();
        assertEquals(2, saved.length);
        for (File image : saved) {
            assertNotNull(BitmapFactory.decodeFile(image.getPath()));
        }
        assertEquals("تم حفظ الصورة بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((ColorDrawable) name(screen).getBackground()).getColor());

        removeFolder();
        // With the folder gone the save cannot write, and the latest toast must be the failure
        // message instead of the success one.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals("تعذر حفظ الصورة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsSavedImageFromFileProvider() {
        addnametoimage screen = openSecondPicture(true);
        name(screen).setText("Hi");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The stream is a content URI from the app's file provider authority, not a plain file
        // path.
        assertEquals("vom.peace.sewarmoulima.GenericFileProvider", image.getAuthority());
        // Index 0 assumes the share wrote the folder's only file; that file's name must end the
        // URI path, and the file must not be empty.
        File saved = folder.listFiles()[0];
        assertTrue(image.getPath().endsWith(saved.getName()));
        assertTrue(saved.length() > 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=vom.peace.sewarmoulima"));

        removeFolder();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // When the image cannot be written, no chooser starts and the same failure toast as for
        // save is shown.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("تعذر حفظ الصورة", ShadowToast.getTextOfLatestToast());
    }

    /** The item opens its link; where no app takes it, the toast shows instead. */
    private void assertOpensStoreOrToasts(int item, String link) {
        addnametoimage screen = openSecondPicture(true);
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        // From here Robolectric only starts intents that some installed activity resolves, and
        // throws ActivityNotFoundException otherwise; with no store app present the screen must
        // fall back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensStoreOrToasts() {
        assertOpensStoreOrToasts(R.id.rate, "market://details?id=vom.peace.sewarmoulima");
    }

    @Test
    public void otherAppsOpensStoreSearchOrToasts() {
        assertOpensStoreOrToasts(R.id.otherapps, "https://play.google.com/store/search?q=ExampleDeveloper&hl=en");
    }
}
