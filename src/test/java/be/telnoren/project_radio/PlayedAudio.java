package be.telnoren.project_radio;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

/**
 * Records what reaches the default audio output (the null sink's monitor that .ci/run sets up) while a run goes on,
 * in 50 ms chunks, and notes the chunk where each "echo mark NAME" line of the run appeared in its output.log.
 */
final class PlayedAudio implements AutoCloseable {
    private final TargetDataLine line;
    private final List<short[]> chunks = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> marks = new ConcurrentHashMap<>();
    private volatile boolean open = true;

    PlayedAudio(Path gameDir) throws Exception {
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        line = AudioSystem.getTargetDataLine(format);
        line.open(format, 8820);
        line.start();
        Thread reader = new Thread(() -> {
            byte[] bytes = new byte[4410];
            while (open) {
                int n = line.read(bytes, 0, bytes.length);
                if (n < 2) continue;
                short[] chunk = new short[n / 2];
                for (int i = 0; i < chunk.length; i++) chunk[i] = (short) (bytes[2 * i] & 255 | bytes[2 * i + 1] << 8);
                chunks.add(chunk);
                try {
                    for (String text : Files.readAllLines(gameDir.resolve("output.log")))
                        if (text.startsWith("> mark ")) marks.putIfAbsent(text.substring(7), chunks.size());
                } catch (Exception notYet) { }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private List<short[]> between(String from, String to) {
        return List.copyOf(chunks).subList(marks.get(from), marks.get(to));
    }

    /** The loudest sample played between two marks. */
    int peak(String from, String to) {
        int peak = 0;
        for (short[] chunk : between(from, to)) for (short s : chunk) peak = Math.max(peak, Math.abs(s));
        return peak;
    }

    /** The pitch played between two marks: the median over its audible chunks of their zero crossings (0 if silent). */
    int hertz(String from, String to) {
        List<Integer> found = new ArrayList<>();
        for (short[] chunk : between(from, to)) {
            int crossings = 0, peak = 0;
            boolean high = chunk[0] > 0;
            for (short s : chunk) {
                peak = Math.max(peak, Math.abs(s));
                if (high ? s < -100 : s > 100) { high = !high; crossings++; }
            }
            if (peak >= 300) found.add(Math.round(crossings * 44100f / 2 / chunk.length));
        }
        return found.isEmpty() ? 0 : found.stream().sorted().toList().get(found.size() / 2);
    }

    @Override
    public void close() {
        open = false;
        line.close();
    }
}
