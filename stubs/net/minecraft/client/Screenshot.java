// Stand-in for Minecraft 1.21.1's Screenshot (host not available here): writes the render target's colour image as
// a PNG under <game directory>/screenshots and reports the result through the consumer, as the host does (here
// synchronously).
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import net.minecraft.network.chat.Component;

public class Screenshot {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String SCREENSHOT_DIR = "screenshots";

    public static void grab(File gameDirectory, RenderTarget buffer, Consumer<Component> messageConsumer) {
        grab(gameDirectory, null, buffer, messageConsumer);
    }

    public static void grab(File gameDirectory, String screenshotName, RenderTarget buffer, Consumer<Component> messageConsumer) {
        BufferedImage image = takeScreenshot(buffer);
        File directory = new File(gameDirectory, SCREENSHOT_DIR);
        directory.mkdir();
        File file = screenshotName == null ? getFile(directory) : new File(directory, screenshotName);
        try {
            if (!ImageIO.write(image, "png", file)) throw new java.io.IOException("No PNG writer");
            messageConsumer.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            LOGGER.warn("Couldn't save screenshot", e);
            messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }

    public static BufferedImage takeScreenshot(RenderTarget framebuffer) {
        BufferedImage source = framebuffer.colorImage();
        BufferedImage copy = new BufferedImage(framebuffer.width, framebuffer.height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = copy.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return copy;
    }

    private static File getFile(File gameDirectory) {
        String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        int i = 1;
        while (true) {
            File file = new File(gameDirectory, name + (i == 1 ? "" : "_" + i) + ".png");
            if (!file.exists()) return file;
            i++;
        }
    }
}
