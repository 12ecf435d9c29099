/*
 * Draws a character made of a body image and a face built from sprite-sheet frames, where seven
 * public feature values each choose which frame of their part is shown. setLevel splits a total
 * across the features. The public draw methods then render the body and the face at a base,
 * shifted, bobbing or stepped position. All face drawing goes through drawFace, which places the
 * head and overlays each part with GraphicsUtil.drawFrame. The images are loaded once by the
 * constructor and redrawn on every call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FaceDrawer {

    private static final int START_LEVEL = 1;

    /**
     * The frame counter wraps here. 120 is a multiple of the 20-call animation cycle (5 phases of
     * 4 calls), so wrapping never cuts a cycle short.
     */
    private static final int ANIM_LIMIT = 120;

    /**
     * Divisor for every feature-to-frame mapping in drawFace. It must be non-zero before any draw
     * call, or the division throws ArithmeticException.
     */
    public int level = START_LEVEL;

    public int maxLevel = START_LEVEL;

    /**
     * Feature values: drawFace scales each one against level to choose a frame, and setLevel makes
     * the seven add up to the level.
     */
    public int eyebrows;

    public int leftEye;

    public int rightEye;

    public int nose;

    public int rightCheek;

    public int leftCheek;

    public int mouth;

    public int extra = 0;

    /**
     * Call counter for drawAnimated, kept in the range 0 to 119.
     */
    private int frame;

    private Image tongue;

    private Image body;

    private Image head;

    private Image forehead;

    private Image eye;

    private Image noseImg;

    private Image cheek;

    private Image mouthImg;

    public FaceDrawer() {
        eyebrows = leftEye = rightEye = nose = rightCheek = leftCheek = mouth = 0;
        loadImages();
    }

    /**
     * Each field is still null here, so loadImage reads every image from /images/<name>.png. A
     * failed read leaves that field null.
     */
    private void loadImages() {
        tongue = GraphicsUtil.loadImage(tongue, "img_Tongue");
        body = GraphicsUtil.loadImage(body, "img_Body");
        head = GraphicsUtil.loadImage(head, "img_Head");
        forehead = GraphicsUtil.loadImage(forehead, "img_Forehead");
        eye = GraphicsUtil.loadImage(eye, "img_Eye");
        cheek = GraphicsUtil.loadImage(cheek, "img_Cheek");
        noseImg = GraphicsUtil.loadImage(noseImg, "img_Noise");
        mouthImg = GraphicsUtil.loadImage(mouthImg, "img_Mouth");
    }

    /**
     * The head is drawn first and every part after it, so the parts cover the head. The parameters
     * shadow the fields of the same names, so the caller decides which values are drawn.
     */
    private void drawFace(Graphics g, int x, int y, int eyebrows, int leftEye, int rightEye, int rightCheek, int nose, int leftCheek, int mouth) {
        g.drawImage(this.head, x, y, Graphics.LEFT | Graphics.TOP);
        // Brows and cheeks use 3 minus value*28/level with integer division. Results 1 to 3 pick a
        // frame, and any other result draws nothing. With level 28: value 0 gives 3 (row 45),
        // value 1 gives 2 (row 23), and value 3 gives 0, so no frame is drawn.
        switch (3 - eyebrows * 28 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x + 5, y, forehead, 0, 0, 51, 22, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x + 5, y, forehead, 0, 23, 51, 22, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
                GraphicsUtil.drawFrame(g, x + 5, y, forehead, 0, 45, 51, 22, Graphics.LEFT | Graphics.TOP);
                break;

        }
        // The right cheek's frames run right to left along the sheet's lower row (x 40, 20, 0).
        // The left cheek uses the upper row from left to right.
        switch (3 - rightCheek * 28 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x + 1, y + 36, cheek, 40, 13, 20, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x + 1, y + 36, cheek, 20, 13, 20, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
                GraphicsUtil.drawFrame(g, x + 1, y + 36, cheek, 0, 13, 20, 13, Graphics.LEFT | Graphics.TOP);
                break;

        }
        switch (3 - leftCheek * 28 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x + 38, y + 36, cheek, 0, 0, 20, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x + 38, y + 36, cheek, 20, 0, 20, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
                GraphicsUtil.drawFrame(g, x + 38, y + 36, cheek, 40, 0, 20, 13, Graphics.LEFT | Graphics.TOP);
                break;

        }
        // Nose, eyes and mouth use 4 minus value*35/level, so results 3 and 4 share the last
        // frame. With level 35: value 0 gives 4, 1 gives 3, 2 gives 2, 3 gives 1, and 4 gives 0,
        // which draws nothing.
        switch (4 - nose * 35 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x + 1 + 20, y + 36, this.noseImg, 0, 0, 17, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x + 1 + 20, y + 36, this.noseImg, 17, 0, 17, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
            case 4:
                GraphicsUtil.drawFrame(g, x + 1 + 20, y + 36, this.noseImg, 34, 0, 17, 13, Graphics.LEFT | Graphics.TOP);
                break;

        }
        switch (4 - leftEye * 35 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x, y + 22, eye, 0, 0, 30, 14, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x, y + 22, eye, 0, 14, 30, 14, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
            case 4:
                GraphicsUtil.drawFrame(g, x, y + 22, eye, 0, 28, 30, 14, Graphics.LEFT | Graphics.TOP);
                break;

        }
        // The right eye uses the right half of the eye sheet (x 30) with the same rows as the left
        // eye.
        switch (4 - rightEye * 35 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x + 30, y + 22, eye, 30, 0, 30, 14, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x + 30, y + 22, eye, 30, 14, 30, 14, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
            case 4:
                GraphicsUtil.drawFrame(g, x + 30, y + 22, eye, 30, 28, 30, 14, Graphics.LEFT | Graphics.TOP);
                break;

        }
        switch (4 - mouth * 35 / level) {
            case 1:
                GraphicsUtil.drawFrame(g, x + 4, y + 49, mouthImg, 0, 0, 51, 17, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                GraphicsUtil.drawFrame(g, x + 4, y + 49, mouthImg, 0, 17, 51, 17, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
            case 4:
                GraphicsUtil.drawFrame(g, x + 4, y + 49, mouthImg, 0, 34, 51, 17, Graphics.LEFT | Graphics.TOP);
                break;

        }
    }

    /**
     * Body and face at the base position (face at 32, 20), which the other draw methods offset
     * from.
     */
    public final void drawNormal(Graphics g) {
        g.drawImage(this.body, 29, 80, Graphics.LEFT | Graphics.TOP);
        drawFace(g, 32, 20, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
    }

    public final void drawAnimated(Graphics g) {
        g.drawImage(this.body, 29, 80, Graphics.LEFT | Graphics.TOP);
        // The phase advances once every four calls and repeats every 20; for example, frame 9
        // gives 9/4 = 2, which is phase 2. Phases 2 to 4 lower the face by 2 pixels and add tongue
        // frames below it.
        switch ((frame / 4) % 5) {
            case 0:
                drawFace(g, 32, 20, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
                break;

            case 1:
                drawFace(g, 32, 20, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
                break;

            case 2:
                drawFace(g, 32, 22, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
                GraphicsUtil.drawFrame(g, 54, 78, tongue, 0, 8, 15, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
                drawFace(g, 32, 22, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
                GraphicsUtil.drawFrame(g, 54, 78, tongue, 0, 8, 15, 13, Graphics.LEFT | Graphics.TOP);
                GraphicsUtil.drawFrame(g, 54, 93, tongue, 0, 21, 15, 13, Graphics.LEFT | Graphics.TOP);
                break;

            case 4:
                drawFace(g, 32, 22, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
                GraphicsUtil.drawFrame(g, 54, 78, tongue, 0, 8, 15, 13, Graphics.LEFT | Graphics.TOP);
                GraphicsUtil.drawFrame(g, 54, 93, tongue, 0, 34, 15, 13, Graphics.LEFT | Graphics.TOP);
                break;

        }
        // The counter advances after drawing, so the first call shows phase 0.
        frame = (frame + 1) % ANIM_LIMIT;
    }

    public final void drawShifted(Graphics g) {
        g.drawImage(this.body, 29, 80, Graphics.LEFT | Graphics.TOP);
        // The face moves 2 pixels left of the base while the body stays in place.
        drawFace(g, 32 - 2, 20, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
    }

    public final void drawShiftedRight(Graphics g) {
        g.drawImage(this.body, 29, 80, Graphics.LEFT | Graphics.TOP);
        // The face moves 2 pixels right of the base while the body stays in place.
        drawFace(g, 32 + 2, 20, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
    }

    public final void drawRaised(Graphics g) {
        g.drawImage(this.body, 29, 80, Graphics.LEFT | Graphics.TOP);
        // The face moves 2 pixels up from the base while the body stays in place.
        drawFace(g, 32, 20 - 2, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
    }

    /**
     * The face moves 10 pixels per step and the body 8, so they drift apart by 2 pixels per step.
     * Step 2 puts the body at y 96 and the face at y 40.
     */
    public final void drawAtOffset(Graphics g, int step) {
        g.drawImage(this.body, 29, 80 + step * 8, Graphics.LEFT | Graphics.TOP);
        drawFace(g, 32, 20 + step * 10, eyebrows, leftEye, rightEye, rightCheek, nose, leftCheek, mouth);
    }

    /**
     * Sets both level and maxLevel, then replaces all seven feature values.
     */
    public final void setLevel(int newLevel) {
        level = newLevel;
        maxLevel = newLevel;
        // Each of the seven features gets an equal share; the remainder goes to the eyebrows
        int share = maxLevel / 7;
        mouth = share;
        leftCheek = share;
        rightCheek = share;
        nose = share;
        rightEye = share;
        leftEye = share;
        eyebrows = share;
        // Example, setLevel(23): share is 3 and eyebrows becomes 3 + 2 = 5, so the seven values
        // sum to 23.
        eyebrows += maxLevel % 7;
    }
}
