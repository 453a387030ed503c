package com.iqiyi.pui.util;

/**
 * The SMS request type of a page action (the "page_action_vcode" a verification page is opened
 * with; a page's biz type is its page action). The same number goes out as the SMS request's type,
 * as the slide check's request type (AccountUiHelper.toSlideInspection) and as the type of the
 * operator token fetched for the step.
 * <p>
 * Only the rows the sign-in code pins are here: FingerLoginHelper sends request type 32 and opens
 * the SMS page with page action 13, 130 or 131, and request type 33 with 14 or 141. Which type the
 * other page actions (1 register/sign-in, 2 bind phone, 4, 5, 6 primary device, 7, 8 find
 * password, 9 device verification, 11 change password, 12 change phone) go out with is held by no
 * file: they get 0, no type (as the finger flow's slide check leaves an unknown type at 0).
 */
public class PageActionUtils {

    /** The request type of a page action; 0 where no file gives it. */
    public static int toAuthAction(int pageAction) {
        switch (pageAction) {
            case 13:
            case 130:
            case 131:
                return 32;
            case 14:
            case 141:
                return 33;
            default:
                return 0;
        }
    }

    /** The request type of a bind or change-phone step's page action (see toAuthAction). */
    public static int toRequestAction(int pageAction) {
        return toAuthAction(pageAction);
    }

    private PageActionUtils() {
    }
}
