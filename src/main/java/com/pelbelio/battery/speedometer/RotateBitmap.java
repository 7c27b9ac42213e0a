/*
 * Rotates a bitmap by an angle in degrees; the Drawable and resource-id overloads unwrap to a
 * Bitmap and delegate.
 */
package com.pelbelio.battery.speedometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class RotateBitmap {
	// Rotates the bitmap and crops the result back to the original size around its center
	public static Bitmap rotate(Bitmap bitmap, float angle) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    Bitmap targetBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
	    // Rotation grows the bitmap to its bounding box, so the crop keeps the centre: 100x100
	    // turned 45 degrees is about 141x141, cut from offset 20.
	    return Bitmap.createBitmap(targetBitmap, targetBitmap.getWidth()/2 - bitmap.getWidth()/2, targetBitmap.getHeight()/2-bitmap.getHeight()/2, bitmap.getWidth(), bitmap.getHeight());
	}
	
	public static Bitmap rotate(Drawable drawable, float angle) {
		// Only a BitmapDrawable works here; other Drawable types make the cast throw
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return rotate(bitmap, angle);
	}

	public static Bitmap rotate(int resourceId, float angle, Context context) {
		Drawable drawable = context.getResources().getDrawable(resourceId);
		return rotate(drawable, angle);
	}
}
