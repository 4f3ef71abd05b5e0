/*
 * Keeps a global English/French choice for UI text, read from project_radio/ui.properties in the
 * config folder when the class loads. A missing or unreadable file, or any value other than "fr",
 * means English. The field is volatile so a toggle is seen by other threads.
 */
package be.telnoren.project_radio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.LoggerFactory;

public final class UiLanguage {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("project_radio/ui.properties");
    private static volatile boolean french = load();

    private UiLanguage() {}
    private static boolean load() { Properties p = new Properties(); if (Files.isRegularFile(FILE)) try (InputStream in = Files.newInputStream(FILE)) { p.load(in); } catch (IOException ignored) {} return "fr".equals(p.getProperty("language", "en")); }
    public static String t(String en, String fr) { return french ? fr : en; }
    public static String button() { return french ? "EN" : "FR"; }
    /**
     * The flag flips before saving, so a failed write still changes the language for this session
     * and only logs a warning.
     */
    public static void toggle() { french = !french; Properties p = new Properties(); p.setProperty("language", french ? "fr" : "en"); try { Files.createDirectories(FILE.getParent()); try (OutputStream out = Files.newOutputStream(FILE)) { p.store(out, "Project Radio UI language"); } } catch (IOException e) { LoggerFactory.getLogger(UiLanguage.class).warn("Cannot save language preference", e); } }
}
