/*
 * Builds a command from the running JVM's executable and classpath, the extra JVM options, the
 * client main class with --gameDir, and any further arguments. The child JVM runs inside gameDir,
 * with its stdout and stderr merged into gameDir/output.log. Every scripted line is written to its
 * stdin at once, and stdin is then closed. The method waits up to 240 seconds, kills the process
 * if it is still running, reads the log and fails unless the exit code is 0.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs the client main in its own JVM, typing the given lines, and keeps its output; the run must end with exit code 0. */
final class ClientRun {
    /**
     * The directory passed as --gameDir and used as the child's working directory; tests read the
     * files the client writes here.
     */
    final Path gameDir;
    /**
     * Whole text of output.log, holding both stdout and stderr.
     */
    final String output;

    private ClientRun(Path gameDir, String output) {
        this.gameDir = gameDir;
        this.output = output;
    }

    /**
     * Shorthand with no extra client arguments and no extra environment variables.
     */
    static ClientRun client(Path gameDir, List<String> jvmOptions, String... lines) throws IOException, InterruptedException {
        return client(gameDir, jvmOptions, List.of(), Map.of(), lines);
    }

    /** With further client arguments and environment variables (e.g. a PATH with stubs/bin for the folder dialog). */
    static ClientRun client(Path gameDir, List<String> jvmOptions, List<String> args, Map<String, String> environment, String... lines)
            throws IOException, InterruptedException {
        // Falls back to "java" on the PATH when the current process reports no command; reusing
        // this JVM's classpath gives the child the same classes.
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
                "-cp", System.getProperty("java.class.path")));
        // JVM options must come before the main class name, or they would reach main as program
        // arguments.
        command.addAll(jvmOptions);
        command.addAll(List.of("net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        command.addAll(args);
        // Created first because it is both the working directory and the log location;
        // ProcessBuilder.start throws if the directory does not exist.
        Files.createDirectories(gameDir);
        Path log = gameDir.resolve("output.log");
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().putAll(environment);
        Process process = builder.directory(gameDir.toFile())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // A trailing newline ends the last line; with no lines, only a single newline is sent.
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        // The second waitFor lets exitValue below return instead of throwing on a process that is
        // still alive.
        if (!process.waitFor(240, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        // The log is read before the assertion so that a failure message carries the full output.
        ClientRun run = new ClientRun(gameDir, Files.readString(log));
        assertEquals(0, process.exitValue(), run.output);
        return run;
    }
}
