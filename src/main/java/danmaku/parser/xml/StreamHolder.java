/*
 * Wraps one InputStream as a parser data source; data() returns it, and release() closes it
 * quietly and clears the reference, so later data() calls return null.
 */
package danmaku.parser.xml;

import com.velreren.danmaku.danmaku.util.StreamUtils;
import com.velreren.danmaku.engine.parser.DataSource;

import java.io.InputStream;

/**
 * Holder of input stream.
 */
public class StreamHolder implements DataSource<InputStream> {

    private InputStream stream;

    public StreamHolder() {
    }

    public StreamHolder(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void release() {
        StreamUtils.closeQuietly(stream);
        stream = null;
    }

    @Override
    public InputStream data() {
        return stream;
    }

}
