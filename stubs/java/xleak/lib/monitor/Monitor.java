/**
 * Stand-in for the native memory leak monitor library's monitor (native, not served, not loadable
 * on the JVM): only the type of monitor a leak report names; no monitor runs, so no report is made.
 */
package xleak.lib.monitor;

public class Monitor {

    /** The kind of monitor that found a leak (the library's own kinds are not known here). */
    public enum Type {
    }
}
