// Stand-in for the framework's android.graphics.Camera, whose native code Robolectric lacks (its getMatrix leaves the
// Matrix untouched): a Robolectric shadow, registered in src/test/resources/robolectric.properties.
package shadows;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps a stack of 3-D rotations (row-major 3x3, y down as on screen): save pushes, restore pops, a rotation composes
 * onto the current one as the first applied. getMatrix projects the current rotation from Android's default camera
 * location, (0, 0, -8 inches) = -576 px.
 */
@Implements(Camera.class)
public class ShadowGraphicsCamera {
    private static final double DISTANCE = 576;
    private final Deque<double[]> saved = new ArrayDeque<>();
    private double[] rotation = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    @Implementation
    protected void save() {
        saved.push(rotation.clone());
    }

    @Implementation
    protected void restore() {
        rotation = saved.pop();
    }

    /** Positive degrees tilt the top edge away from the viewer. */
    @Implementation
    protected void rotateX(float deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        rotate(new double[]{1, 0, 0, 0, c, s, 0, -s, c});
    }

    /** Positive degrees turn the right edge away from the viewer. */
    @Implementation
    protected void rotateY(float deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        rotate(new double[]{c, 0, -s, 0, 1, 0, s, 0, c});
    }

    private void rotate(double[] by) {
        double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    r[3 * i + j] += rotation[3 * i + k] * by[3 * k + j];
                }
            }
        }
        rotation = r;
    }

    @Implementation
    protected void getMatrix(Matrix matrix) {
        double[] r = rotation;
        matrix.setValues(new float[]{(float) r[0], (float) r[1], 0, (float) r[3], (float) r[4], 0,
                (float) (r[6] / DISTANCE), (float) (r[7] / DISTANCE), 1});
    }
}
