/*
 * Empty marker interface with no methods, implemented by NoOpServiceHandle.
 */
package im.session.core.api;

public interface ServiceHandle {
}
