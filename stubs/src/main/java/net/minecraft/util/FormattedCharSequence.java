// Stand-in for the game's FormattedCharSequence: one laid-out line of styled text.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class FormattedCharSequence {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence(List.of());

    public final List<Component.Part> parts;

    public FormattedCharSequence(List<Component.Part> parts) { this.parts = parts; }
}
