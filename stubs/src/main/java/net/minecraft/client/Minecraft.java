// Stand-in for the game client: screens, ticks and frames, driven by the host's typed commands.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Minecraft {
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    public final File gameDirectory;
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    private ServerData currentServer;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final User user = new User("Player");
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PrintStream out;
    private int mouseX, mouseY;
    private BufferedImage lastFrame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private List<String> lastTexts = List.of();

    public Minecraft(File gameDirectory, PrintStream out) {
        this.gameDirectory = gameDirectory;
        this.out = out;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void setScreenAndShow(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        print("screen: " + (next == null ? "none" : next.getClass().getSimpleName()));
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    public void execute(Runnable task) { tasks.add(task); }

    public ServerData getCurrentServer() { return currentServer; }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public User getUser() { return user; }

    public boolean shouldEntityAppearGlowing(Entity entity) { return entity.isCurrentlyGlowing(); }

    /** What a player would notice outside the screen. */
    public void print(String line) {
        synchronized (out) { out.println(line); out.flush(); }
    }

    // ---- host side: the typed commands ----

    public void run(BufferedReader in) throws IOException, InterruptedException {
        String line;
        while ((line = in.readLine()) != null) {
            // Only leading blanks go, so that "type" keeps trailing spaces.
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] w = line.strip().split(" ");
            String typed = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "", arg = typed.strip();
            switch (w[0]) {
                case "quit" -> { return; }
                case "key" -> key(arg.toUpperCase());
                case "type" -> { if (screen != null) for (char c : typed.toCharArray()) screen.charTyped(c); }
                case "move" -> { mouseX = num(w[1]); mouseY = num(w[2]); frame(); }
                case "click" -> { mouseX = num(w[1]); mouseY = num(w[2]); press(); release(); }
                case "drag" -> drag(num(w[1]), num(w[2]), num(w[3]), num(w[4]));
                case "scroll" -> {
                    mouseX = num(w[1]); mouseY = num(w[2]);
                    if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[3]));
                    frame();
                }
                case "wait" -> runFor(Long.parseLong(arg));
                case "connect" -> {
                    currentServer = new ServerData("Server", arg);
                    player = new LocalPlayer(new ClientPacketListener());
                    level = new ClientLevel();
                }
                case "frame" -> frame(arg);
                case "frames" -> {
                    if (level != null) for (Entity e : level.entitiesForRendering()) {
                        if (e instanceof ItemFrame f) print("frame: " + f.getItem().getItem() + " glowing=" + shouldEntityAppearGlowing(f));
                    }
                }
                case "shot" -> ImageIO.write(lastFrame, "png", new File(arg));
                case "texts" -> lastTexts.forEach(this::print);
                default -> print("unknown command: " + line);
            }
        }
    }

    private static int num(String s) { return (int) Math.round(Double.parseDouble(s)); }

    private void key(String name) {
        int code = switch (name) {
            case "ESCAPE" -> InputConstants.KEY_ESCAPE;
            case "BACKSPACE" -> InputConstants.KEY_BACKSPACE;
            case "ENTER" -> InputConstants.KEY_ENTER;
            default -> name.charAt(0);
        };
        if (screen != null) screen.keyPressed(code);
        else if (code == InputConstants.KEY_ESCAPE) setScreenAndShow(new PauseScreen(true));
        else for (KeyMapping m : KeyMapping.ALL) if (m.getKey() == code) m.click();
    }

    private void frame(String itemPath) {
        if (level == null) { print("not connected"); return; }
        for (Item item : BuiltInRegistries.ITEM) {
            if (BuiltInRegistries.ITEM.getKey(item).getPath().equals(itemPath)) { level.addEntity(new ItemFrame(new ItemStack(item))); return; }
        }
        print("unknown item: " + itemPath);
    }

    private void press() {
        if (screen != null) screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
        frame();
    }

    private void release() {
        if (screen != null) screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, 0));
        frame();
    }

    private void drag(int x1, int y1, int x2, int y2) {
        mouseX = x1; mouseY = y1;
        press();
        for (int i = 1; i <= 8; i++) {
            mouseX = x1 + (x2 - x1) * i / 8; mouseY = y1 + (y2 - y1) * i / 8;
            frame();
        }
        release();
    }

    /**
     * A tick every 50 ms and a frame every 16 ms of the MS, in their order and never ahead of real
     * time; a slow machine still gets every tick.
     */
    private void runFor(long ms) throws InterruptedException {
        long start = System.currentTimeMillis(), nextTick = 0, nextFrame = 0;
        while (nextTick < ms || nextFrame < ms) {
            boolean isTick = nextTick <= nextFrame;
            Thread.sleep(Math.max(0, start + (isTick ? nextTick : nextFrame) - System.currentTimeMillis()));
            if (isTick) { tick(); nextTick += 50; }
            else { frame(); nextFrame += 16; }
        }
        Thread.sleep(Math.max(0, start + ms - System.currentTimeMillis()));
    }

    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    private void tick() {
        runTasks();
        for (ClientTickEvents.EndTick handler : ClientTickEvents.END_CLIENT_TICK.handlers()) handler.onEndTick(this);
    }

    private void frame() {
        runTasks();
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(image);
        ctx.fill(0, 0, WIDTH, HEIGHT, level != null ? 0xFF47698A : 0xFF1C1C24);
        Screen shown = screen;
        if (shown != null) {
            shown.extractBackground(ctx, mouseX, mouseY, 1f);
            shown.extractRenderState(ctx, mouseX, mouseY, 1f);
        }
        ctx.flush();
        gui.toastManager().render(ctx, WIDTH);
        ctx.drawTooltip();
        lastFrame = image;
        lastTexts = ctx.texts();
    }
}
