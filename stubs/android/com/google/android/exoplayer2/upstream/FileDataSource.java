// Stand-in for ExoPlayer 2's FileDataSource: really opens the local file of a DataSpec's uri, or throws
// FileDataSourceException.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements DataSource {

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private RandomAccessFile file;
    private Uri uri;

    /** Opens the file at dataSpec.uri's path read-only and returns its length. */
    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        try {
            file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            uri = dataSpec.uri;
            return file.length();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws FileDataSourceException {
        uri = null;
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        } finally {
            file = null;
        }
    }
}
