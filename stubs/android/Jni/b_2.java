// Stand-in for the FFmpeg wrapper library's media info helper: a file's duration, read with the system's ffprobe.
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class b_2 {

    private b_2() {
    }

    /**
     * Returns the duration of the media at path in microseconds, from
     * "ffprobe -v error -show_entries format=duration -of default=nw=1:nk=1 path"; 0 when ffprobe
     * fails or gives no duration (a still image, a missing file).
     */
    public static long a(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (reader.readLine() != null) {
                // drain, so ffprobe can exit
            }
            reader.close();
            if (process.waitFor() != 0 || line == null) {
                return 0;
            }
            return (long) (Double.parseDouble(line.trim()) * 1000000);
        } catch (NumberFormatException e) {
            // "N/A": the file has no duration
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
