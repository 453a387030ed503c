/*
 * Loads multi-member data for its view. The constructor registers the presenter with the view, and
 * requestMultiMemberData queues the request built by MultiMemberRequestFactory and hands the
 * result to view.updateView.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.vipcashier.contract.IMultiMemberContract;
import com.iqiyi.vipcashier.request.MultiMemberRequestFactory;

public class MultiMemberPresenter implements com.iqiyi.vipcashier.contract.IMultiMemberPresenter
{

    private IMultiMemberContract.IView view;

    public MultiMemberPresenter(IMultiMemberContract.IView view1)
    {
        view = view1;
        view1.setPresenter(this);
    }

    @Override
    public void requestMultiMemberData(String s, String s1) {
        (MultiMemberRequestFactory.create(s, s1)).enqueue(new com.velreren.net.adapter.INetworkCallback<com.iqiyi.vipcashier.model.MultiMemberData>() {

            @Override
            public void onErrorResponse(Exception exception)
            {
                if (view != null) {
                    // A failed request is reported as updateView(null), so a null argument is how
                    // the view learns of a failure.
                    view.updateView(null);
                }
            }

            @Override
            public void onResponse(com.iqiyi.vipcashier.model.MultiMemberData multiMemberData)
            {
                if (view != null) {
                    view.updateView(multiMemberData);
                }
            }
        });
    }
}
