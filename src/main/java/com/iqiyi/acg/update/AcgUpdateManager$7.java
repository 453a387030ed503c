/*
 * Error callback that only prints the throwable's stack trace; it keeps the manager it is built
 * with as outer.
 */
package com.iqiyi.acg.update;

import io.reactivex.functions.Consumer;

class AcgUpdateManager$7 implements Consumer<Throwable> {

    final AcgUpdateManager outer;

    AcgUpdateManager$7(AcgUpdateManager manager) {
        outer = manager;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
