/*
 * Static drawing helpers: fonts created once at class load, a clipped blit that shows one
 * rectangle of a sprite sheet, font and colour setters, and lazy image loading from /images.
 * drawFrame is how the face drawer shows each part, and afterwards it leaves the clip set to a 128
 * by 128 area at the origin.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {

    public static final Font plainFont;

    public static final Font boldFont;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    private GraphicsUtil() {
    }

    /**
     * Clips to the destination rectangle and draws the whole image offset by the frame origin, so
     * only that frame shows. With TOP|LEFT at 33,56 and a 20x13 frame at 20,13, the clip is
     * 33,56,20,13 and the image lands at 13,43. Only the TOP|LEFT, centre and TOP|RIGHT anchors
     * draw the frame; any other anchor prints a notice instead.
     */
    public static void drawFrame(Graphics g, int x, int y, Image img, int frameX, int frameY, int frameWidth, int frameHeight, int anchor) {
        switch (anchor) {
            case (Graphics.TOP | Graphics.LEFT):
                g.setClip(x, y, frameWidth, frameHeight);
                g.drawImage(img, x - frameX, y - frameY, Graphics.LEFT | Graphics.TOP);
                break;

            case (Graphics.HCENTER | Graphics.VCENTER):
                g.setClip(x - frameWidth / 2, y - frameHeight / 2, frameWidth, frameHeight);
                g.drawImage(img, (x - frameWidth / 2) - frameX, (y - frameHeight / 2) - frameY, Graphics.LEFT | Graphics.TOP);
                break;

            case (Graphics.TOP | Graphics.RIGHT):
                g.setClip(x - frameWidth, y, frameWidth, frameHeight);
                g.drawImage(img, (x - frameWidth) - frameX, y - frameY, Graphics.LEFT | Graphics.TOP);
                break;

            case (Graphics.BOTTOM | Graphics.RIGHT):
                drawNotice(g, "No defined");
                break;

            case (Graphics.BOTTOM | Graphics.LEFT):
                drawNotice(g, "No defined");
                break;

            case (Graphics.TOP | Graphics.HCENTER):
                drawNotice(g, "No defined");
                break;

            case (Graphics.BOTTOM | Graphics.HCENTER):
                drawNotice(g, "No defined");
                break;

            default:
                drawNotice(g, "No defined");
                break;
        }
        // Whichever branch ran, any clip the caller had set is replaced here.
        g.setClip(0, 0, 128, 128);
    }

    /**
     * Changes the font and colour of g, and both stay in effect after this returns.
     */
    private static void drawNotice(Graphics g, String text) {
        applyFont(g, boldFont);
        applyColor(g, 0x00ff00);
        g.drawString(text, 64, 64, (Graphics.HCENTER | Graphics.VCENTER));
    }

    private static void applyFont(Graphics g, Font newFont) {
        g.setFont(newFont);
    }

    public static void applyColor(Graphics g, int newColor) {
        g.setColor(newColor);
    }

    /**
     * Loads only when png is null, so an image that is already loaded comes back as it is. On
     * IOException the stack trace is printed and null is returned.
     */
    public static Image loadImage(Image png, String filename) {
        try {
            if (png == null) {
                png = Image.createImage("/images/" + filename + ".png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return png;
    }
}
