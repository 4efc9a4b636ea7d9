/*
 * Builds arrays of FrameEntry animation frames, each pairing a bitmap with a frame size, either by
 * slicing a horizontal sprite sheet resource into equal-width frames or by wrapping bitmaps the
 * caller already has. Overloads that take a single frameSize expand it into a per-frame array, and
 * those without scale rates pass -1 so no scaling happens; every sheet-based overload ends in the
 * one method that decodes, slices, optionally scales and caches. The reversed variants build
 * copies scaled with a negated width. releaseAll recycles the cached sheet-derived frames, so
 * those entries must not be drawn after it runs.
 */
package com.solbelor.age.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solbelor.age.util.AgeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrameEntryFactory {
	/**
	 * Holds every array produced by the sheet-slicing method, so that releaseAll can recycle it;
	 * arrays built from Bitmap[] input and the reversed copies are never added.
	 */
	private static ArrayList<FrameEntry[]> _frameCache = new ArrayList<FrameEntry[]>();

	public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int[] frameSizes) {
		// Rates of -1 mean no scaling, and false means decodeResource is used rather than a raw
		// stream.
		return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSizes, -1f, -1f, false);
	}
	
    public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int[] frameSizes, boolean isUseInputStream) {
        return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSizes, -1f, -1f, isUseInputStream);
    }
	
	public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int frameSize) {
		return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSize, false);
	}
	
	public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int frameSize, boolean isUseInputStream) {
		// Every frame gets the same size: count 4 and frameSize 3 give {3,3,3,3}.
		int[] frameSizes = new int[count];
		for (int i = 0; i < count; i++) {
			frameSizes[i] = frameSize;
		}

		return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSizes, isUseInputStream);
	}

	public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int[] frameSizes, float rateX, float rateY) {
		return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSizes, rateX, rateY, false);
	}
	
  /**
   * Decodes the whole sheet, then for each i copies the column that starts at (startIndex + i) *
   * frameWidth into its own ARGB_8888 bitmap of the sheet's full height. frameSizes needs at least
   * count entries, or the loop throws.
   */
  public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int[] frameSizes, float rateX, float rateY, boolean isUseInputStream) {
        Bitmap b;
        if(isUseInputStream){
            // The raw resource is decoded as a stream, which skips the density scaling that
            // decodeResource applies; the stream is closed even if decoding throws, and a failure
            // to close is ignored.
            InputStream is = res.openRawResource(imageRes);
            try{
                b = BitmapFactory.decodeStream(is);
            }finally{
                try{is.close();}catch(IOException e){}
            }
        }else{
        	b = BitmapFactory.decodeResource(res, imageRes);
        }
        
        Bitmap frameImage;
        // one bitmap is the picture sheet
        // split it
        FrameEntry[] frameEntrys = new FrameEntry[count];
        // Each frame takes the full sheet height, so a sheet holds a single row of frames.
        int frameHeight = b.getHeight();

        for (int i = 0; i < count; i++) {
            frameImage = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(frameImage);
            // Example: frameWidth 64, startIndex 2 and i 1 give left 192 and right 256.
            int left = (startIndex + i) * frameWidth;
            int right = left + frameWidth;
            Rect src = new Rect(left, 0, right, frameHeight);
            Rect dst = new Rect(0, 0, frameWidth, frameHeight);
            canvas.drawBitmap(b, src, dst, null);

            // Scaling depends on rateX alone; rateX 0.5 and rateY 2 turn a 64x100 frame into
            // 32x200, and the unscaled copy is recycled at once.
            if (rateX > 0) {
                int scaleWidth = (int) (frameWidth * rateX);
                int scaleHeight = (int) (frameHeight * rateY);
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(frameImage, scaleWidth, scaleHeight, true);
                frameImage.recycle();
                frameImage = scaleBitmap;
            }
            frameEntrys[i] = new FrameEntry(frameImage, frameSizes[i]);
        }

        // The sheet can be recycled here because each frame was drawn into its own new bitmap; the
        // array is then cached for releaseAll.
        AgeUtil.recycle(b);
        _frameCache.add(frameEntrys);
        return frameEntrys;
    }

	public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int frameSize, float rateX, float rateY) {
		int[] frameSizes = new int[count];
		for (int i = 0; i < count; i++) {
			frameSizes[i] = frameSize;
		}

		return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSizes, rateX, rateY, false);
	}
	
	public static FrameEntry[] getFrameEntry(Resources res, int imageRes, int frameWidth, int startIndex, int count, int frameSize, float rateX, float rateY, boolean isUseInputStream) {
        int[] frameSizes = new int[count];
        for (int i = 0; i < count; i++) {
            frameSizes[i] = frameSize;
        }

        return getFrameEntry(res, imageRes, frameWidth, startIndex, count, frameSizes, rateX, rateY, isUseInputStream);
    }
	
	/**
	 * Wraps the caller's bitmaps without copying or caching them, so releaseAll never recycles
	 * them; frameSizes needs at least frames.length entries.
	 */
	public static FrameEntry[] getFrameEntry(Bitmap[] frames, int[] frameSizes) {
		
    	int count = frames.length;
        FrameEntry[] frameEntrys = new FrameEntry[count];
        for (int i = 0; i < count; i++) {
        	frameEntrys[i] = new FrameEntry(frames[i], frameSizes[i]);
        }
        return frameEntrys;
    }
	
	public static FrameEntry[] getFrameEntry(Bitmap[] frames, int frameSize){
		
		 int[] frameSizes = new int[frames.length];
	        for (int i = 0; i < frameSizes.length; i++) {
	            frameSizes[i] = frameSize;
	        }
	        
		return getFrameEntry(frames, frameSizes);
	}
	
	/**
	 * Each new entry takes a bitmap made by scaling the source with its width negated and keeps
	 * the source's frameSize, in the same order; the results are not added to the cache.
	 */
	private static ArrayList<FrameEntry> reversedFrameEntry(FrameEntry[] frameEntrys){

        int length = frameEntrys.length;
        ArrayList<FrameEntry> resultFrameEntrys = new ArrayList<FrameEntry>(length);
        for (int i = 0; i < length; i++) {
            Bitmap srcBitmap = frameEntrys[i].imageBitmap;
            // Scale reversal
            Bitmap b = Bitmap.createScaledBitmap(srcBitmap, -srcBitmap.getWidth(), srcBitmap.getHeight(), true);
            resultFrameEntrys.add(new FrameEntry(b, frameEntrys[i].frameSize));
        }
        return resultFrameEntrys;
	}
	
	public static FrameEntry[] getReversedFrameEntry(FrameEntry[] frameEntrys) {       
        // Same entries as the list form, copied into an array.
        return reversedFrameEntry(frameEntrys).toArray(new FrameEntry[0]);
    }

     public static ArrayList<FrameEntry> getReversedFrameEntryWithArrayList(FrameEntry[] frameEntrys){
         return reversedFrameEntry(frameEntrys);
     }
     
	public static ArrayList<FrameEntry> getReversedFrameEntry(ArrayList<FrameEntry> frameEntrys){       
     return reversedFrameEntry(frameEntrys.toArray(new FrameEntry[0]));
 }
	/**
	 * Recycles each bitmap of each cached array, then empties the cache, so a second call finds
	 * nothing to recycle.
	 */
	public static void releaseAll() {
		for (int i = 0; i < _frameCache.size(); i++) {
			FrameEntry[] frames = _frameCache.get(i);
			for (int j = 0; j < frames.length; j++) {
				frames[j].recycle();
			}
		}

		_frameCache.clear();
		System.gc();
	}


}
