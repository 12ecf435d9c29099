/*
 * Abstract face built from a head image plus optional part overlays whose look depends on a level.
 * setLevel derives a value per part from the level; drawParts passes each value through grade and
 * picks one of three images for the part, or none, placing it with the shared static offsets. The
 * drawFace variants draw body and face at fixed shifts, and subclasses supply the tables, images
 * and paintFrame animation. The static tables and positions are shared by all instances.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Figure 
{
	  //0:head
	  //1:left eye
	  //2:right eye
	  //3:left cheek
	  //4:nose
	  //5:right cheek
	  //6:mouth
	  public static int[][] offsets=new int[7][8] ;
			  
	  //per part: 3 frames of x/y offsets
	  public static int[][][] frameOffsets=new int[7][3][2];
	  
	  /**
	   * Static, so all figures share one position; the subclass sets these when it is built.
	   */
	  public static int anchorX;
	  public static int anchorY;
	  public static int hintX;
	  public static int hintY;
	  public static int baseX;
	  public static int baseY;
	  
	  /**
	   * Starts at 2000, which uses the general branch of grade until setLevel changes it.
	   */
	  public int level = 2000;
	  public int size  = 1;
	  /**
	   * Per-part inputs to grade, all set together by setLevel.
	   */
	  public int forehead;
	  public int leftEye;
	  public int rightEye;
	  public int nose;
	  public int leftCheek;
	  public int rightCheek;
	  public int mouth;
  
	  public Image headImage;

	  public Image[] foreheadImages = new Image[3];
	  public Image[] leftEyeImages  = new Image[3];
	  public Image[] rightEyeImages = new Image[3];
	  public Image[] noseImages    = new Image[3];
	  public Image[] leftCheekImages  = new Image[3];
	  public Image[] rightCheekImages = new Image[3];
	  public Image[] mouthImages    = new Image[3];

	  public Image bodyImage;
	  public Image tongueImage;

	  /**
	   * Adds columns 4 and 5 of the part's offsets row to the face origin and draws the image with
	   * its top-left there.
	   */
	  private static void drawPart(Graphics g, int i, Image image, int x,
	      int y) {
	    g.drawImage(
	      image,
	      x + offsets[i][4],
	      y + offsets[i][5],
	      Graphics.TOP | Graphics.LEFT);
	  }
	  
	  public int counter=0;
	  public int animTick;
	  
	  //poor=0,soso=1,good=2,perfect=3;
	  public final int grade(int x, boolean canEqual) 
	  {
		  // Integer division truncates, so small changes in x may leave the result unchanged.
		  int result = 0;
		  // Level 3000 yields only 0 or 1. Example: canEqual with x 750 gives 850 * 20 / 3000 = 5,
		  // and 4 - 5 is negative, so 0.
		  if (level==3000) 
		  {
		      if (canEqual) 
		      {
		      	result = (( 4- (100+x)*20/level)>0? 1:0);//soso, poor
		      }  
		      else 
		      {
		        if (( 4- (100+x)*100/(level*3))>0)
		      	  result = 1;
		        else 
		        	result = 0; //poor
		      }
		    } 
		    else if(level==5000) {
		      // Level 5000 yields 0, 1 or 2; the canEqual form divides by level, the other by
		      // three times level.
		      if (canEqual) 
		      {
		        if (( 4- (100+x)*20/level)>1)
		        	result = 2; //good
		        else if(( 4- (100+x)*20/level)==1)
		        	result = 1; //soso
		        else 
		        	result = 0; //poor
		      } 
		      else 
		      {
		        if (( 4- (100+x)*100/(level*3))>1)
		        	result = 2;   //good
		        else if (( 4- (100+x)*100/(level*3))==1)
		        	result = 1; //so so
		        else 
		        	result = 0;  //poor
	      }
	    } 
	    else 
	    {
	      // Any other level returns the raw value, which can be above 2 or below -2. Example:
	      // level 2000, x 0 and canEqual give 4 - 150 * 20 / 2000 = 3.
	      if (canEqual)
	    	  result = 4- (150+x)*20/level;
	      else
	    	  result = 4- (150+x)*100/(level*3);
	    }
	    return result;
	  }

	 /**
	  * The parameters shadow the fields of the same names, so callers can draw any part values.
	  * Parts are drawn as head, forehead, cheeks, nose, eyes, mouth, so later parts cover earlier
	  * ones.
	  */
	 public final void drawParts(Graphics g, int x, int y, int forehead, int leftEye,
	      int rightEye, int leftCheek, int nose, int rightCheek, int mouth) 
	 {
		 
		    try {
		    
			    g.drawImage(headImage, x, y, Graphics.TOP | Graphics.LEFT);
				   
			    // Grades 1 and 2 pick images 0 and 1, grades -2 to 0 draw nothing, and any other
			    // value, larger or more negative, reaches default and draws image 2; each part
			    // below maps its grade the same way.
			    switch (grade(forehead, false)) 
			    {
				      case -2:
				    	  
				      case -1:
				    	  
				      case 0:
				        break;
				      case 1:
				    		  
				    	  drawPart(g, 0, foreheadImages[0], x, y);
				        break;
				      case 2:
				    	  
				    	  drawPart(g, 0, foreheadImages[1], x, y);
				        break;
				    	  
				      default:
				        drawPart(g, 0, foreheadImages[2], x, y);
				        break;
			    }
			    switch (grade(leftCheek, false)) 
			    {
			      case -2:
			    	  
			      case -1:
			    	  
			      case 0:
			    	  break;
			      case 1:
			    	  
			    	  drawPart(g, 3, leftCheekImages[0], x, y);
			        break;
			      case 2:
			    	  
			    	  drawPart(g, 3, leftCheekImages[1], x, y);
			        break;
			        
			      default:
			        drawPart(g, 3, leftCheekImages[2], x, y);
			        break;
			    }
			    switch (grade(rightCheek, false)) 
			    {
				      case -2:
				    	  
				      case -1:
				    	  
				      case 0:
				    	  break;
				      case 1:
				    	  
				    	  drawPart(g, 5, rightCheekImages[0], x, y);
				        break;
				      case 2:
				    	  
				    	  drawPart(g, 5, rightCheekImages[1], x, y);
				        break;
				        
				      default:
				        drawPart(g, 5, rightCheekImages[2], x, y);
				        break;
			    }
			    switch (grade(nose, false)) 
			    {
			      case -2:
			    	  
			      case -1:
			    	  
			      case 0:
			        break;
			      case 1:
			    	  
			    	  drawPart(g, 4, noseImages[0], x, y);
			        break;
			      case 2:
			    	  
			    	  drawPart(g, 4, noseImages[1], x, y);
			        break;
			        
			      default:
			        drawPart(g, 4, noseImages[2], x, y);
			        break;
			    }
			    // The eyes are the only parts graded with canEqual set to true.
			    switch (grade(leftEye, true)) 
			    {
				      case -2:
				    	  
				      case -1:
				    	  
				      case 0:
				    	  break;
				      case 1:
				    	  
				    	  drawPart(g, 1, leftEyeImages[0], x, y);
				        break;
				      case 2:
				    	  
				    	  drawPart(g, 1, leftEyeImages[1], x, y);
				    	 
				        break;
				        
				      default:
				        drawPart(g, 1, leftEyeImages[2], x, y);
				        break;
			    }
				    
			    switch (grade(rightEye, true)) 
			    {
				      case -2:
				      case -1:
				      case 0:
				    	  break;
				      case 1:
				    	  drawPart(g, 2, rightEyeImages[0], x, y);
				        break;
				      case 2:
				    	  drawPart(g, 2, rightEyeImages[1], x, y);
				     
				        break;
				        
				      default:
				        drawPart(g, 2, rightEyeImages[2], x, y);
				        break;
			    }
			    switch (grade(mouth, false)) 
			    {
				      case -2:
				      case -1:
				      case 0:
				    	  break;
				      case 1:
				    	  drawPart(g, 6, mouthImages[0], x, y);
				        break;
				      case 2:
				    	  drawPart(g, 6, mouthImages[1], x, y);
				        break;
				      default:
				        drawPart(g, 6, mouthImages[2], x, y);
				        break;
			    }
		    }         

		     catch (Exception e) 
		     {

		      // An exception such as a missing image skips the remaining parts for this call
		      // without reaching the caller.
		      e.printStackTrace();
		     }
	  }

	  public final void drawFace(Graphics g) 
	  {
		    // The body's fixed position does not follow baseX or baseY.
		    g.drawImage(bodyImage, 54, 120, Graphics.TOP | Graphics.LEFT);	  
		    drawParts(g, baseX, baseY, forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);	
	  }
	  
	  
	  public abstract void paintFrame(Graphics g);

	  public final void drawFaceLeft(Graphics g) 
	  {
		    // The left, right and up variants shift only the face by 2 pixels; the body stays put.
		    g.drawImage(bodyImage, 54, 120, Graphics.TOP | Graphics.LEFT);
		    drawParts(g, baseX-2, baseY, forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	  }
	  
	  public final void drawFaceRight(Graphics g) 
	  {
		    g.drawImage(bodyImage, 54, 120, Graphics.TOP | Graphics.LEFT);
		    drawParts(g, baseX+2, baseY, forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
		    
	  }
	  
	  public final void drawFaceUp(Graphics g) 
	  {
		    g.drawImage(bodyImage, 54, 120, Graphics.TOP | Graphics.LEFT);
		    drawParts(g, baseX, baseY-2, forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
	  }
	  
	  /**
	   * Each step of y moves the body 8 pixels and the face 10; y 1 puts the body at 128 and the
	   * face at baseY + 10.
	   */
	  public final void drawFaceLowered(Graphics g, int y) {
		    g.drawImage(bodyImage, 54, 80 + y*8 + 40, Graphics.TOP | Graphics.LEFT);
		    drawParts(
		        g,
		        baseX,
		        baseY+y*10,
		       forehead, leftEye, rightEye, leftCheek, nose, rightCheek, mouth);
		  }

	/**
	 * size is set to the level itself. Example: level 5000 gives eyes 1250 and other parts 750;
	 * grading an eye then computes 1350 * 20 / 5000 = 5, so 4 - 5 = -1 and that branch returns 0.
	 */
	public final void setLevel(int level) 
	{
		    this.level=level;
		    this.size=level;
		    leftEye = 
		    rightEye = size/4;//eye
		    forehead = 
		    leftCheek = 
		    nose = 
		    rightCheek = 
		    mouth = 
		        size*3/20;//nose,mouth,etc
	}
}
