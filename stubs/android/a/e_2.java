// Stand-in for the FFmpeg wrapper library's execution callback: failure, success and progress (0..1).
package a;

public interface e_2 {

    /** ffmpeg failed (or could not be started). */
    void a();

    /** ffmpeg finished with exit code 0. */
    void b();

    /** Progress so far, 0..1. */
    void a(float progress);
}
