/**
 * Stand-in for the native memory leak monitor library's memory snapshot (native, not served, not
 * loadable on the JVM): a leak report carries one; no monitor runs, so none is made.
 */
package xleak.lib.common;

public class MemoryInfo {
}
