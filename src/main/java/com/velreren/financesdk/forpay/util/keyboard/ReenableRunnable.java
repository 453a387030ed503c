/*
 * A delayed task that re-enables its DismissListener's field, and skips that step when no Context
 * was given.
 */
package com.velreren.financesdk.forpay.util.keyboard;

class ReenableRunnable implements Runnable {
    final DismissListener owner;

    ReenableRunnable(DismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.context != null)
            owner.editText.setEnabled(true);
    }
}
