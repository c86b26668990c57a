/*
 * Loads one animation package (index 0) from a ".dat" file of nested animation, frame and layer
 * records and a ".pak" sprite sheet, and keeps both in static arrays that the drawing and
 * measuring methods read later. An object id holds the package index above bit 10 and the
 * animation index in its low 10 bits. Each frame is a list of packed layer ints; each int decodes
 * to an image index, biased x/y offsets and a 3-bit transform. load must run first, because
 * getFrameCount, drawFrame and computeBounds all index the arrays it fills.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimationData {
	
	//Layer value bits:
	// 23 - 31 -> image index
	// 13 - 22 -> x offset
	//  3 - 12 -> y offset
	//  0 -  2 -> transform
	
	//Number of packages
	private static int packageCount = 0;
	
	//Animations:
	// package,
	// animation, 
	// frame
	// layer
	// contains the layer information
	private static int animations[][][][];
	/**
	 * One flag byte per frame, indexed by package, animation and frame; in the file it comes just
	 * before the frame's layer count.
	 */
	private static byte frameFlags[][][];
	
	//Images:
	// package,
	// image
	private static Image images[][];
	
	//Buffers
	private static int boundsBuffer[] = new int[4];
	
	/**
	 * Reads big-endian data: a short animation count, then for each animation an unsigned byte
	 * frame count, and for each frame a flag byte, an unsigned byte layer count and that many
	 * 4-byte layer ints. The suffix is always 0 and packageCount is reset to 1, so a second call
	 * replaces everything loaded before.
	 */
	public static void load(String _filename, int _offset) {
		//Load animation files (package 0 only)
		String animFile = _filename + 0 + ".dat";
		
		int animCount = 0, frameCount = 0, layerCount = 0;
		
		try {
			DataInputStream in = null;
			
			InputStream inStream = null;
			
			//Open the animation file
			inStream = GameUtils.openResource(animFile);
			in = new DataInputStream((InputStream) inStream);
			
			//Setup the array
			packageCount = 1;
			// The outer arrays are created before any data is read, so if an IOException is caught
			// later, slot 0 stays null and the draw calls fail on it.
			animations = new int[packageCount][][][];
			frameFlags = new byte[packageCount][][];
			images = new Image[packageCount][];
			
			int currentAnim = 0;
			
			//Read the number of animations
			animCount = in.readShort();
			
			int packageAnims[][][] = new int[animCount][][];
			byte packageFlags[][] = new byte[animCount][];
			
			//Read the animations
			for (int i = 0; i < animCount; i++) {
				// The 0xFF mask keeps counts in 0 to 255 instead of turning bytes above 127
				// negative.
				frameCount = in.readByte() & 0xFF;
				
				packageAnims[i] = new int[frameCount][];
				packageFlags[i] = new byte[frameCount];
				
				//Read the frames
				for (int j = 0; j < frameCount; j++) {
					packageFlags[i][j] = in.readByte();
					layerCount = in.readByte() & 0xFF;

					packageAnims[i][j] = new int[layerCount];
					
					//Read the layers
					for (int k = 0; k < layerCount; k++) {
						// A failed layer read is printed and that layer keeps the value 0, which
						// decodes to image 0 at offset (-512, -512) with no transform; the loops
						// then go on reading.
						try {
							packageAnims[i][j][k] = in.readInt();
						} catch (Exception e) {
							System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!!!!!!!");
							System.out.println("packageId: " + currentAnim + "; anim: " + i + "/" + animCount + "; frame: " + j + "/" + frameCount + "; layer: " + k + "/" + layerCount);
							e.printStackTrace();
						}
					}
				}
			}
			
			//Close animations
			in.close();

			//Read the package file
			in = new DataInputStream(GameUtils.openResource(_filename + 0 + ".pak"));       	
		    // The sheet's frameCount images are copied into images[0] in index order, and a
		    // layer's 9-bit image index points into that array.
		    SpriteSheet spItem = new SpriteSheet(in);    
		    
		    //Store the animations and the sprite images
		    animations[currentAnim] = packageAnims;
		    frameFlags[currentAnim] = packageFlags;
		    images[currentAnim] = new Image[spItem.frameCount];
		    for (int i = 0; i < spItem.frameCount; i++) {
		        images[currentAnim][i] = spItem.getImage(i);
		    }
		    
			//Close package
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits the id without range checks: 1029 gives package 1 (1029 >> 10) and animation 5 (1029
	 * & 0x3FF).
	 */
	public static int getFrameCount(int obj) {
		int objPackage = obj >> 10;
		obj &= 0x3FF;
		
		return animations[objPackage][obj].length;
	}
	
	/**
	 * Draws the layers of one frame in stored order, so later layers paint over earlier ones; each
	 * is anchored top-left at (x, y) plus its decoded offset. There are no range checks here, so a
	 * bad id, frame or image index throws.
	 */
	public static void drawFrame(Graphics g, int x, int y, int obj, int animFrame) {
		int objPackage = obj >> 10;
		obj &= 0x3FF;
		
		int layerValue = 0;
		int layer[] = null;
		int imageIndex = 0;
		int xPos = 0, yPos = 0;
		int	mirror = 0;
		Image spriteImage[] = images[objPackage];
		int mirrorType = 0;
		
		
		layer = animations[objPackage][obj][animFrame];
		for (int i = 0, endi = layer.length; i < endi; i++) {
			layerValue = layer[i];
			
			// The shift is arithmetic, so the mask is what keeps the index in 0 to 511 when bit 31
			// is set.
			imageIndex = (layerValue >> 23) & 0x1FF;
			xPos = (layerValue >> 13) & 0x3FF;
			// Offsets are biased by 512, as in computeBounds: 1000 gives 488.
			xPos -= 512;
			yPos = (layerValue >> 3) & 0x3FF;
			yPos -= 512;
			mirror = layerValue & 0x7;
			
			
			//Determine transform of sprite
			mirrorType = 0;
			// Code 0 draws untransformed through drawImage; 2 mirrors, 3 rotates 180, 5 and 6
			// rotate 90 and 270, and 1, 4 and 7 combine a mirror with a rotation.
			switch (mirror) {
			case 1:
				mirrorType = Sprite.TRANS_MIRROR_ROT180;
				break;
			case 2:
				mirrorType = Sprite.TRANS_MIRROR;
				break;
			case 3:
				mirrorType = Sprite.TRANS_ROT180;
				break;
			case 4:
				mirrorType = Sprite.TRANS_MIRROR_ROT270;
				break;
			case 5:
				mirrorType = Sprite.TRANS_ROT90;
				break;
			case 6:
				mirrorType = Sprite.TRANS_ROT270;
				break;
			case 7:
				mirrorType = Sprite.TRANS_MIRROR_ROT90;
				break;
			
			}

			//If needed, transform the image
			if (mirror != 0)
				g.drawRegion(spriteImage[imageIndex], 0, 0, spriteImage[imageIndex].getWidth(), spriteImage[imageIndex].getHeight(), mirrorType, x + xPos, y + yPos, Graphics.LEFT | Graphics.TOP);
			else 
				g.drawImage(spriteImage[imageIndex], x + xPos, y + yPos, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	public static int getWidth2(int obj, int frame) {
		return computeBounds(obj, frame)[2];
	}
	
	public static int getHeight2(int obj, int frame) {
		return computeBounds(obj, frame)[3];
	}
	
	
	/**
	 * Returns the shared boundsBuffer as {minX, minY, width, height} relative to the draw point.
	 * The same array comes back on every call, so a caller must copy the values before calling
	 * again.
	 */
	private static int[] computeBounds(int obj, int animFrame) {
		// The first layer always replaces these sentinels. With no layers they stay, and the width
		// comes out as -9999 - 9999 = -19998.
		int minX = 9999, minY = 9999;
		int maxX = -9999, maxY = -9999;
		
		int objPackage = obj >> 10;
		obj &= 0x3FF;
		
		int layerValue = 0;
		int layer[] = null;
		int imageIndex = 0, width, height;
		int xPos = 0, yPos = 0;
		int	mirror = 0;
		Image spriteImage[];
		
		boundsBuffer[0] = boundsBuffer[1] = boundsBuffer[2] = boundsBuffer[3] = 0;

		//If value does not exist, return
		if (objPackage < 0 || objPackage >= animations.length)
			return boundsBuffer;
		
		spriteImage = images[objPackage];
		
		if (obj < 0 || obj >= animations[objPackage].length)
			return boundsBuffer;
		
		if (animFrame < 0 || animFrame >= animations[objPackage][obj].length)
			return boundsBuffer;
		
		layer = animations[objPackage][obj][animFrame];
		for (int i = 0, endi = layer.length; i < endi; i++) {
			layerValue = layer[i];
			
			imageIndex = (layerValue >> 23) & 0x1FF;
			xPos = (layerValue >> 13) & 0x3FF;
			// Offsets use a bias of 512: 1000 gives 488.
			xPos -= 512;
			yPos = (layerValue >> 3) & 0x3FF;
			yPos -= 512;
			mirror = layerValue & 0x7;
			
			
			width = spriteImage[imageIndex].getWidth();
			height = spriteImage[imageIndex].getHeight();
			
			//Swap width/height for rotated transforms
			if (mirror == 5 || mirror == 7 || mirror == 6 || mirror == 4) {
				width ^= height;
				height ^= width;
				width ^= height;
			}
			
			//Calculate bounds
			if (xPos < minX)
				minX = xPos;
			
			if (yPos < minY)
				minY = yPos;
			
			// Example: layers at (-8,-12) sized 16x16 and at (4,0) sized 10x20 give min (-8,-12)
			// and max (14,20), so the width is 22 and the height 32.
			if (xPos + width > maxX)
				maxX = xPos + width;
			
			if (yPos + height > maxY)
				maxY = yPos + height;
		}
		
		boundsBuffer[0] = minX;
		boundsBuffer[1] = minY;
		boundsBuffer[2] = maxX - minX;
		boundsBuffer[3] = maxY - minY;

		return boundsBuffer;
	}
}
