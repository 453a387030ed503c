package org.velreren.android.coreplayer.bigcore.update;

/**
 * Checks a downloaded kernel library: unpacks its zip and verifies the result, or verifies an
 * unpacked directory against the library item.
 */
public interface IDLFileVerifier {
    boolean unzipAndVerfy(String zipFilePath, LibraryItem libraryItem);

    boolean verify(String dirPath, LibraryItem libraryItem);
}
