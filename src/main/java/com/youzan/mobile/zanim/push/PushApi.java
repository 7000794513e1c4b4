package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.command.Limit;
import com.youzan.mobile.zanim.command.Marker;
import com.youzan.mobile.zanim.command.Tag;

import d.a.l;

/**
 * Push registration calls made through ServiceProxy.
 */
public interface PushApi {

    /**
     * Command limit 101 for push registration.
     */
    @Limit(value = 101)
    l<Object> registerPush(@Tag String pushType, @Marker String body);

}
