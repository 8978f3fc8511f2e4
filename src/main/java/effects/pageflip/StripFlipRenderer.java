/*
 * Builds per-frame page-flip transitions between two images. It cuts the images into strips and
 * draws each strip through a 3D camera rotation onto a Canvas. All state is static and shared: a
 * split method fills strips, stripWidth and stripHeight, a progress setter turns a step index into
 * angle and offsetX or offsetY, and a draw method reads those fields for the frame. The split,
 * setter and draw calls must agree on orientation and sliceCount, because splitStrips cuts
 * vertical strips as columns while splitStripsByMode cuts them as rows, and each draw method
 * positions strips for one of those layouts.
 */
package effects.pageflip;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanlero.videomaker.Heart_Act.Heart_MultiImageEditAct;


public class StripFlipRenderer {

    /**
     * Shared by every drawBitmap call; antialiasing smooths the edges of the rotated strips.
     */
    public static final Paint paint = new Paint();
    /**
     * angle drives every draw method; each progress setter sets displayAngle to the same value.
     */
    public static float angle, displayAngle;
    /**
     * A setter updates only the component for the current orientation; the other keeps its last
     * value.
     */
    public static float offsetX, offsetY;
    /**
     * strips[0] holds the slices of the first image and strips[1] those of the second, each
     * sliceCount long; it stays null until a split method runs with a positive frame size.
     */
    public static Bitmap[][] strips;
    public static int stripWidth;
    public static int stripHeight;
    public static int[][] cells;
    /**
     * lastStep is computed from this once, when the class loads, so assigning stepCount later
     * leaves lastStep at 21.
     */
    public static float stepCount = 22;
    public static int lastStep = (int) (stepCount - 1);
    /**
     * 1 selects the vertical branch everywhere; any other value selects horizontal.
     */
    public static int orientation = 0;

    static {
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    /**
     * Replaces any earlier grid with a stepCount by stepCount grid, 22 by 22 by default; the int
     * cast truncates a fractional stepCount.
     */
    public static void resetGrid() {
        cells = new int[(int) stepCount][(int) stepCount];
        for (int j = 0; j < cells.length; j++) {
            for (int k = 0; k < cells[j].length; k++) {
                cells[j][k] = 0;
            }
        }
    }

    /**
     * Every draw call reuses this Camera and Matrix: each rotation is wrapped in camera.save and
     * camera.restore so rotations don't accumulate, and getMatrix overwrites matrix before the
     * translations are applied.
     */
    public static Camera camera = new Camera();
    public static Matrix matrix = new Matrix();
    /**
     * Must not change between a split call and a draw call: the draw loops index strips up to
     * sliceCount, so a larger value overruns the array.
     */
    public static int sliceCount = 8; // 切割条的数量
    /**
     * Maps steps 0 to lastStep onto 0 to 180 degrees. For example, stepIndex 7 gives 7 * 180 / 21
     * = 60 degrees and an offset of one third of the frame, and stepIndex 21 gives 180 degrees and
     * the full frame.
     */
    public static void setFullFlipProgress(int stepIndex) {
        angle = stepIndex * 180.0f / lastStep ;  // 从 0 到 180 度

        if (orientation == 1) {  // 垂直方向
            displayAngle = angle;
            offsetY = (angle / 180) * Heart_MultiImageEditAct.frameHeight; // 垂直方向翻转
        } else {  // 水平方向
            displayAngle = angle;
            offsetX = (angle / 180) * Heart_MultiImageEditAct.frameWidth; // 水平方向翻转
        }
    }

    public static void setStaggeredProgress(int stepIndex) {
        // 总角度覆盖所有条：每条比前一条延迟 30 度，各自翻转 0~90 度
        angle = 90.0f + (sliceCount - 1) * 30.0f;
        // For example, stepIndex 7 gives 300 * 7 / 21 = 100 degrees, so in drawStaggeredFlip strip
        // 0 is clamped to 90, strip 1 is at 70 and strip 3 at 10, while strips 4 onward stay at 0;
        // at stepIndex 21 strip 7 reaches exactly 90, since 300 - 7 * 30 = 90.
        angle = angle * stepIndex / lastStep;
        if (orientation == 1) {  // 垂直方向
            displayAngle = angle;
            // Beyond 90 degrees this grows past frameHeight. drawStaggeredFlip ignores it and uses
            // its own clamped local offset.
            offsetY = (angle / 90) * Heart_MultiImageEditAct.frameHeight; // 垂直方向翻转
        } else {  // 水平方向
            displayAngle = angle;
            offsetX = (angle / 90) * Heart_MultiImageEditAct.frameWidth; // 水平方向翻转
        }
    }
    /**
     * Draws each strip pair as two faces that share an edge, each rotated by its own delayed angle
     * so the strips turn in sequence. Expects the layout from splitStrips: vertical strips side by
     * side along x and horizontal ones stacked along y.
     */
    public static void drawStaggeredFlip(Canvas canvas) {

        for (int i = 0; i < sliceCount; i++) {
            // 获取当前条的图像
            Bitmap currentBitmap = strips[0][i];
            Bitmap nextBitmap = strips[1][i];
            // 每个条比前一条延迟 30 度，并限制在 0~90 度
            float currentAngle = (angle - i * 30);

            // Clamping keeps strips that have not started at 0 degrees and finished ones at 90,
            // whatever the overall angle.
            if (currentAngle < 0) currentAngle = 0;
            if (currentAngle > 90) currentAngle = 90;
            canvas.save();

            if (orientation == 1) {  // 垂直方向
                // The offset comes from this strip's own angle, so its shared edge moves from the
                // top to the bottom of the frame as it turns from 0 to 90.
                float offsetY = currentAngle / 90.0f * Heart_MultiImageEditAct.frameHeight;
                if (offsetY > Heart_MultiImageEditAct.frameHeight) offsetY = Heart_MultiImageEditAct.frameHeight;
                if (offsetY < 0) offsetY = 0;

                camera.save();
                camera.rotateX(-currentAngle);
                camera.getMatrix(matrix);
                camera.restore();
                // The pre-translate leaves the top edge (y = 0) on the rotation axis; the
                // post-translate moves the strip to column i and drops that edge to offsetY.
                matrix.preTranslate(-currentBitmap.getWidth(), 0);
                matrix.postTranslate(i * stripWidth + currentBitmap.getWidth(), offsetY);
                canvas.drawBitmap(currentBitmap, matrix, paint);

                camera.save();
                camera.rotateX(90 - currentAngle);
                camera.getMatrix(matrix);
                camera.restore();
                // Putting the bottom edge on the axis makes the next strip meet the current one at
                // offsetY; it is edge-on at 0 degrees and lies flat above offsetY at 90.
                matrix.preTranslate(-nextBitmap.getWidth(), -nextBitmap.getHeight());
                matrix.postTranslate(i * stripWidth + nextBitmap.getWidth(), offsetY);

            } else {  // 水平方向
                float offsetX = currentAngle / 90.0f * Heart_MultiImageEditAct.frameWidth;
                if (offsetX > Heart_MultiImageEditAct.frameWidth) offsetX = Heart_MultiImageEditAct.frameWidth;
                if (offsetX < 0) offsetX = 0;

                camera.save();
                camera.rotateY(currentAngle);
                camera.getMatrix(matrix);
                camera.restore();
                // The left edge sits on the y axis and the strip's middle on the x axis; the
                // post-translate moves that edge to offsetX in row i.
                matrix.preTranslate(0, -currentBitmap.getHeight() / 2);
                matrix.postTranslate(offsetX, i * stripHeight + currentBitmap.getHeight() / 2);
                canvas.drawBitmap(currentBitmap, matrix, paint);

                camera.save();
                camera.rotateY(currentAngle - 90);
                camera.getMatrix(matrix);
                camera.restore();
                // The next strip's right edge goes on the axis, meeting the current strip's left
                // edge at offsetX; it starts at -90 degrees, edge-on, and turns flat as
                // currentAngle reaches 90.
                matrix.preTranslate(-nextBitmap.getWidth(), -nextBitmap.getHeight() / 2);
                matrix.postTranslate(offsetX, i * stripHeight + nextBitmap.getHeight() / 2);
            }

            // Both branches leave the next strip's transform in matrix, so one draw serves either
            // orientation.
            canvas.drawBitmap(nextBitmap, matrix, paint);
            canvas.restore();
        }
    }
    /**
     * Flips each strip in place about its own centre, showing the current strip below 90 degrees
     * and the next strip from 90 on, which fits the 0 to 180 range of setFullFlipProgress. Expects
     * the layout from splitStripsByMode: vertical strips are full-width rows stacked along y, and
     * horizontal strips are full-height columns along x.
     */
    public static void drawFoldingStrips(Canvas canvas) {
        for (int i = 0; i < sliceCount; i++) {
            Bitmap currentBitmap = strips[0][i];
            Bitmap nextBitmap = strips[1][i];

            canvas.save();

            if (orientation == 1) {  // 垂直方向，条状绕 X 轴翻转
                if (angle < 90) {
                    camera.save();
                    camera.rotateX(angle);  // 前90度翻转当前条状
                    camera.getMatrix(matrix);
                    camera.restore();
                    // Centring the strip on the axis makes it turn about its middle; the
                    // post-translate moves that middle to row i.
                    matrix.preTranslate(-currentBitmap.getWidth() / 2, -currentBitmap.getHeight() / 2);
                    matrix.postTranslate(currentBitmap.getWidth() / 2, i * stripHeight + currentBitmap.getHeight() / 2);
                    canvas.drawBitmap(currentBitmap, matrix, paint);
                    canvas.restore();
                } else {
                    camera.save();
                    // Rotating by 180 - angle starts the next strip edge-on at 90 degrees and lays
                    // it flat at 180; for example, angle 120 shows it at 60.
                    camera.rotateX(180 - angle);  // 后90度翻转下一个条状
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-nextBitmap.getWidth() / 2, -nextBitmap.getHeight() / 2);
                    matrix.postTranslate(nextBitmap.getWidth() / 2, i * stripHeight + nextBitmap.getHeight() / 2);
                    canvas.drawBitmap(nextBitmap, matrix, paint);
                    canvas.restore();
                }
            } else {  // 水平方向，条状绕 Y 轴翻转
                if (angle < 90) {
                    camera.save();
                    camera.rotateY(angle);  // 前90度翻转当前条状
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-currentBitmap.getWidth() / 2, -currentBitmap.getHeight() / 2);
                    matrix.postTranslate(i * stripWidth + currentBitmap.getWidth() / 2, currentBitmap.getHeight() / 2);
                    canvas.drawBitmap(currentBitmap, matrix, paint);
                    canvas.restore();
                } else {
                    camera.save();
                    camera.rotateY(180 - angle);  // 后90度翻转下一个条状
                    camera.getMatrix(matrix);
                    camera.restore();
                    matrix.preTranslate(-nextBitmap.getWidth() / 2, -nextBitmap.getHeight() / 2);
                    matrix.postTranslate(i * stripWidth + nextBitmap.getWidth() / 2, nextBitmap.getHeight() / 2);
                    canvas.drawBitmap(nextBitmap, matrix, paint);
                    canvas.restore();
                }
            }
        }
    }


    /**
     * Maps steps onto 0 to 90 degrees; for example, stepIndex 14 gives 60 degrees and an offset of
     * two thirds of the frame.
     */
    public static void setFlipProgress(int stepIndex) {
        // Reaches 90 at stepIndex 21, where offsetX or offsetY equals the full frameWidth or
        // frameHeight.
        angle = stepIndex * 90.0f / lastStep; // 0~90

        if (orientation == 1) {
            displayAngle = angle;
            offsetY = (angle / 90) * Heart_MultiImageEditAct.frameHeight; // 垂直方向翻转
        } else {
            displayAngle = angle;
            offsetX = (angle / 90) * Heart_MultiImageEditAct.frameWidth; // 水平方向翻转
        }
    }

    /**
     * Positions use the full frame size frameWidth by frameHeight rather than the bitmaps' own
     * sizes, so both bitmaps are expected to be frameWidth wide and frameHeight high. With isLast
     * the rotation is zero, and both are drawn flat, offset by one frame.
     */
    public static void drawFlipPair(Bitmap currentBitmap, Bitmap nextBitmap, Canvas canvas, boolean isLast) {

        canvas.save();

        if (orientation == 1) {
            camera.save();
            if (isLast) {
                // 不旋转，保持铺平状态
                camera.rotateX(0);
            } else {
                // The current image hinges on its top edge, which the post-translate places at
                // offsetY.
                camera.rotateX(-angle);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-Heart_MultiImageEditAct.frameWidth / 2, 0);
            matrix.postTranslate(Heart_MultiImageEditAct.frameWidth / 2, offsetY);

            canvas.drawBitmap(currentBitmap, matrix, paint);

            // 第二张
            camera.save();
            if (isLast) {
                camera.rotateX(0);
            } else {
                camera.rotateX(90 - angle);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // Hinging the next image on its bottom edge makes the two images meet at offsetY; it
            // is edge-on at angle 0 and lies flat over the frame at 90.
            matrix.preTranslate(-Heart_MultiImageEditAct.frameWidth / 2, -Heart_MultiImageEditAct.frameHeight);
            matrix.postTranslate(Heart_MultiImageEditAct.frameWidth / 2, offsetY);

        } else {
            camera.save();
            if (isLast) {
                camera.rotateY(0);
            } else {
                camera.rotateY(angle);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // The current image hinges on its left edge at offsetX and the next on its right edge
            // at the same x, so the pair turns like two faces of a box.
            matrix.preTranslate(0, -Heart_MultiImageEditAct.frameHeight / 2);
            matrix.postTranslate(offsetX, Heart_MultiImageEditAct.frameHeight / 2);

            canvas.drawBitmap(currentBitmap, matrix, paint);

            camera.save();
            if (isLast) {
                camera.rotateY(0);
            } else {
                camera.rotateY(angle - 90);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-Heart_MultiImageEditAct.frameWidth, -Heart_MultiImageEditAct.frameHeight / 2);
            matrix.postTranslate(offsetX, Heart_MultiImageEditAct.frameHeight / 2);
        }

        canvas.drawBitmap(nextBitmap, matrix, paint);
        canvas.restore();
    }

    /**
     * Cuts both images into full-width rows when orientation is 1 and full-height columns
     * otherwise, which is the layout drawFoldingStrips expects. If either frame dimension is not
     * positive, it returns early and keeps the old strips. Each source must be at least frameWidth
     * by frameHeight, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static void splitStripsByMode(Bitmap bitmap1, Bitmap bitmap2) {

        if (Heart_MultiImageEditAct.frameHeight <= 0 || Heart_MultiImageEditAct.frameWidth <= 0) return;

        strips = new Bitmap[2][sliceCount]; // 2 表示两张图，每张分成 n 条
        stripWidth = Heart_MultiImageEditAct.frameWidth / sliceCount;
        stripHeight = Heart_MultiImageEditAct.frameHeight / sliceCount;

        for (int i = 0; i < 2; i++) {  // 两张图
            for (int j = 0; j < sliceCount; j++) {
                // i selects the source, 0 for the first image and 1 for the second, matching the
                // first index of strips.
                Bitmap srcBitmap = (i == 0) ? bitmap1 : bitmap2; // 选择第一张或第二张
                Rect srcRect = null;

                if (orientation == 1) {  // 垂直方向
                    srcRect = new Rect(0, j * stripHeight, Heart_MultiImageEditAct.frameWidth, (j + 1) * stripHeight);
                    Bitmap stripBitmap = Bitmap.createBitmap(srcBitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
                    strips[i][j] = stripBitmap;
                } else {  // 水平方向
                    srcRect = new Rect(j * stripWidth, 0, (j + 1) * stripWidth, Heart_MultiImageEditAct.frameHeight);
                    Bitmap stripBitmap = Bitmap.createBitmap(srcBitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
                    strips[i][j] = stripBitmap;
                }
            }
        }
    }

    /**
     * Applies drawFlipPair's hinged two-face rotation to each strip. Every strip uses the same
     * angle and offset, so all strips turn together. Expects the layout from splitStrips.
     */
    public static void drawStripsWithBack(Canvas canvas) {
        // 遍历所有的切割条
        for (int i = 0; i < sliceCount; i++) {
            Bitmap currentBitmap = strips[0][i]; // 当前条的图像
            Bitmap nextBitmap = strips[1][i];    // 下一图像的条（用于显示背面）

            canvas.save();
            if (orientation == 1) {  // 垂直方向
                camera.save();
                camera.rotateX(-angle);
                camera.getMatrix(matrix);
                camera.restore();

                // 翻转当前条，显示前面图像
                matrix.preTranslate(-currentBitmap.getWidth() / 2, 0);
                // Only the x position varies from strip to strip; every column's hinge sits at the
                // same offsetY.
                matrix.postTranslate(i * stripWidth + currentBitmap.getWidth() / 2, offsetY);
                canvas.drawBitmap(currentBitmap, matrix, paint);

                // 翻转下一图像条状的背面
                camera.save();
                camera.rotateX(90 - angle);
                camera.getMatrix(matrix);
                camera.restore();

                // 将下一图像条状显示在背面
                matrix.preTranslate(-nextBitmap.getWidth() / 2, -nextBitmap.getHeight());
                matrix.postTranslate(i * stripWidth + nextBitmap.getWidth() / 2, offsetY);
            } else {  // 水平方向
                camera.save();
                camera.rotateY(angle); // 当前条状绕 Y 轴旋转
                camera.getMatrix(matrix);
                camera.restore();

                // 翻转当前条，显示前面图像
                matrix.preTranslate(0, -currentBitmap.getHeight() / 2);
                matrix.postTranslate(offsetX, i * stripHeight + currentBitmap.getHeight() / 2);
                canvas.drawBitmap(currentBitmap, matrix, paint);

                // 翻转下一图像条状的背面
                camera.save();
                camera.rotateY(angle - 90);
                camera.getMatrix(matrix);
                camera.restore();

                // 将下一图像条状显示在背面
                matrix.preTranslate(-nextBitmap.getWidth(), -nextBitmap.getHeight() / 2);
                matrix.postTranslate(offsetX, i * stripHeight + nextBitmap.getHeight() / 2);
            }

            // 绘制下一图像条状到当前条状的背面
            canvas.drawBitmap(nextBitmap, matrix, paint);
            canvas.restore();
        }
    }


    /**
     * Cuts the opposite way from splitStripsByMode, full-height columns when orientation is 1 and
     * full-width rows otherwise, which is the layout drawStaggeredFlip and drawStripsWithBack
     * expect.
     */
    public static void splitStrips(Bitmap bitmap1, Bitmap bitmap2) {

        // Returns early, leaving strips unchanged, when frameHeight or frameWidth is non-positive.
        if (Heart_MultiImageEditAct.frameHeight <= 0 || Heart_MultiImageEditAct.frameWidth <= 0) return;

        strips = new Bitmap[2][sliceCount]; // 2 表示两张图，每张分成 n 条
        // Integer division drops the remainder. For example, frameWidth = 1085 with 8 slices gives
        // 135, so the last 5 pixel columns fall in no strip.
        stripWidth = Heart_MultiImageEditAct.frameWidth / sliceCount;
        stripHeight =  Heart_MultiImageEditAct.frameHeight / sliceCount;

        for (int i = 0; i < 2; i++) {  // 两张图
            for (int j = 0; j < sliceCount; j++) {
                Bitmap srcBitmap = (i == 0) ? bitmap1 : bitmap2; // 选择第一张或第二张
                Rect srcRect = null;

                if (orientation == 1) {  // 垂直方向
                    srcRect = new Rect(j * stripWidth, 0, (j + 1) * stripWidth, Heart_MultiImageEditAct.frameHeight);
                } else {  // 水平方向
                    srcRect = new Rect(0, j * stripHeight, Heart_MultiImageEditAct.frameWidth, (j + 1) * stripHeight);
                }

                // strips[i][j] becomes column or row j of image i; the region must lie inside the
                // source bitmap, or createBitmap throws IllegalArgumentException.
                Bitmap stripBitmap = Bitmap.createBitmap(srcBitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
                strips[i][j] = stripBitmap;
            }
        }
    }

}
