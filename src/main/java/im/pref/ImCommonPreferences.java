/*
 * Provides a lazily created singleton bound to the "im_common_pref" preferences file; the holder
 * class is initialized on the first getInstance call, and JVM class initialization makes that
 * creation happen once.
 */
package im.pref;

public class ImCommonPreferences extends CommonPreferences {

    private static class InstanceHolder {
        private static ImCommonPreferences instance = new ImCommonPreferences("im_common_pref");
    }

    public static ImCommonPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private ImCommonPreferences(String fileName) {
        super(fileName);
    }

}
