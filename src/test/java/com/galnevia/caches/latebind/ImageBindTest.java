package com.galnevia.caches.latebind;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.galnevia.cricketquiz.ServerTestBase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** J20: ImageBind fetches each image it is asked for into external storage and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageBindTest extends ServerTestBase {

	@Test
	public void eachImageAskedOfOneBinderIsFetchedAndShown() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing file decodes to nothing
		Application app = RuntimeEnvironment.getApplication();
		String root = Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/";
		ImageBind bind = new ImageBind(app, app.getResources());
		bind.setReqWidth(300);
		bind.setReqHeihght(200);
		ImageView top = new ImageView(app), bottom = new ImageView(app);
		// the two ad cards Home binds alternately into its two card slots
		bind.download(server.url() + "/images/card1.png", top, 2, root + "addcard0");
		bind.download(server.url() + "/images/card2.png", bottom, 2, root + "addcard1");
		waitFor("both images", () -> bitmap(top) != null && bitmap(bottom) != null && bitmap(top) != bitmap(bottom));
		assertTrue(new File(root + "addcard0").exists());
		assertTrue(new File(root + "addcard1").exists());
	}

	private static Bitmap bitmap(View view) {
		return view.getBackground() instanceof BitmapDrawable ? ((BitmapDrawable) view.getBackground()).getBitmap() : null;
	}
}
