// Stand-in for the game's Registry: values in registration order, each with its id.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<T, Identifier> ids = new LinkedHashMap<>();

    public T register(Identifier id, T value) { ids.put(value, id); return value; }

    public Identifier getKey(T value) { return ids.get(value); }

    @Override public Iterator<T> iterator() { return ids.keySet().iterator(); }
}
