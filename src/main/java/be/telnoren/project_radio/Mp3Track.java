/*
 * Reads an MP3 frame by frame with the JLayer Bitstream, counting frames and summing each header's
 * per-frame duration without decoding audio. A file with no frames raises IOException, and the
 * total is truncated to whole milliseconds.
 */
package be.telnoren.project_radio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;

/** Streaming MP3 metadata: frame count and total duration. */
public record Mp3Track(int frames, long durationMs) {
    public static Mp3Track inspect(File file) throws IOException, JavaLayerException {
        try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
            Bitstream bits = new Bitstream(input);
            Header header;
            int frames = 0;
            double milliseconds = 0;
            // closeFrame after each readFrame lets the next call move on to the following frame;
            // readFrame returns null at end of stream.
            while ((header = bits.readFrame()) != null) {
                frames++;
                milliseconds += header.ms_per_frame();
                bits.closeFrame();
            }
            if (frames == 0) throw new IOException("Le fichier ne contient aucune trame MP3");
            return new Mp3Track(frames, (long) milliseconds);
        }
    }
}
