/*
 * Registers or removes this device's push token with the remote push service, reporting success as
 * an RxJava 1 Observable of Boolean. Two PushService instances are kept, one from the OAuth entry
 * and one from the plain entry; delete always uses the OAuth one, and set picks by login state.
 * Each reply passes through ErrorHandlingTransformer before being reduced to a Boolean.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.PushService;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class PushAPI extends BaseAPI {
    /**
     * Used for delete, and for set when the account store reports a logged-in user.
     */
    private PushService pushOAuthEntryService;
    /**
     * Used by set only when the user is not logged in.
     */
    private PushService pushEntryService;


    public PushAPI(Context context, AppInfo info, AccountStore store) {
        super(context, info, store);

        pushOAuthEntryService = ServiceProvider.createOAuthEntryService(PushService.class);
        pushEntryService = ServiceProvider.createEntryService(PushService.class);
    }

    /**
     * Always goes through the OAuth entry, so it relies on the login state that ServiceProvider's
     * OAuth entry service uses.
     */
    public Observable<Boolean> delete() {
        final Context context = getContext();
        return pushOAuthEntryService.delete().compose(new ErrorHandlingTransformer(context)).map(new rx.functions.Func1<SuccessOrNotResponse, Boolean>() {
            @Override
            public Boolean call(SuccessOrNotResponse infoResponse) {
                return infoResponse.isSuccessful();
            }
        });
    }

    public Observable<Boolean> set(String type, String token, String version) {
        final AccountStore accountStore = getAccountStore();
        final Context context = getContext();

        // Besides the caller's type, token and version, the request adds the app's client id from
        // ZanSecurity.
        Map<String, String> argument = new HashMap<>();
        argument.put("type", type);
        argument.put("device_token", token);
        argument.put("version", version);
        argument.put("client_id", ZanSecurity.getSecString("CLIENT_ID"));

        // Logged-in users register the token through the OAuth entry
        return (accountStore.isLogin() ? pushOAuthEntryService.set(argument) : pushEntryService.set(argument)).compose(new ErrorHandlingTransformer(context)).map(new rx.functions.Func1<SuccessOrNotResponse, Boolean>() {
            @Override
            public Boolean call(SuccessOrNotResponse infoResponse) {
                // Reads the nested success flag directly, whereas delete asks the reply for
                // isSuccessful().
                return infoResponse.response.success;
            }
        });
    }
}
