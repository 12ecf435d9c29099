/*
 * A Figure subclass that fills the shared part tables, loads its face images and animates the face
 * with a tongue. The constructor copies the default offset and frame tables into Figure's static
 * arrays and sets the static positions, then loads each image through DrawUtils.loadImage.
 * paintFrame draws the body and face on each call, advances animTick, and chooses a pose from it.
 */
import javax.microedition.lcdui.Graphics;

public final class FatFigure
    extends
      Figure {

  //0:head
  //1:left eye
  //2:right eye
  //3:left cheek
  //4:nose
  //5:right cheek
  //6:mouth
  public static final int[][] defaultOffsets = new int[][] {
      { 18, 6, 23, 15, 0, 0, 59, 21 },
      { 10, 23, 17, 10, 0, 21, 30, 14 },
      { 32, 23, 17, 10, 29, 21, 30, 14 },
      { 3, 35, 18, 13, 1, 35, 20, 13 },
      { 21, 35, 17, 13, 21, 35, 17, 13 },
      { 38, 35, 18, 13, 38, 35, 20, 13 },
      { 15, 49, 24, 13, 4, 48, 51, 17 }};

  //per part: 3 frames of x/y offsets
  public static final int[][][] defaultFrames = new int[][][] {
      { { 0, 0 }, { 0, 22 }, { 0, 44 }},
      { { 0, 0 }, { 0, 14 }, { 0, 28 }},
      { { 30, 0 }, { 30, 14 }, { 30, 28 }},
      { { 40, 13 }, { 20, 13 }, { 0, 13 }},
      { { 0, 0 }, { 17, 0 }, { 34, 0 }},
      { { 0, 0 }, { 20, 0 }, { 40, 0 }},
      { { 0, 0 }, { 0, 17 }, { 0, 34 }}};

  /**
   * Writes into static arrays shared by every Figure, so another subclass doing the same replaces
   * these values. Columns 4 and 5 of each offsets row are what Figure.drawPart adds to the face
   * position.
   */
  private static void initTables() {
    for (int i = 0; i < 7; i++) {
      for (int j = 0; j < 8; j++) {
        offsets[i][j] = defaultOffsets[i][j];
      }
    }
    
    for (int i = 0; i < defaultFrames.length; i++) {
      // The inner bound uses the first row's length, which is 3 for every part here.
      for (int j = 0; j < defaultFrames[0].length; j++) {
        frameOffsets[i][j][0] = defaultFrames[i][j][0];
        frameOffsets[i][j][1] = defaultFrames[i][j][1];

      }
    }
    // hintX comes to 59.
    hintX = 123 - 64;
    hintY = 65;
    anchorX = 57;
    anchorY = 58;
    baseX = 57;
    baseY = 58;
  }

  public FatFigure() 
  {
	  // Tables are filled first; image loading does not read them.
	  initTables();
	  loadImages();
  }

  private void loadImages() {
    // On first construction each field is still null, so loadImage reads the file; names such as
    // "img_ForeHead_01" to "_03" come from the loop index plus one.
    tongueImage = DrawUtils.loadImage(tongueImage, "img_" + "Tongue");
    bodyImage = DrawUtils.loadImage(bodyImage, "img_" + "Body");
    
    headImage = DrawUtils.loadImage(headImage, "img_" + "FatHead");
    
    for (int i = 0; i < 3; i++) 
      foreheadImages[i] = DrawUtils.loadImage(foreheadImages[i], "img_" + "ForeHead_" + "0" + (i + 1));
    for (int i = 0; i < 3; i++) 
      leftEyeImages[i] = DrawUtils.loadImage(leftEyeImages[i], "img_" + "Eye_left_" + "0" + (i + 1));
    for (int i = 0; i < 3; i++) 
      rightEyeImages[i] = DrawUtils.loadImage(rightEyeImages[i], "img_" + "Eye_right_" + "0" + (i + 1));
    for (int i = 0; i < 3; i++) 
      leftCheekImages[i] = DrawUtils.loadImage(leftCheekImages[i], "img_" + "Cheek_left_"  + "0" + (i + 1));
    for (int i = 0; i < 3; i++) 
      rightCheekImages[i] = DrawUtils.loadImage(rightCheekImages[i], "img_" + "Cheek_right_"  + "0" + (i + 1));
    for (int i = 0; i < 3; i++) 
      noseImages[i] = DrawUtils.loadImage(noseImages[i], "img_" + "Noise_"  + "0" + (i + 1));
    for (int i = 0; i < 3; i++) 
    {
      mouthImages[i] =  DrawUtils.loadImage( mouthImages[i], "img_" + "Mouth_"  + "0" + (i+1));
      
    }

  }

  public final void paintFrame(Graphics g) {

	  
	// The body is drawn first so the face parts overlap it.
	g.drawImage(bodyImage, 54, 120, Graphics.TOP | Graphics.LEFT);
	    // Each pose lasts four calls and the five poses repeat every 20 calls; for example,
	    // animTick 9 gives 9 / 4 = 2, the first tongue pose. Poses 0 and 1 draw the same picture.
	    switch ((animTick / 4) % 5) {
	      case 0:
	        drawParts(
	            g,
	            baseX,
	            baseY,
	           forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	        break;
	      case 1:
	        drawParts(
	            g,
	            baseX,
	            baseY,
	           forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	        break;
	      case 2:
	        // Poses 2 to 4 draw the face 2 pixels lower.
	        drawParts(
	            g,
	            baseX,
	            baseY + 2,
	           forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	        // Copies a 15 by 13 strip of the tongue image, taken from source y 8, to just below
	        // the face.
	        DrawUtils.drawImageClipped(
	            g,
	            baseX + 22,
	            baseY + 58,
	            tongueImage,
	            0,
	            8,
	          15, 13, Graphics.TOP | Graphics.LEFT);
	        break;

	      case 3:
	        drawParts(
	            g,
	            baseX,
	            baseY + 2,
	           forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	        DrawUtils.drawImageClipped(
	            g,
	            baseX + 22,
	            baseY + 58,
	            tongueImage,
	            0,
	            8,
	           15, 13, Graphics.TOP | Graphics.LEFT);
	        // Pose 3 adds a second strip from source y 21, 15 pixels further down; pose 4 takes
	        // that strip from source y 34 instead.
	        DrawUtils.drawImageClipped(
	            g,
	            baseX + 22,
	            baseY + 73,
	            tongueImage,
	            0,
	            21,
	           15, 13,  Graphics.TOP | Graphics.LEFT);
	        break;
	      case 4:
	        drawParts(
	            g,
	            baseX,
	            baseY + 2,
	            forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	        DrawUtils.drawImageClipped(
	            g,
	            baseX + 22,
	            baseY + 58,
	            tongueImage,
	            0,
	            8,
	          15, 13,  Graphics.TOP | Graphics.LEFT);
	        DrawUtils.drawImageClipped(
	            g,
	          baseX + 22,
	            baseY + 73,
	            tongueImage,
	            0,
	            34,
	          15, 13,  Graphics.TOP | Graphics.LEFT);
	        break;
	    }
	    // 120 is a multiple of 20, so the wrap keeps the pose sequence unbroken.
	    animTick = (animTick + 1) %120;
	  }

}
