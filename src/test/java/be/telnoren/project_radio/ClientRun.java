package be.telnoren.project_radio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs a start (the client main by default) in its own JVM, typing the given lines, and keeps its output. */
final class ClientRun {
    final Path gameDir;
    final String output;
    final int exitCode;
    /** Extra environment variables for the started JVM (e.g. a PATH with stubs/bin for the folder dialog). */
    static final Map<String, String> environment = new HashMap<>();

    private ClientRun(Path gameDir, String output, int exitCode) {
        this.gameDir = gameDir;
        this.output = output;
        this.exitCode = exitCode;
    }

    static ClientRun client(Path gameDir, List<String> jvmOptions, String... lines) throws IOException, InterruptedException {
        return start("net.minecraft.client.main.Main", gameDir, jvmOptions, List.of("--gameDir", gameDir.toString()), lines);
    }

    static ClientRun start(String mainClass, Path gameDir, List<String> jvmOptions, List<String> args, String... lines)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
                "-Dstandin.gameDir=" + gameDir, "-cp", System.getProperty("java.class.path")));
        command.addAll(jvmOptions);
        command.add(mainClass);
        command.addAll(args);
        Files.createDirectories(gameDir);
        Path log = gameDir.resolve("output.log");
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().putAll(environment);
        Process process = builder.directory(gameDir.toFile())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        if (!process.waitFor(240, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        return new ClientRun(gameDir, Files.readString(log), process.exitValue());
    }
}
