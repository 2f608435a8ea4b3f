package com.soldevio.waltermacine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A little util class for cool helper functions.
 */
public class MizuUtil 
{
	/**
	 * if the eventType is an event of the array
	 * @param eventType the type of event
	 * @param eventTypes the event types
	 * @return true if the eventType is of one of the loaded event types
	 */
	protected static boolean isAnEventOfTypes(int eventType, int... eventTypes)
	{
		// This is a linear scan; an empty eventTypes returns false.
		for(int i : eventTypes)
		{
			if(i == eventType)
				return true;
		}
		return false;
	}

	/**
	 * whether the screen is wider than the bitmap could be
	 * @param deviceWidth width of device
	 * @param deviceHeight height of device
	 * @param sourceWidth width of source img
	 * @param sourceHeight height of source img
	 * @return true if the aspect ratio of the device is at least that of the source
	 */
	protected static boolean isScreenWider(float deviceWidth, float deviceHeight, float sourceWidth, float sourceHeight)
	{
		// Written as "not less than", so equal aspect ratios count as wider. A NaN ratio, such as
		// from 0/0, also makes this return true.
		return !((deviceWidth/deviceHeight) < (sourceWidth/sourceHeight));
	}
	
	/**
	 * Calculates the coordinate that justifies the source against the opposite edge for a given dimension
	 * @param deviceDimension the dimension of the device
	 * @param scaledSrc the dimension of the scaled (or not) source 
	 * @return the device dimension minus the scaled source dimension
	 */
	protected static int oppositeJustify(float deviceDimension, float scaledSrc)
	{
		// This is negative when the source is larger than the device, and the fraction is cut off
		// toward zero.
		return (int) (deviceDimension-scaledSrc);
	}
	
	/**
	 * Calculates the draw point's coordinates for drawing a centered scaled bitmap at the specified point.
	 * @param pt The point to center the bitmap on.
	 * @param scaledW The scaled width of the bitmap desired to draw.
	 * @param scaledH The scaled height of the bitmap desired to draw.
	 * @return A position which a bitmap should be drawn at so that it is centered at the specified point
	 */
	protected static int[] drawCoordsForCenteringAtPoint(int[] pt, float scaledW, float scaledH)
	{
		// For example, pt {100,50} with a 40x20 bitmap gives {80,40}.
		return new int[]{(int) (pt[0]-((scaledW)/2)), (int)(pt[1]-((scaledH)/2))};
	}
	
	protected static void doDrawCenteringAtPoint(Canvas c, Bitmap b, int[] pt)
	{
		int[] coords = MizuUtil.drawCoordsForCenteringAtPoint(pt, b.getWidth(), b.getHeight());
		c.drawBitmap(b, coords[0], coords[1], null);
	}
	
	/**
	 * Determines if a point of touch is within a square area defined by top left point and bottom right point
	 * @param x the x of the touch
	 * @param y the y of touch
	 * @param topLeft the top left of bounds
	 * @param bottomRight the bottom right of the bounds
	 * @return boolean if touch is within the touchable area
	 */
	protected static boolean touchedWithinBounds(float x, float y, int[] topLeft, int[] bottomRight)
	{
		// The comparisons are strict, so a touch exactly on an edge is outside.
		return (topLeft[0] < x && topLeft[1] < y && bottomRight[0] > x && bottomRight[1] > y);
	}
	
	/**
	 * Recycles some given bitmaps.
	 * @param bmps the bitmaps to clear.
	 */
	protected static void recycleBitmaps(Bitmap... bmps){
		for(Bitmap b : bmps)
			if(b != null && !b.isRecycled())
				b.recycle();

	}
	
	/**
	 * Scale and center a given point to a 'small' scale screen
	 *
	 * @param convertPt  a point to scale and center to center of small
	 * @param centerPt The center of the screen you are scaling as center
	 * @param windowScale the scale of the window you are retaining center for.
	 *
	 * @return int[] {x, y}
	 */
	protected static int[] centerJustifiedScaler(int[] convertPt, int[] centerPt, float windowScale){
		// Each point is offset from (480,320) and the offset is scaled. For example, convertPt
		// {580,320} with centerPt {400,240} and windowScale 0.5 gives offset (100,0), which scales
		// to (50,0), so the result is {450,240}.
		int centerX = convertPt[0] - 480;
		int centerY = convertPt[1] - 320;
		// The cast cuts toward zero, so negative offsets round up in value; for example, -3 * 0.5
		// gives -1.
		centerX = (int)(centerX * windowScale);
		centerY = (int)(centerY * windowScale);
		return new int[]{centerX+centerPt[0], centerY+centerPt[1]};
	}
}
