/*
 * Sets up and animates one face variant of Figure. Construction first copies this variant's layout
 * tables and anchor points into Figure's static fields, then loads the body, tongue and head
 * images and three frames of each face part. paintFrame draws the body, then the face parts
 * through drawParts, stepping through a 20-tick loop that lowers the face and extends the tongue.
 * Because the tables are static, building this figure replaces whatever layout another Figure
 * subclass had copied there.
 */
import javax.microedition.lcdui.Graphics;

public final class ThinHeadFigure extends Figure {

    // Part layout rows copied into Figure.offsets
    public static final int[][] OFFSETS = {
        {28, 0, 15, 34, 28, 0, 15, 34},
        {16, 32, 15, 12, 0, 2, 32, 44},
        {40, 32, 15, 12, 39, 2, 32, 44},
        {10, 43, 19, 28, 2, 46, 26, 23},
        {28, 34, 15, 22, 28, 34, 15, 22},
        {41, 45, 19, 26, 43, 46, 26, 23},
        {28, 56, 15, 14, 28, 56, 15, 14}
    };
    // Per-part frame offsets copied into Figure.frameOffsets
    public static final int[][][] FRAME_OFFSETS = {
        {
            {0, 0}, {0, 34}, {0, 68}
        },
        {
            {0, 0}, {0, 44}, {0, 88}
        },
        {
            {32, 0}, {32, 44}, {32, 88}
        },
        {
            {52, 23}, {26, 23}, {0, 23}
        },
        {
            {0, 0}, {15, 0}, {30, 0}
        },
        {
            {0, 0}, {26, 0}, {52, 0}
        },
        {
            {0, 0}, {0, 14}, {0, 28}
        }
    };

    /**
     * Indexes Figure's arrays with this class's table sizes, so Figure.offsets needs at least 7
     * rows of 8 and Figure.frameOffsets at least 7 rows of 3 pairs, or the copy throws.
     */
    private static void copyTables() {
        for (int i=0; i<7; i++) {
            for (int j=0; j<8; j++) {
                Figure.offsets[i][j] = OFFSETS[i][j];
            }
        }
        for (int i=0; i<FRAME_OFFSETS.length; i++) {
            // Uses row 0's length for every row; all seven rows hold three pairs.
            for (int j=0; j<FRAME_OFFSETS[0].length; j++) {
                Figure.frameOffsets[i][j][0] = FRAME_OFFSETS[i][j][0];
                Figure.frameOffsets[i][j][1] = FRAME_OFFSETS[i][j][1];
            }
        }
        Figure.anchorX = 51;
        Figure.anchorY = 54;
        Figure.baseX = 51;
        Figure.baseY = 54;
        Figure.hintX = 71;
        Figure.hintY = 70;
    }

    public ThinHeadFigure() {
        // Tables are copied first so that Figure's static layout matches this face before its
        // images are loaded.
        copyTables();
        loadImages();
    }

    @Override
    public final void paintFrame(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (54, 120) is the body's top-left corner;
        // the tongue strips use the same anchor.
        g.drawImage(this.bodyImage, 54, 120, 20);
        // Each phase lasts 4 ticks over a 20-tick cycle; for example, animTick 13 gives 13 / 4 =
        // 3, then 3 % 5 = 3, so the face drops 2 pixels and two tongue strips show. Phases 0 and 1
        // draw the same resting face, holding it for 8 ticks.
        switch (this.animTick / 4 % 5) {
            case 0: {
                this.drawParts(g, Figure.baseX, Figure.baseY, this.forehead, this.leftEye, this.rightEye, this.leftCheek, this.nose, this.rightCheek, this.mouth);
                break;
            }
            case 1: {
                this.drawParts(g, Figure.baseX, Figure.baseY, this.forehead, this.leftEye, this.rightEye, this.leftCheek, this.nose, this.rightCheek, this.mouth);
                break;
            }
            case 2: {
                this.drawParts(g, Figure.baseX, Figure.baseY + 2, this.forehead, this.leftEye, this.rightEye, this.leftCheek, this.nose, this.rightCheek, this.mouth);
                // Tongue strips are 15 by 13 pixels, cut from source rows 8, 21 and 34, which sit
                // one directly after another in the tongue image.
                DrawUtils.drawImageClipped(g, Figure.baseX + 28, Figure.baseY + 60, this.tongueImage, 0, 8, 15, 13, 20);
                break;
            }
            case 3: {
                this.drawParts(g, Figure.baseX, Figure.baseY + 2, this.forehead, this.leftEye, this.rightEye, this.leftCheek, this.nose, this.rightCheek, this.mouth);
                DrawUtils.drawImageClipped(g, Figure.baseX + 28, Figure.baseY + 60, this.tongueImage, 0, 8, 15, 13, 20);
                // The second strip sits 15 pixels below the first; phase 4 swaps it for the strip
                // at row 34.
                DrawUtils.drawImageClipped(g, Figure.baseX + 28, Figure.baseY + 75, this.tongueImage, 0, 21, 15, 13, 20);
                break;
            }
            case 4: {
                this.drawParts(g, Figure.baseX, Figure.baseY + 2, this.forehead, this.leftEye, this.rightEye, this.leftCheek, this.nose, this.rightCheek, this.mouth);
                DrawUtils.drawImageClipped(g, Figure.baseX + 28, Figure.baseY + 60, this.tongueImage, 0, 8, 15, 13, 20);
                DrawUtils.drawImageClipped(g, Figure.baseX + 28, Figure.baseY + 75, this.tongueImage, 0, 34, 15, 13, 20);
            }
        }
        // 120 is a multiple of 20, so wrapping the counter back to 0 does not cut a cycle short.
        this.animTick = (this.animTick + 1) % 120;
    }

    private void loadImages() {
        this.tongueImage = DrawUtils.loadImage(this.tongueImage, "img_Tongue");
        this.bodyImage = DrawUtils.loadImage(this.bodyImage, "img_Body");
        this.headImage = DrawUtils.loadImage(this.headImage, "img_ThinHead");
        int i = 0;
        // Names end in _01 to _03 from i + 1, giving three frames per part, matching the three
        // offset pairs each part has in FRAME_OFFSETS.
        while (i < 3) {
            this.foreheadImages[i] = DrawUtils.loadImage(this.foreheadImages[i], "img_ForeHead2_0" + (i + 1));
            ++i;
        }
        i = 0;
        while (i < 3) {
            this.leftEyeImages[i] = DrawUtils.loadImage(this.leftEyeImages[i], "img_Eye2_left_0" + (i + 1));
            ++i;
        }
        i = 0;
        while (i < 3) {
            this.rightEyeImages[i] = DrawUtils.loadImage(this.rightEyeImages[i], "img_Eye2_right_0" + (i + 1));
            ++i;
        }
        i = 0;
        while (i < 3) {
            this.leftCheekImages[i] = DrawUtils.loadImage(this.leftCheekImages[i], "img_Cheek2_left_0" + (i + 1));
            ++i;
        }
        i = 0;
        while (i < 3) {
            this.rightCheekImages[i] = DrawUtils.loadImage(this.rightCheekImages[i], "img_Cheek2_right_0" + (i + 1));
            ++i;
        }
        i = 0;
        while (i < 3) {
            this.noseImages[i] = DrawUtils.loadImage(this.noseImages[i], "img_Noise2_0" + (i + 1));
            ++i;
        }
        i = 0;
        while (i < 3) {
            this.mouthImages[i] = DrawUtils.loadImage(this.mouthImages[i], "img_Mouth2_0" + (i + 1));
            ++i;
        }
    }
}
