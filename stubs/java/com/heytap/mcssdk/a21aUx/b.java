package com.heytap.mcssdk.a21aUx;

import com.heytap.mcssdk.a21AUx.f;

import java.util.List;

/**
 * Stand-in for the OPPO push SDK (not served) under the short names the app's code uses: the
 * callback an app registers, one method per operation's result (code 0 is success). a(int)
 * unregistered, b(int, String) registered with the registration id, a/c/d/g/h/i(int, List)
 * the alias, tag and account operations, a(int, int) push status, b(int, int) notification status,
 * a(int, String) the push time set.
 */
public abstract class b {

    public void a(int code) {
    }

    public void b(int code, String registerId) {
    }

    public void a(int code, List<f> results) {
    }

    public void c(int code, List<f> results) {
    }

    public void d(int code, List<f> results) {
    }

    public void g(int code, List<f> results) {
    }

    public void h(int code, List<f> results) {
    }

    public void i(int code, List<f> results) {
    }

    public void a(int code, int status) {
    }

    public void b(int code, int status) {
    }

    public void a(int code, String content) {
    }
}
