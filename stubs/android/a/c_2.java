// Stand-in for the FFmpeg wrapper library's command runner: splits a one-string command and hands it to
// Jni.FFmpegCmd.exec.
package a;

import Jni.FFmpegCmd;

public class c_2 {

    /**
     * Runs ffmpeg with the command split on whitespace (paths must not hold spaces). totalDuration
     * is in microseconds and scales the progress reports.
     */
    public static void a(String command, long totalDuration, e_2 callback) {
        FFmpegCmd.exec(command.trim().split("\\s+"), totalDuration, callback);
    }
}
