// Stand-in for Minecraft 1.21.1's MutableComponent (host not available here): literal text, or a translation key
// looked up in net.minecraft.locale.Language with %s / %n$s arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (text != null) return text;
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(pattern);
        int next = 0, last = 0;
        while (matcher.find()) {
            out.append(pattern, last, matcher.start());
            last = matcher.end();
            // A format type other than s or % is copied through verbatim, and an argument index
            // out of range adds nothing; in Minecraft either case makes the whole translation show
            // its unformatted text instead.
            String type = matcher.group(2);
            if (type.equals("%")) out.append('%');
            else if (!type.equals("s")) out.append(matcher.group());
            else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                if (index >= 0 && index < args.length) out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
            }
        }
        return out.append(pattern.substring(last)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key) && Arrays.equals(args, m.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
