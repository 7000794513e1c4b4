// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// The event stream would be fed by the IM server; with no server here it never emits.
package com.youzan.mobile.zanim;

import com.youzan.mobile.zanim.model.EventMessage;

import io.reactivex.Observable;

public final class ApiComponent {

    private final ZanClient client;

    public ApiComponent(ZanClient client) {
        this.client = client;
    }

    public ZanClient getClient() {
        return client;
    }

    /** Push events from the IM server; none arrive here. */
    public Observable<EventMessage> getEventObservable() {
        return Observable.never();
    }
}
