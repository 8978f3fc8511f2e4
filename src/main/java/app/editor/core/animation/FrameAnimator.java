/*
 * Plays a list of image files as a looping animation in an ImageView by posting a
 * self-rescheduling task to the main thread's Handler. FrameAnimator is a lazily created singleton
 * that only builds FrameSequence objects; each sequence keeps its own index and running flag, so
 * stop() followed by start() resumes at the frame after the last one shown.
 */
package app.editor.core.animation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

/** Plays a theme's frame files in an ImageView, one after another, looping. */
public class FrameAnimator {

    private static FrameAnimator instance;

    private FrameAnimator() {
    }

    /** The one instance; the context is not needed to play frames. */
    public static synchronized FrameAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new FrameAnimator();
        }
        return instance;
    }

    public FrameSequence createAnimation(ImageView view, List<String> framePaths, int fps) {
        // fps must be above zero, since 1000 / 0 throws; integer division gives 22 fps a 45 ms
        // delay.
        return new FrameSequence(view, framePaths, 1000 / fps);
    }

    /** One frame sequence bound to one ImageView; start() plays (or resumes), stop() pauses. */
    public static class FrameSequence {

        private final ImageView view;
        private final List<String> framePaths;
        private final long delayMs;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int index;
        private boolean running;

        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                // Each frame is decoded from disk on the main thread when shown; a file that can't
                // be decoded gives null, which clears the view.
                view.setImageBitmap(BitmapFactory.decodeFile(framePaths.get(index)));
                index = (index + 1) % framePaths.size();
                handler.postDelayed(this, delayMs);
            }
        };

        FrameSequence(ImageView view, List<String> framePaths, long delayMs) {
            this.view = view;
            this.framePaths = framePaths;
            this.delayMs = delayMs;
        }

        public void start() {
            if (running || framePaths.isEmpty()) {
                return;
            }
            running = true;
            handler.post(nextFrame);
        }

        public void stop() {
            running = false;
            handler.removeCallbacks(nextFrame);
        }
    }
}
