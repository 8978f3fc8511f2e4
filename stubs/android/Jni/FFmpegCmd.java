// Stand-in for the FFmpeg wrapper library's native command entry: runs the system's ffmpeg on a background thread,
// reporting progress from its "time=" output and then success or failure.
package Jni;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import a.e_2;

public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private FFmpegCmd() {
    }

    /**
     * Runs "ffmpeg args..." on a new thread. Each "time=HH:MM:SS.xx" ffmpeg prints gives
     * callback.a(elapsed / totalDurationMicros), clamped to 0..1 (only when totalDurationMicros is
     * above 0). Then callback.b() on exit code 0, else callback.a(). All callbacks run on that
     * thread.
     */
    public static void exec(final String[] args, final long totalDurationMicros, final e_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(args));
                int exitCode;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    readOutput(process.getInputStream(), totalDurationMicros, callback);
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    callback.a();
                    return;
                }
                if (exitCode == 0) {
                    callback.b();
                } else {
                    callback.a();
                }
            }
        }, "ffmpeg").start();
    }

    /** Reads ffmpeg's output to its end; progress lines end with '\r', others with '\n'. */
    private static void readOutput(InputStream in, long totalDurationMicros, e_2 callback) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher m = TIME.matcher(line);
            if (m.find() && totalDurationMicros > 0) {
                double seconds = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                        + Double.parseDouble(m.group(3));
                float progress = (float) (seconds * 1000000 / totalDurationMicros);
                callback.a(Math.max(0f, Math.min(1f, progress)));
            }
            line.setLength(0);
        }
        reader.close();
    }
}
