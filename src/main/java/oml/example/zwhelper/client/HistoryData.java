/*
 * Holds a fixed, ordered list of entries, built once when the class is first used, where each
 * entry carries either a text string or an image URL. The static block appends entries through two
 * helpers, so the order of its calls is the order of the list. The list is public and mutable, and
 * the class cannot be instantiated.
 */
package oml.example.zwhelper.client;

import java.util.ArrayList;
import java.util.List;

public final class HistoryData {
    private HistoryData() {}

    /**
     * Entries built by the helpers always have exactly one non-null field; an empty string is
     * still non-null and so counts as text.
     */
    public static class Entry {
        // Если text не null — это текст. Если imageUrl не null — это картинка.
        public final String text;
        public final String imageUrl;
        public Entry(String text, String imageUrl) {
            this.text = text;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Filled by the static block before any outside code can read it, since class initialization
     * runs that block first.
     */
    public static final List<Entry> HISTORY = new ArrayList<>();

    private static void txt(String t) { HISTORY.add(new Entry(t, null)); }
    private static void img(String url) { HISTORY.add(new Entry(null, url)); }

    static {
        txt("hist.1");
        txt("hist.2");
        txt("hist.3");
        txt("hist.4");

        txt("");
        txt("hist.5");
        txt("hist.6");
        txt("hist.7");
        txt("hist.8");

        txt("");
        txt("hist.9");
        txt("hist.10");

        txt("");
        img("https://i.imgur.com/pUuO2kn.png");
        txt("hist.11");

        txt("");
        txt("hist.12");
        txt("hist.13");
        txt("hist.14");

        txt("");
        txt("hist.15");
        txt("hist.16");
        txt("hist.17");

        txt("");
        img("https://i.imgur.com/g99Myqd.png");
        txt("");

        txt("hist.18");
        txt("");

        img("https://i.imgur.com/iL4z5no.png");
        img("https://i.imgur.com/MVBXBCK.png");
        img("https://i.imgur.com/turlnzi.png");
        txt("");

        txt("hist.19");
        txt("");
        img("https://i.imgur.com/gxzVYxJ.png");
        txt("");

        txt("hist.20");
        txt("hist.21");
        txt("hist.22");
        txt("hist.23");
        txt("hist.24");
        txt("hist.25");
        txt("hist.26");
        txt("hist.27");
        txt("hist.28");
        txt("hist.29");

        txt("");
        txt("hist.30");
        txt("hist.31");
        txt("hist.32");
        txt("hist.33");
        txt("hist.34");

        txt("");
        img("https://i.imgur.com/omwdyXc.png");
        txt("");

        txt("hist.35");
        txt("");
        img("https://i.imgur.com/kDRI7Rp.png");
        txt("");

        txt("hist.36");
        txt("");
        img("https://i.imgur.com/pbLUJGe.png");
        txt("hist.37");
        txt("");

        txt("hist.38");
        txt("hist.39");
        txt("hist.40");
        txt("hist.41");
        txt("hist.42");
        txt("hist.43");
        txt("hist.44");

        txt("hist.45");
        txt("hist.46");
        txt("hist.47");

        txt("");
        img("https://i.imgur.com/rcByYEW.png");
        txt("");

        txt("hist.48");
        txt("");
        img("https://i.imgur.com/I4qCjEz.png");
        txt("");

        txt("hist.49");
        txt("hist.50");
        txt("hist.51");
        txt("hist.52");
        txt("hist.53");
        txt("hist.54");

    }
}
