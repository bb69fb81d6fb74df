/*
 * A Robolectric test of the student profile, run with native graphics so the photo shown can be
 * told apart by its pixels. It checks the seeded profile fields and saving a new contact number
 * and email into the server state. It also checks that a photo returned from the camera is
 * uploaded and then shown on the profile, on the home after it returns, and on a new profile.
 * Config.IS_PROFILE_CHANGE is a static flag expected to go up after the upload and back down once
 * the home resumes. The seeded phone, email and image are saved first and restored in finally,
 * along with the flag.
 */
package com.torlalix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's profile; real pixels, so the photo that shows can be told apart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentProfileTest {
    /**
     * Used only for baseUrl, to check that the uploaded image's URL is served by this server.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Test
    public void profileShowsAndStoresContactEmailAndPhoto() {
        JsonObject aarav = TestSupport.state().user("3");
        // Saved in the order Phone, Email, Image. The finally block restores them by index in that
        // same order.
        String[] saved = {State.str(aarav, "Phone"), State.str(aarav, "Email"), State.str(aarav, "Image")};
        try {
            TestSupport.signIn("ST1001");
            ActivityController<STHomeActivity> home = Robolectric.buildActivity(STHomeActivity.class).setup();
            // the seeded photo: every colour channel at least 0x40
            TestSupport.waitFor(() -> Color.red(centre(home.get().imgUserProfile)) >= 0x40);
            // Pausing and stopping the home here lets restart and resume later play it returning
            // to the front.
            home.pause().stop();

            ActivityController<STProfileActivity> controller = Robolectric.buildActivity(STProfileActivity.class).setup();
            STProfileActivity profile = controller.get();
            TestSupport.waitFor(() -> text(profile, R.id.textName).equals("Aarav Sharma"));
            // The shown values and the view ids are parallel arrays, compared index by index.
            String[] shown = {"V-A", "1", "Vikram Sharma", "Kavita Sharma", "12-04-2014", "Male", "9811111111", "vikram.sharma@mail.example"};
            int[] ids = {R.id.textClassName, R.id.textRollNo, R.id.textFatherName, R.id.textMotherName, R.id.textDob,
                    R.id.textGender, R.id.edtContact, R.id.edtEmail};
            for (int i = 0; i < ids.length; i++) {
                assertEquals(shown[i], text(profile, ids[i]));
            }

            ((EditText) profile.findViewById(R.id.edtContact)).setText("98765 43210");
            profile.findViewById(R.id.btnUpdateContact).performClick();
            TestSupport.waitFor(() -> "98765 43210".equals(State.str(aarav, "Phone")));
            ((EditText) profile.findViewById(R.id.edtEmail)).setText("aarav@mail.example");
            profile.findViewById(R.id.btnUpdateEmail).performClick();
            TestSupport.waitFor(() -> "aarav@mail.example".equals(State.str(aarav, "Email")));
            // Only the toast for the second update is awaited.
            TestSupport.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

            // With the camera permission already granted, the click goes straight to the chooser
            // without asking.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            profile.findViewById(R.id.imgProfile).performClick();
            Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
            // A 40 by 30 solid green bitmap returned in the "data" extra, the form a camera
            // thumbnail result takes.
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GREEN);
            shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            TestSupport.waitFor(() -> Config.IS_PROFILE_CHANGE);
            String url = State.str(aarav, "Image");
            // The new URL must be under this server's images path and must differ from the seeded
            // one, which proves an upload happened.
            assertTrue(url, url.startsWith(SERVER.baseUrl() + "images/") && !url.equals(saved[2]));
            assertEquals(url, AppPreferences.getPrefs(profile).getStringValue("st_profile_img_url"));
            TestSupport.waitFor(() -> isGreen(centre(profile.imgProfile)));
            controller.pause().stop().destroy();

            // Bringing the home back is expected to clear the flag and show the new photo.
            home.restart().resume();
            assertFalse(Config.IS_PROFILE_CHANGE);
            TestSupport.waitFor(() -> isGreen(centre(home.get().imgUserProfile)));

            // A freshly built profile must read the stored values back, not the state of the
            // earlier instance.
            STProfileActivity again = Robolectric.buildActivity(STProfileActivity.class).setup().get();
            TestSupport.waitFor(() -> text(again, R.id.edtEmail).equals("aarav@mail.example"));
            assertEquals("98765 43210", text(again, R.id.edtContact));
            TestSupport.waitFor(() -> isGreen(centre(again.imgProfile)));
        } finally {
            aarav.addProperty("Phone", saved[0]);
            aarav.addProperty("Email", saved[1]);
            aarav.addProperty("Image", saved[2]);
            // The flag is static and outlives the test, so it is reset here for the tests that
            // follow.
            Config.IS_PROFILE_CHANGE = false;
        }
    }

    /** The colour at the middle of the picture the view holds (the incoming one while it fades in). */
    private static int centre(ImageView view) {
        Drawable picture = view.getDrawable();
        // While an image fades in, the view holds a TransitionDrawable. Its last layer is the
        // incoming picture.
        if (picture instanceof TransitionDrawable) {
            picture = ((TransitionDrawable) picture).getDrawable(((TransitionDrawable) picture).getNumberOfLayers() - 1);
        }
        if (picture == null) {
            // Transparent has a red value of 0, so waits on the red channel keep polling until a
            // picture is set.
            return Color.TRANSPARENT;
        }
        // The picture is drawn into a 16 by 16 bitmap and sampled at (8, 8), which avoids edge
        // pixels from scaling.
        Bitmap pixels = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.setBounds(0, 0, 16, 16);
        picture.draw(new Canvas(pixels));
        return pixels.getPixel(8, 8);
    }

    private static boolean isGreen(int colour) {
        // Pure green, 0x00FF00, passes easily. The margins allow for blending and scaling in the
        // drawn pixels.
        return Color.red(colour) < 0x30 && Color.green(colour) > 0xC0 && Color.blue(colour) < 0x30;
    }
}
