package org.velreren.android.coreplayer.bigcore.update;

/**
 * Constants shared by the kernel library tools.
 */
public class UseConstants {
}
