package com.solsadex.game.util;

import com.solsadex.game.GS;

/**
 * Logging for the game core, on the standard streams. The source is the object or class that
 * logs; its simple class name becomes the tag. Debug lines appear only when GS.DEBUG is set.
 */
public final class L {

    private L() {
    }

    public static void d(Object source, String msg) {
        if (GS.DEBUG) {
            System.out.println("D/" + tag(source) + ": " + msg);
        }
    }

    public static void d(Object source, String msg, Throwable t) {
        if (GS.DEBUG) {
            System.out.println("D/" + tag(source) + ": " + msg);
            t.printStackTrace(System.out);
        }
    }

    public static void error(Object source, String msg) {
        System.err.println("E/" + tag(source) + ": " + msg);
    }

    public static void error(Object source, String msg, Throwable t) {
        System.err.println("E/" + tag(source) + ": " + msg);
        if (t != null) {
            t.printStackTrace(System.err);
        }
    }

    private static String tag(Object source) {
        if (source == null) {
            return "null";
        }
        Class<?> c = source instanceof Class ? (Class<?>) source : source.getClass();
        // anonymous classes have an empty simple name
        return c.getSimpleName().length() > 0 ? c.getSimpleName() : c.getName();
    }
}
