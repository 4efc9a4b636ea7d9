/*
 * Static bitmap helpers for an Android game: they decode images from assets, resources, raw
 * resource streams or a byte slice of an InputStream, scale them by rateX and rateY, cut frames
 * from sprite sheets, and draw a bitmap only when it is not null or recycled. Many creators add
 * their result to the shared static cache list, and releaseAll recycles every entry in it and
 * empties it, so no cached bitmap may be drawn after that call. Overloads that take a reference
 * bitmap return it when it is still live and decode only when it is null or recycled. Scaling
 * variants mostly recycle the bitmap they scale, so callers keep only the returned copy. isCollide
 * adds a rectangle hit test.
 */
package com.solbelor.age.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.solbelor.age.framework.resource.GlobalGameData;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class AgeUtil {
	/**
	 * Bitmaps handed out by the loaders, kept until releaseAll. Entries may be null or already
	 * recycled, since several paths add a failed or skipped result or a bitmap recycled later, and
	 * recycle tolerates both.
	 */
	private static LinkedList<Bitmap> cache = new LinkedList<Bitmap>();

	/**
	 * Counts every tracked entry, including nulls, recycled bitmaps and duplicates.
	 */
	public static int getCacheSize() {
		return cache.size();
	}

	/**
	 * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does nothing
	 * the second time.
	 */
	public static void recycle(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}
	
	/**
	 * With isIgnoreDirection, edges that only touch count as a hit. The directional checks test
	 * only the leading edge, left or right, strictly inside other's horizontal span, and a self
	 * that spans other's whole height, equal edges included, overlaps it. Example: self.left 10,
	 * other spanning 0..20, with bToLeft set.
	 */
	public static boolean isCollide(Rect self, Rect other, boolean bToLeft, boolean isIgnoreDirection) {
		boolean isCollide = false;

		if (isIgnoreDirection) {
			if (self.right >= other.left && 
					other.right >= self.left && 
					self.bottom >= other.top && 
					other.bottom >= self.top) {
				isCollide = true;
			}
		} else if (bToLeft) {
			if (self.left < other.right && self.left > other.left) {
				// Example: self spanning 5..15 vertically against other 0..20 hits on the first
				// clause. Self 0..20 against other 5..15 hits only on the third clause, because
				// both its edges lie outside. Equal spans 0..20 also hit through the third clause.
				if ((self.top > other.top && self.top < other.bottom)
						|| (self.bottom > other.top	&& self.bottom < other.bottom) 
						|| (self.top <= other.top && self.bottom >= other.bottom)) {
					isCollide = true;
				}
			}
		} else if (self.right > other.left && self.right < other.right) {
			if ((self.top > other.top && self.top < other.bottom)
					|| (self.bottom > other.top && self.bottom < other.bottom) 
					|| (self.top <= other.top && self.bottom >= other.bottom)) {
				isCollide = true;
			}
		}
		return isCollide;
	}

	public static Bitmap[] cutBitmap(Bitmap bitmap, int row, int col, int x,
			int y, int frameWidth, int frameHeight, int count) {
		// Slots past row * col stay null when count is larger. Frames are read row by row, left to
		// right, starting at (x, y).
		Bitmap[] bitmaps = new Bitmap[count];
		int i, j;
		int offY, offX;
		int counter = 0;
		for (i = 0; i < row; ++i) {
			offY = y + i * frameHeight;
			for (j = 0; j < col; ++j) {
				// Example: row 2, col 3, count 4 cuts (0,0), (0,1), (0,2) and (1,0), then returns
				// before (1,1).
				if (counter == count) {
					return bitmaps;
				}
				offX = x + j * frameWidth;
				// Bitmap.createBitmap throws IllegalArgumentException if a frame reaches past the
				// sheet's bounds.
				bitmaps[counter] = Bitmap.createBitmap(bitmap, offX, offY,
						frameWidth, frameHeight);
				AgeUtil.addToCache(bitmaps[counter]);
				++counter;
			}
		}
		return bitmaps;
	}

	public static Bitmap[] decodeScaleResources(AssetManager am, String[] fileNames,
			float rateX, float rateY) {
		Bitmap[] b = new Bitmap[fileNames.length];
		Bitmap temp;
		int scale_width;
		int scale_height;
		for (int i = 0; i < fileNames.length; ++i) {
			// A null reference forces a decode, and that unscaled decode is also added to the
			// cache before it is recycled below.
			temp = decodeBitmap(null, fileNames[i], am);
			// The int cast truncates: 101 px at rate 0.5 becomes 50.
			scale_width = (int) (temp.getWidth() * rateX);
			scale_height = (int) (temp.getHeight() * rateY);
			b[i] = Bitmap
					.createScaledBitmap(temp, scale_width, scale_height, true);
			temp.recycle();
			synchronized (cache) {
				cache.add(b[i]);
			}
		}
		return b;
	}

	public static Bitmap decodeBitmap(Bitmap reference, String fileName,
			AssetManager am) {
		return decodeBitmap(reference, fileName, am, true);
	}
	
	/**
	 * When reference is still live it is returned untouched and nothing is added. On IOException
	 * the message is printed and reference keeps its old null or recycled value, which is still
	 * added when shouldAddToCache is set.
	 */
	public static Bitmap decodeBitmap(Bitmap reference, String fileName,
			AssetManager am, boolean shouldAddToCache) {
		
		if (reference == null || reference.isRecycled()) {
			InputStream inputStream;
			try {
				inputStream = am.open(fileName);
				reference = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} 
			catch (IOException e) {
				System.err.println("file: " + fileName + " open failed!");
			}
			if (shouldAddToCache)
			cache.add(reference);
		}
		return reference;
	}

	public static Bitmap decodeBitmap(Bitmap reference, int resId,
			Resources res) {
		return decodeBitmap(reference, resId, res, true);
	}
	
	public static Bitmap decodeBitmap(Bitmap reference, int resId,
			Resources res, boolean shouldAddToCache) {
		if (reference == null || reference.isRecycled()) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// RGB_565 has no alpha channel and uses two bytes per pixel, so transparent pixels of
			// resources loaded here come out opaque. The asset overload keeps BitmapFactory's
			// default config.
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			
			reference = BitmapFactory.decodeResource(res, resId, op);
			if (shouldAddToCache)
			cache.add(reference);
		}
		return reference;
	}

	/**
	 * Recycles bitmaps that callers may still hold, so arrays returned earlier become undrawable.
	 * draw and isDrawable then skip them, and isNeedReloadImages reports true so getBitmapArray
	 * reloads. System.gc is only a hint to the runtime.
	 */
	public static void releaseAll() {
		for (Bitmap b : cache) {
			recycle(b);
		}
		cache.clear();
		System.gc();
	}

	/**
	 * Recycles each element and nulls its slot in place. The entries stay in cache until
	 * releaseAll, where recycle skips them.
	 */
	public static void releaseBitmapArray(Bitmap[] bitmaps) {
		for (int i = 0; i < bitmaps.length; i++) {
			recycle(bitmaps[i]);
			bitmaps[i] = null;
		}
	}

	public static void draw(Canvas canvas, Bitmap b, float left, float top,
			Paint paint) {
		// Drawing a recycled bitmap throws, so dead bitmaps are skipped here and nothing is drawn.
		if (b != null && !b.isRecycled())
			canvas.drawBitmap(b, left, top, paint);
	}

	public static void draw(Canvas canvas, Bitmap b, Rect srcRect, Rect dstRect,
			Paint paint) {
		if (b != null && !b.isRecycled()) {
			canvas.drawBitmap(b, srcRect, dstRect, paint);
		}
	}

	public static void draw(Canvas canvas, Bitmap b, Rect srcRect,
			RectF dstRect, Paint paint) {
		if (b != null && !b.isRecycled())
			canvas.drawBitmap(b, srcRect, dstRect, paint);
	}

	public static boolean isDrawable(Bitmap b) {
		return (b != null && !b.isRecycled());
	}
	
	/**
	 * Cuts the region only when reference is null or recycled, and caches only that new cut.
	 */
	public static Bitmap createBitmap(Bitmap reference, Bitmap source, int x,
			int y, int width, int height) {
		if (reference == null || reference.isRecycled()) {
			reference = Bitmap.createBitmap(source, x, y, width, height);
			cache.add(reference);
		}
		return reference;
	}
	
	/**
	 * Lets callers register bitmaps they made themselves, so that releaseAll frees them too.
	 */
	public static void addToCache(Bitmap reference) {
		cache.add(reference);
	}
	
	/**
	 * Every element is scaled from the given width and height, not from its own size, so all
	 * results share one size. scaleBitmap recycles each source, then releaseBitmapArray nulls the
	 * slots, so only the returned array is usable.
	 */
	public static Bitmap[] scaleBitmapArray(Bitmap[] source, int width,
			int height, float rateX, float rateY) {
		int length = source.length;
		Bitmap[] bitmapArray = new Bitmap[length];
		for (int i = 0;i < length; ++i) {
			bitmapArray[i] = scaleBitmap(source[i], width, height, rateX, rateY);
		}
		releaseBitmapArray(source);
		return bitmapArray;
	}

	public static Bitmap[] scaleBitmapArray(Bitmap[] source, float rateX, float rateY) {
		// The first frame's size is used for all frames. An empty source throws
		// ArrayIndexOutOfBoundsException.
		int width = source[0].getWidth();
		int height = source[0].getHeight();
		return scaleBitmapArray(source, width, height, rateX, rateY);
	}
	
	public static Bitmap scaleBitmap(Bitmap source, int width, int height,
			float rateX, float rateY) {
		    Bitmap scaleBitmap = null;
		    // width and height are the base size to scale, not a crop: width 64 at rateX 1.5 gives
		    // 96 px. A null or recycled source returns null and adds nothing.
		    int scale_width = (int) (width * rateX);
			int scale_height = (int) (height * rateY);
		    if(source != null && !source.isRecycled()) { 
			scaleBitmap = Bitmap.createScaledBitmap(source, scale_width,
					scale_height, true);
			source.recycle();
			synchronized (cache) {
				cache.add(scaleBitmap);
			}
		    }
		    return scaleBitmap;
	}
	
    /**
     * 按GlobalGameData.rateX、rateY缩放source，失败时通过action上报错误信息，
     * 结果为空或已回收时输出日志
     * @param source
     * @param action
     * @return
     */
	public static Bitmap scaleBitmap(Bitmap source, ErrorAction action) {
		Bitmap b = null;
		try {
		    // A null source throws NullPointerException here, and the catch turns it into the
		    // report "null".
		    b = scaleBitmap(source, source.getWidth(), source.getHeight(),
			        GlobalGameData.rateX,
			        GlobalGameData.rateY);
		}catch(Exception e) {
			e.printStackTrace();
			if(source == null && action != null) {
				action.report("null");
			} else if(action != null) {
				action.report(source.getWidth() + "|" + source.getHeight() + "|" + GlobalGameData.rateX + "|" + GlobalGameData.rateY);
			}
		}finally {
			// The finally block also runs after a successful scale, so it only logs when the
			// result is unusable.
			if(b == null) {
				Log.e("scaleBitmap>>>>>>>>", "scale bitmap is null");
			}else if(b.isRecycled()) {
				Log.e("scaleBitmap>>>>>>>>", "scale bitmap is recycled");
			}
		}
		
		return b;
	}

	/**
	 * Scales to exact pixel sizes and recycles source. Unlike the rate version, null is added to
	 * the cache when source was unusable.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		Bitmap scaleBitmap = null;
		if(source != null && !source.isRecycled()) {
			scaleBitmap = Bitmap.createScaledBitmap(source, width, height, true);
			source.recycle();
		}
		synchronized (cache) {
			cache.add(scaleBitmap);
		}
		return scaleBitmap;
	}
	
	/**
     * 与scaleBitmap对应的函数是scaleBitmapWitoutRecycle，
     * 区别是没有调用source.recycle()，因此需要在调用scale函数的地方释放掉source空间
     * @param source
     * @param width
     * @param height
     * @return
     */
	public static Bitmap scaleBitmapWithoutRecycle(Bitmap source, int width, int height) {
		Bitmap scaleBitmap = null;
		// source stays live and is not tracked by this call. Only the copy, or null, goes to the
		// cache.
		if(source != null && !source.isRecycled()) {
			scaleBitmap = Bitmap.createScaledBitmap(source, width, height, true);
		}
		synchronized (cache) {
			cache.add(scaleBitmap);
		}
		return scaleBitmap;
	}

	public static Bitmap decodeScaleBitmap(Bitmap reference, int resId,
			Resources res, float rateX, float rateY) {
		return decodeScaleBitmap(reference, resId, res, rateX, rateY, false);
	}

	public static Bitmap decodeScaleBitmap(Bitmap reference, int resId,
			Resources res, float rateX, float rateY, boolean isUseInputStream) {
		if (reference == null || reference.isRecycled()) {
			Bitmap temp;
			// decodeStream through openRawResource skips the density scaling that decodeResource
			// applies, so the two paths can give different sizes for the same id.
			if (isUseInputStream) {
				InputStream is = res.openRawResource(resId);
				try {
					temp = BitmapFactory.decodeStream(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore.
					}
				}
			} else {
				temp = BitmapFactory.decodeResource(res, resId);
			}
			int scale_width = (int) (temp.getWidth() * rateX);
			int scale_height = (int) (temp.getHeight() * rateY);
			reference = Bitmap.createScaledBitmap(temp, scale_width,
					scale_height, true);
			temp.recycle();
			synchronized (cache) {
				cache.add(reference);
			}
		}
		return reference;
	}

	/**
	 * Only the scaled copy is cached. The intermediate decode of the bytes is recycled.
	 */
	public static Bitmap decodeScaleBitmap(byte[] imageBytes, float rateX,
			float rateY) {
		Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0,
				imageBytes.length);
		int scale_width = (int) (bmp.getWidth() * rateX);
		int scale_height = (int) (bmp.getHeight() * rateY);

		Bitmap bitmap = Bitmap.createScaledBitmap(bmp, scale_width,
				scale_height, true);
		bmp.recycle();
		synchronized (cache) {
			cache.add(bitmap);
		}
		return bitmap;
	}

	public static Bitmap decodeScaleBitmap(byte[] imageBytes) {
		// Rates of 1 keep the decoded size.
		return decodeScaleBitmap(imageBytes, 1, 1);
	}

	public static Bitmap decodeScaleBitmap(Bitmap bmp, InputStream in, int offset,
			int length, float rateX, float rateY) {
		// Returns bmp unchanged when it is still drawable.
		if (bmp == null || bmp.isRecycled()) {
			// The stream must support mark and reset, as a BufferedInputStream does. Otherwise
			// reset throws IOException, which is printed, and bmp comes back still null or
			// recycled. skip and read may move fewer bytes than asked, which leaves the tail of b
			// unfilled.
			in.mark(Integer.MAX_VALUE);
			try {
				in.skip(offset);
				byte[] b = new byte[length];
				in.read(b, 0, length);
				in.reset();
				return decodeScaleBitmap(b, rateX, rateY);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
	
	public static Bitmap decodeScaleBitmap(InputStream in, int offset,
			int length, float rateX, float rateY) {
		Bitmap bitmap = null;
		// reset returns the stream to its marked position, so offsets of later calls count from
		// the same place. Null is returned if an IOException occurs.
		in.mark(Integer.MAX_VALUE);
		try {
			in.skip(offset);
			byte[] b = new byte[length];
			in.read(b, 0, length);
			in.reset();
			bitmap = decodeScaleBitmap(b, rateX, rateY);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeBitmap(InputStream in, int offset, int length) {
		// Reads the slice without scaling.
		return decodeScaleBitmap(in, offset, length, 1, 1);
	}
	
	public static Bitmap decodeBitmap(Bitmap bmp, InputStream in, int offset, int length) {
		return decodeScaleBitmap(bmp, in, offset, length, 1, 1);
	}

	public static Bitmap decodeScaleBitmapByStream(InputStream in,
			int offset, int length, float rateX, float rateY) {
		Bitmap bitmap = null;
		// The stream is closed instead of reset, so each stream serves a single slice.
		in.mark(Integer.MAX_VALUE);
		try {
			in.skip(offset);
			byte[] b = new byte[length];
			in.read(b, 0, length);
			in.close();
			bitmap = decodeScaleBitmap(b, rateX, rateY);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static Bitmap decodeScaleBitmapByStream(Bitmap bmp, InputStream in,
			int offset, int length, float rateX, float rateY) {
		// Reuses a live bmp. Otherwise it reads one slice, closes the stream and decodes the
		// slice.
		if (bmp == null || bmp.isRecycled()) {
			Bitmap bitmap = null;
			in.mark(Integer.MAX_VALUE);
			try {
				in.skip(offset);
				byte[] b = new byte[length];
				in.read(b, 0, length);
				in.close();
				bitmap = decodeScaleBitmap(b, rateX, rateY);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		return bmp;
	}

	public static Bitmap[] decodeResources(Resources res, int[] ids) {
		return decodeResources(res, ids, false);
	}

	public static Bitmap[] decodeResources(Resources res, int[] ids,
			boolean isUseInputStream) {
		// Decodes every id unscaled and caches each result, null included.
		Bitmap[] b = new Bitmap[ids.length];

		for (int i = 0; i < ids.length; ++i) {
			if (isUseInputStream) {
				InputStream is = res.openRawResource(ids[i]);
				try {
					b[i] = BitmapFactory.decodeStream(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore.
					}
				}
			} else {
				b[i] = BitmapFactory.decodeResource(res, ids[i]);
			}
			synchronized (cache) {
				cache.add(b[i]);
			}
		}
		return b;
	}

	public static Bitmap[] decodeScaleResources(Resources res, int[] ids,
			float rateX, float rateY) {
		return decodeScaleResources(res, ids, rateX, rateY, false);
	}

	public static Bitmap[] decodeScaleResources(Resources res, int[] ids,
			float rateX, float rateY, boolean isUseInputStream) {
		// Each id is decoded, scaled by the rates and tracked, and the unscaled decode is
		// recycled.
		Bitmap[] b = new Bitmap[ids.length];
		Bitmap temp;
		int scale_width;
		int scale_height;
		for (int i = 0; i < ids.length; ++i) {
			if (isUseInputStream) {
				InputStream is = res.openRawResource(ids[i]);
				try {
					temp = BitmapFactory.decodeStream(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore.
					}
				}

			} else {
				temp = BitmapFactory.decodeResource(res, ids[i]);
			}
			scale_width = (int) (temp.getWidth() * rateX);
			scale_height = (int) (temp.getHeight() * rateY);
			b[i] = Bitmap
					.createScaledBitmap(temp, scale_width, scale_height, true);
			temp.recycle();
			synchronized (cache) {
				cache.add(b[i]);
			}
		}
		return b;
	}

	public static Bitmap[] getSubBitmaps(Bitmap[] bitmaps, int startIndex,
			int count) {
		Bitmap[] b;
		// Returns the same bitmap references, not new bitmaps, so recycling one array affects
		// both. Example: startIndex 3 and count 2 on length 4 gives 5 > 4, so null.
		if (startIndex + count > bitmaps.length) {
			b = null;
		} else {
			b = new Bitmap[count];
			for (int i = 0; i < count; ++i) {
				b[i] = bitmaps[startIndex + i];
			}
		}
		return b;
	}

	public static Bitmap decodeScaleBitmap(Bitmap reference, String fileName,
			AssetManager am, float rateX, float rateY) {
		// When reference is still usable, it comes back unchanged and is scaled below, and only a
		// bitmap decoded here is recycled.
		Bitmap temp = decodeBitmap(reference, fileName, am);
		int scaleWidth = (int) (temp.getWidth() * rateX);
		int scaleHeight = (int) (temp.getHeight() * rateY);
		Bitmap ret = null;
		// With both rates at 1 the decoded or reused bitmap is returned as is. The result is
		// cached again even when reference was reused or decodeBitmap already added it, so one
		// bitmap can appear several times.
		if (rateX == 1 && rateY == 1) {
			ret = temp;
		} else {
			if (temp != null) {
				ret = Bitmap.createScaledBitmap(temp, scaleWidth, scaleHeight, true);
				if (temp != reference) {
					temp.recycle();
				}
			}
		}
		synchronized (cache) {
			cache.add(ret);
		}
		return ret;
	}

	public static Bitmap decodeScaleBitmap(int resId, Resources res, float rateX,
			float rateY) {
		return decodeScaleBitmap(resId, res, rateX, rateY, false);
	}

	public static Bitmap decodeScaleBitmap(int resId, Resources res, float rateX,
			float rateY, boolean isUseInputStream) {
		Bitmap temp;
		if (isUseInputStream) {
			InputStream is = res.openRawResource(resId);
			try {
				temp = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					// Ignore.
				}
			}
		} else {
			temp = BitmapFactory.decodeResource(res, resId);
		}
		// Rates of 1 keep the decoded bitmap. Otherwise the decode is recycled after the scaled
		// copy exists.
		int scaleWidth = (int) (temp.getWidth() * rateX);
		int scaleHeight = (int) (temp.getHeight() * rateY);
		Bitmap ret;
		if (rateX == 1 && rateY == 1) {
			ret = temp;
		} else {
			ret = Bitmap.createScaledBitmap(temp, scaleWidth, scaleHeight, true);
			temp.recycle();
		}
		synchronized (cache) {
			cache.add(ret);
		}
		return ret;
	}
	
	public static Bitmap decodeScaleBitmapWithoutRecycled(
			Bitmap reference, int resId, Resources res, float rateX,
			float rateY) {
		return decodeScaleBitmapWithoutRecycled(reference, resId, res, rateX, rateY, false);
	}

	public static Bitmap decodeScaleBitmapWithoutRecycled(
			Bitmap reference, int resId, Resources res, float rateX,
			float rateY, boolean isUseInputStream) {
		// Same decode and scale as decodeScaleBitmap, but nothing is added to the cache, so
		// releaseAll never frees this result and the caller owns it.
		if (reference == null || reference.isRecycled()) {
			Bitmap temp;
			if (isUseInputStream) {
				InputStream is = res.openRawResource(resId);
				try {
					temp = BitmapFactory.decodeStream(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore.
					}
				}
			} else {
				temp = BitmapFactory.decodeResource(res, resId);
			}
			int scaleWidth = (int) (temp.getWidth() * rateX);
			int scaleHeight = (int) (temp.getHeight() * rateY);
			Bitmap ret;
			if (rateX == 1 && rateY == 1) {
				ret = temp;
			} else {
				ret = Bitmap.createScaledBitmap(temp, scaleWidth, scaleHeight, true);
				temp.recycle();
			}
			reference = ret;
		}
		return reference;
	}

	public static Bitmap[] getBitmapArray(Bitmap[] bitmapArray, Context ctx, String prefix,
			int count, float rateX, float rateY) {
		return getBitmapArray(bitmapArray, ctx, prefix, count, rateX, rateY, false);
	}

	public static Bitmap[] getBitmapArray(Bitmap[] bitmapArray, Context ctx, String prefix,
			int count, float rateX, float rateY, boolean isUseInputStream) {
		// Reloads the whole array when any frame is missing or recycled. Resources are found by
		// name, so prefix "hero" with count 3 loads drawable hero_0, hero_1 and hero_2.
		if (isNeedReloadImages(bitmapArray)) {
			// A fresh array replaces the old one. The old array's surviving frames are not
			// recycled here and stay in the cache.
			bitmapArray = new Bitmap[count];
			for (int i = 0; i < count; ++i) {
				int resId = ctx.getResources().getIdentifier(
						ctx.getPackageName() + ":drawable/" + prefix + "_" + i, null, null);
				// Rates of 1 take the unscaled RGB_565 path. Other rates decode with the default
				// config and scale.
				if (rateX == 1 && rateY == 1) {
					bitmapArray[i] = AgeUtil.decodeBitmap(null, resId, ctx.getResources());
				} else if (isUseInputStream) {
					bitmapArray[i] = AgeUtil.decodeScaleBitmap(resId, ctx.getResources(),
							rateX, rateY, true);
				} else {
					bitmapArray[i] = AgeUtil.decodeScaleBitmap(resId, ctx.getResources(), rateX,
							rateY);
				}
			}
			return bitmapArray;
		} else {
			return bitmapArray;
		}
	}

	public static Bitmap[] getReverseArrayWithoutRecycle(Bitmap[] bitmapArray) {
		// Returns bitmapArray itself. No new array is made.
		return bitmapArray;
	}

	public static Bitmap[] getBitmapArray(Bitmap[] bitmapArray, AssetManager am, String prefix,
			int count) {
		return getBitmapArray(bitmapArray, am, prefix, count, 1, 1);
	}

	public static Bitmap[] getBitmapArray(Bitmap[] bitmapArray, AssetManager am, String prefix,
			int count, float rateX, float rateY) {
		if (isNeedReloadImages(bitmapArray)) {
			bitmapArray = new Bitmap[count];
			for (int i = 0; i < count; ++i) {
				// Asset files are named prefix_i.png. Each slot of the fresh array is null, so
				// decodeScaleBitmap always decodes from the file.
				String fileName = prefix + "_" + i + ".png";
				bitmapArray[i] = decodeScaleBitmap(bitmapArray[i], fileName, am, rateX, rateY);
			}
			return bitmapArray;
		} else {
			return bitmapArray;
		}
	}

	public static Bitmap[] getBitmapArray(Bitmap bitmapArray[], Context ctx, String prefix, int count) {
		if (isNeedReloadImages(bitmapArray)) {
			bitmapArray = new Bitmap[count];
			for (int i = 0; i < count; ++i) {
				int resId = ctx.getResources().getIdentifier(
						ctx.getPackageName() + ":drawable/" + prefix + "_" + i, null, null);
				// Unscaled RGB_565 decode for each frame, each one cached.
				bitmapArray[i] = decodeBitmap(null, resId, ctx.getResources());
			}
			return bitmapArray;
		} else {
			return bitmapArray;
		}
	}

	public static boolean isNeedReloadImages(Bitmap[] bitmapArray){
		// Outcomes: a null array gives true, an empty array gives false and is never refilled, any
		// null or recycled element gives true, and all live elements give false.
		boolean flag = true;
		if(bitmapArray != null){
			if (bitmapArray != null && bitmapArray.length > 0) {
				flag = false;
				for(int i = 0; i < bitmapArray.length; i++) {
					if(bitmapArray[i] == null || bitmapArray[i].isRecycled()){
						flag = true;
						break;
					}
				}
			}else{
				flag = false;
			}
		}else{
			flag = true;
		}
		return flag;
	}
	
	public static Bitmap[] getBitmapArrayWithoutScaled(Resources res, int resId){
		// Wraps a single unscaled RGB_565 decode as a one-element array.
		Bitmap[] bitmaps = new Bitmap[1];
		bitmaps[0] = decodeBitmap(null, resId, res);
		return bitmaps;
	}
	
	public static Bitmap[] combineBitmaps(Bitmap b1, Bitmap[] b2) {
		// Puts b1 in front of b2 in a new array of length b2.length + 1. The bitmaps are shared,
		// not copied.
		int size = b2.length + 1;
		Bitmap[] b = new Bitmap[size];
		b[0] = b1;
		for (int i = 1; i < size; i++) {
			b[i] = b2[i - 1];
		}
		return b;		
	}

	public static Bitmap[] reverseBitmaps(Bitmap[] bitmaps) {
		// New array with the same bitmaps in reverse order: [a, b, c] becomes [c, b, a].
		int size = bitmaps.length;
		Bitmap[] b = new Bitmap[size];
		for (int i = 0; i < size; i++) {
			b[i] = bitmaps[size - i - 1];
		}
		return b;
	}
}
