/*
 * Deletes the stored book for the current user key when subscribed. The id is parsed with
 * Long.valueOf, so a null or non-numeric id ends up as onError rather than a crash.
 */
package com.iqiyi.dataloader.providers.lightning;

import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BookDeleteOnSubscribe implements ObservableOnSubscribe<Object> {
    final LightningDBProvider provider;
    final String bookId;

    BookDeleteOnSubscribe(LightningDBProvider provider, String bookId) {
        this.provider = provider;
        this.bookId = bookId;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> e) throws Exception {
        LightningHelper.deleteBook(LightningHelper.getUserKey(), Long.valueOf(bookId));
    }
}
