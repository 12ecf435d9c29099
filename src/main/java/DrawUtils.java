/*
 * Static drawing helpers: a clipped sub-image draw with anchor handling, a fallback text marker,
 * and a lazy PNG loader. drawImageClipped narrows the source region to the image, sets a clip,
 * draws the whole image shifted so that only the region shows, then resets the clip to a fixed 176
 * by 183 area.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtils 
{
	
	public static final Font plainFont;
	
	public static final Font boldFont;

	static {
		// The fonts not stored here are still requested; only the medium plain and bold fonts are
		// kept.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	  private DrawUtils() {
	  }

	  public static void drawImageClipped(
		      Graphics g,
		      int x,
		      int y,
		      Image image,
		      int sx,
		      int sy,
		      int width,
		      int height,
		      int anchor) {
		    
		      // Trims the region at the image edge; for example, sx 10 and width 20 on an image 25
		      // pixels wide gives width 15.
		      if(sx +width  > image.getWidth())
		    	  {
		    	  	System.out.println("aaaaaaaaa_width");
		    	  	width = image.getWidth() - sx;
		    	  	
		    	  }
		      if(sy + height > image.getHeight())
		    	  {
		    	  System.out.println("aaaaaaaaa_heigh");
		    	  	height = image.getHeight() - sy;
		    	  }
		      
		    switch (anchor) {
		      default:
		        System.out.println("default:,No defined");
		        drawNoData(g, "No defined");
		        break;
		
		      // The region's top-left lands at (x, y): the image is placed at x - sx, y - sy, so
		      // source pixel (sx, sy) falls on the clip corner.
		      case Graphics.TOP | Graphics.LEFT:
		        g.setClip(x, y, width, height);
		        g.drawImage(
		            image,
		            x - sx,
		            y - sy,
		            Graphics.TOP | Graphics.LEFT);
		        break;
		        
		      // Centres the region on (x, y) by moving the clip up and left by half its size.
		      case Graphics.VCENTER | Graphics.HCENTER:
		        g.setClip(x- width/2, y-height/2, width, height);
		        g.drawImage(
		            image,
		            x-width/2 - sx,
		            y-height/2 - sy,
		            Graphics.TOP | Graphics.LEFT);
		        break;
		        
		      case Graphics.TOP | Graphics.HCENTER:
		        drawNoData(g, "No defined");
		        break;
		      // Both coordinates are reduced by the size, so (x, y) marks the region's
		      // bottom-right corner.
		      case Graphics.TOP | Graphics.RIGHT:
		        g.setClip(x-width, y-height, width, height);
		        g.drawImage(
		            image,
		            x - width - sx,
		            y - height - sy,
		            Graphics.TOP | Graphics.LEFT);
		        break;
		
		      case Graphics.BOTTOM | Graphics.HCENTER:
		        System.out.println("Graphics.BOTTOM | Graphics.HCENTER:,No defined");
		        drawNoData(g, "No defined");
		        break;
		
		      case Graphics.BOTTOM | Graphics.LEFT:
		        System.out.println("Graphics.BOTTOM | Graphics.LEFT,No defined");
		        drawNoData(g, "No defined");
		        break;
		
		      case Graphics.BOTTOM | Graphics.RIGHT:
		        System.out.println("Graphics.BOTTOM | Graphics.RIGHT:,No defined");
		        drawNoData(g, "No defined");
		        break;
		    }
		     // This fixed reset replaces any clip the caller had set before the call.
		     g.setClip(0, 0, 176, 183);
		  }
	  
	  
	  
	  /**
	   * Leaves the bold font and green colour set on g after it returns; the text is centred on
	   * (88, 91).
	   */
	  private static void drawNoData(Graphics g, String s) {
		    DrawUtils.applyFont(g, boldFont);
		    DrawUtils.applyColor(g, 0x00ff00);
		    g.drawString(s, 88, 91, Graphics.HCENTER | Graphics.VCENTER);
		  }
	  
	  private static void applyFont(Graphics g, Font font) {
		    g.setFont(font);
		  }

		  public static void applyColor(Graphics g, int rgb) {
		    g.setColor(rgb);
		  }

		  /**
		   * Loads only when the passed image is null and otherwise returns it unchanged; name
		   * "img_Body" reads "/images/img_Body.png". A failed load prints the trace and returns
		   * null.
		   */
		  public static Image loadImage(Image image, String name){
		    if (image == null) {
		      try {
		    	  image = Image.createImage("/images/" + name + ".png");
		      } catch (Exception e) {
		        e.printStackTrace();
		      }
		    }
		    return image;
		  }
		  
}
