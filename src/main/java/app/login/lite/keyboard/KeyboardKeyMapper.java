/*
 * Maps key codes 4 and 5 to 22, and every other code to 0.
 */
package app.login.lite.keyboard;

public class KeyboardKeyMapper {
    public static int getHeightForKeyCode(int keyCode) {
        if (keyCode == 4 || keyCode == 5) {
            return 22;
        }
        return 0;
    }
}
