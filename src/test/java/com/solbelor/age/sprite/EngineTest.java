/*
 * Robolectric checks of sprite frames, of rectangle collisions, and of the slice decoders on an
 * empty stream.
 */
package com.solbelor.age.sprite;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solbelor.age.util.AgeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private static Bitmap bitmap() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void aShorterSetOfFramesAfterClearFramesDraws() {
		// This sprite never moves and can never be deleted, so only frame handling runs.
		Sprite sprite = new Sprite() {
			public boolean canDelete() {
				return false;
			}

			protected void nextPosition() {
			}
		};
		sprite.addFrameEntry(new FrameEntry(bitmap(), 1));
		sprite.addFrameEntry(new FrameEntry(bitmap(), 1));
		sprite.clearFrames();
		sprite.addFrameEntry(new FrameEntry(bitmap(), 1));
		Canvas canvas = new Canvas(bitmap());
		// Two draws step past the one-tick frame; the test passes if neither draw throws.
		sprite.draw(canvas);
		sprite.draw(canvas);
	}

	@Test
	public void equalHeightsCollideInBothDirections() {
		// Both pairs span 0 to 20 on y; on x the first pair overlaps by 10 and the second by 5.
		assertTrue(AgeUtil.isCollide(new Rect(10, 0, 30, 20), new Rect(0, 0, 20, 20), true, false));
		assertTrue(AgeUtil.isCollide(new Rect(0, 0, 15, 20), new Rect(10, 0, 30, 20), false, false));
	}

	@Test
	public void aStillDrawableBitmapComesBackFromTheSliceDecoders() {
		Bitmap b = bitmap();
		// An empty stream with zero sizes must return the very bitmap that was passed in.
		assertSame(b, AgeUtil.decodeBitmap(b, new ByteArrayInputStream(new byte[0]), 0, 0));
		assertSame(b, AgeUtil.decodeScaleBitmapByStream(b, new ByteArrayInputStream(new byte[0]), 0, 0, 1, 1));
	}
}
