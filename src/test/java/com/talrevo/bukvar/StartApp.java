/*
 * Native graphics mode makes Robolectric draw real pixels, so the bitmap holds the rendered menu
 * at the decor view's laid-out size. FileOutputStream doesn't make folders, so target must exist.
 */
package com.talrevo.bukvar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app from its launcher under Robolectric and saves the screen to target/bukvar.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity menu = App.menu();
		// Lets posted work run before the window is drawn.
		App.idle(1000);
		View screen = menu.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream("target/bukvar.png")) {
			// PNG is lossless, so the quality 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(menu.getClass().getSimpleName() + " started; its screen is in target/bukvar.png");
	}
}
