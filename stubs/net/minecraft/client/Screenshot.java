// Stand-in for Minecraft 1.21.1's Screenshot (host not available here): writes the render target's image as a PNG under
// <game directory>/screenshots and reports through the consumer, as the host does (here at once).
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File gameDirectory, String screenshotName, RenderTarget buffer, Consumer<Component> messageConsumer) {
        File directory = new File(gameDirectory, "screenshots");
        directory.mkdirs();
        File file = new File(directory, screenshotName != null ? screenshotName : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        for (int i = 2; screenshotName == null && file.exists(); i++) file = new File(directory, file.getName().replaceAll("(_\\d+)?\\.png$", "_" + i + ".png"));
        BufferedImage image = new BufferedImage(buffer.width, buffer.height, BufferedImage.TYPE_INT_RGB);
        image.createGraphics().drawImage(buffer.colorImage(), 0, 0, null);
        try {
            ImageIO.write(image, "png", file);
            messageConsumer.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
