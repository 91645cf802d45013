/*
 * Turns a plain-text resource file into a table of strings. The first call to g loads
 * "/rs/res.txt" into the shared res table, and every later lookup is answered from that table.
 * readRes does the parsing. It reads the file as characters through DataUtil and splits each line
 * at its first '=' into a trimmed key and value. It then stores each pair in a Hashtable, or
 * appends it to a Vector. The mode bits choose whether backslash escapes are decoded and how extra
 * words before '=' are handled.
 */
package yozo.plugin.data.util;

import java.util.Hashtable;
import java.util.Vector;

public class T {
    /**
     * Bit flags for the mode argument of readRes; they can be ORed together.
     */
    public static final int NO_ESCAPE = 1, SKIP_BEFORE = 2;

    /**
     * Stays null until the first call to g fills it; every later call reuses it.
     */
    static Hashtable res;

    /** Looks up a resource text by id; falls back to the id itself. */
    public static String g(String id) {
        if (res == null) {
            res = new Hashtable();
            readRes(res, "/rs/res.txt", 0);
        }
        Object text = res.get(id);
        return (text != null) ? (String) text : id;
    }

    /**
     * Reads "key = value" lines into a Hashtable, or as key/value pairs into a Vector.
     * Values may contain backslash escapes unless NO_ESCAPE is set.
     */
    public static void readRes(Object target, Object path, int mode) {
        // If readFile returns null, length becomes 0 and no entries are added.
        char[] data = (char[]) DataUtil.readFile(path, DataUtil.STANDARD);
        int index = 0, sp, length = (data != null) ? data.length : 0;
        String key, value;
        for (; index < length;) {
            key = null;
            // scan the key up to '='
            for (sp = -1; index < length;) {
                char c = data[index];
                if (c == ' ' || c == '\t') {
                    if (sp >= 0 && key == null)
                        key = new String(data, sp, index - sp);
                } else if (c == '=') {
                    if (sp >= 0 && key == null)
                        key = new String(data, sp, index - sp);
                    if (key != "")
                        break;
                } else if (c == '\n') {
                    index++;
                    key = null;
                    break;
                } else if (sp < 0)
                    sp = index;
                else if (key != null) {
                    if ((mode & SKIP_BEFORE) != 0) {
                        key = null;
                        sp = index;
                    } else
                        key = "";
                }
                index++;
            }
            if (key != null && key != "") {
                value = "";
                // end is where the value text not yet copied starts, and 0 means it has not been
                // found yet (index is already past '=' here). sp is the first blank of a trailing
                // run, or 0 when there is none.
                int end = 0;
                sp = 0;
                boolean escaped = false;
                StringBuffer vb = null;
                char c;
                // scan the value up to the end of line, trimming surrounding blanks
                while (++index <= length) {
                    c = (index < length) ? data[index] : '\n';
                    if (end == 0) {
                        if (c == ' ' || c == '\t')
                            continue;
                        end = index;
                    }
                    if (escaped) {
                        escaped = false;
                        // A backslash at the end of a line joins the next line, because end moves
                        // past the newline or the CR LF pair.
                        if (c == '\n') {
                            end = index + 1;
                            continue;
                        } else if (c == '\r') {
                            if (index < length - 1 && data[index + 1] == '\n') {
                                index++;
                                end = index + 1;
                            }
                            continue;
                        } else {
                            switch (c) {
                                case 'r':
                                    c = '\r';
                                    break;
                                case 'n':
                                    c = '\n';
                                    break;
                                case 't':
                                    c = '\t';
                            }
                            vb.append(c);
                            end = index + 1;
                            continue;
                        }
                    }
                    if (c == ' ' || c == '\t') {
                        if (sp == 0)
                            sp = index;
                        continue;
                    }
                    if (c == '\\' && (mode & NO_ESCAPE) == 0) {
                        if (vb == null)
                            vb = new StringBuffer();
                        vb.append(data, end, index - end);
                        end = index + 1;
                        escaped = true;
                        sp = 0;
                        continue;
                    }
                    if (c == '\n') {
                        // Example "name =  a b  \n": end falls on 'a' at 8, and sp is 11 when '\n'
                        // arrives at 13. So size is 3 and the value is "a b".
                        int size = ((sp == 0) ? index : sp) - end;
                        if (sp == 0 && size > 1 && data[index - 1] == '\r')
                            size--;
                        if (vb == null) {
                            value = new String(data, end, size);
                        } else {
                            value = vb.append(data, end, size).toString();
                        }
                        ++index;
                        break;
                    }
                    // A CR just before LF does not end the trailing blank run, so blanks before a
                    // CR LF are trimmed too.
                    if (sp > 0 && (c != '\r' || index + 1 >= length || data[index + 1] != '\n'))
                        sp = 0;
                }
                // A Hashtable keeps the last value of a repeated key; a Vector gets key and value
                // appended in file order.
                if (target instanceof Hashtable)
                    ((Hashtable) target).put(key, value);
                else if (target instanceof Vector) {
                    ((Vector) target).add(key);
                    ((Vector) target).add(value);
                }
            }
        }
    }
}
