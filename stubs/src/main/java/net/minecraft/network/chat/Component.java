// Stand-in for the game's text Component: literal or translated text, a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;

public class Component {
    /** A run of text that keeps its formatting codes; color is null where the drawer's colour applies. */
    public record Part(String text, Integer color) {}

    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) { return new Component(text, null, null); }

    public static Component translatable(String key, Object... args) { return new Component(null, key, args); }

    public static Component empty() { return literal(""); }

    public Component append(Component sibling) { siblings.add(sibling); return this; }

    public Component setStyle(Style style) { this.style = style; return this; }

    private String ownText() {
        if (key == null) return text;
        Object[] plain = new Object[args.length];
        // Component arguments lose their colour here; the game keeps each argument's own style in
        // the translated text.
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        return I18n.get(key, plain);
    }

    /** The text with its parts and their colours, siblings inheriting this component's colour. */
    public List<Part> parts() {
        List<Part> out = new ArrayList<>();
        out.add(new Part(ownText(), style.color()));
        for (Component s : siblings) {
            for (Part p : s.parts()) out.add(new Part(p.text(), p.color() != null ? p.color() : style.color()));
        }
        return out;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        for (Part p : parts()) sb.append(p.text());
        return sb.toString();
    }
}
