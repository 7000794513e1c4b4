/*
 * Declares the push registration call, which takes a push type and a JSON body. ServiceProxy
 * builds the implementation that sends it through the client.
 */
package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.command.Limit;
import com.youzan.mobile.zanim.command.Marker;
import com.youzan.mobile.zanim.command.Tag;

import io.reactivex.Observable;

public interface PushApi {

    @Limit(value = 101)
    Observable<Object> registerPush(@Tag String pushType, @Marker String body);

}
