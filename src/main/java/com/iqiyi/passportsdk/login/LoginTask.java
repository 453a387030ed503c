/*
 * A TimedTask whose view type is Object, adding nothing of its own.
 */
package com.iqiyi.passportsdk.login;

public abstract class LoginTask extends TimedTask<Object> {

}
