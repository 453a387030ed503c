package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Asks the collection component whether a book is collected and emits (true, collected).
 */
final class BookCollectSubscriber implements ObservableOnSubscribe<Pair<Boolean, Boolean>> {

    final String userId;
    final BookEventModel.BookStore.Book book;
    final Context context;

    BookCollectSubscriber(String userId, BookEventModel.BookStore.Book book, Context context) {
        this.userId = userId;
        this.book = book;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<Pair<Boolean, Boolean>> emitter) throws Exception {
        Bundle bundle = new Bundle();
        // Action 1 and the extra built from user and book form the request the collection
        // component reads.
        bundle.putInt("action", 1);
        bundle.putSerializable("extra", CollectionExtras.buildExtra(userId, book));
        // The call blocks on the subscribing thread; a null result counts as not collected.
        // March.obtainRequest is MarchManager.createBuilder (setParams putAll), as the app's other
        // callers of the collection component call it.
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
        builder.putAll(bundle);
        builder.setContext(context);
        Boolean isCollected = builder.build().executeAndGet();
            // Skips emitting if the subscriber left while the blocking call ran.
            if (emitter.isDisposed()) {
                return;
            }
        emitter.onNext(new Pair<>(true, isCollected != null && isCollected));
        emitter.onComplete();
    }
}
