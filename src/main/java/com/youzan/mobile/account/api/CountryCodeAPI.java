/*
 * Serves the country-code list. It goes to the network only when the copy saved in AccountStore is
 * more than ten minutes old, and otherwise replays the saved copy.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.remote.response.CountryCodeResponse;
import com.youzan.mobile.account.remote.services.CountryCodeService;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CountryCodeAPI extends BaseAPI {

    /**
     * 600 * 1000 ms is 600000 ms, or ten minutes.
     */
    private static final long REFRESH_CODE_LIST_INTERVAL = 600 * 1000L;

    private CountryCodeService countryCodeService;

    @Keep
    public CountryCodeAPI(@NonNull Context context,
                          @NonNull AppInfo appInfo,
                          @NonNull AccountStore accountStore) {
        super(context, appInfo, accountStore);
        countryCodeService = ServiceProvider.get(CountryCodeService.class);
    }

    @Keep
    public Observable<List<CountryCategoryModel>> fetch() {
        final AccountStore accountStore = getAccountStore();
        Context context = getContext();
        // The comparison is strict. If the list was saved at T, a call at T+600000 returns the
        // saved list and a call at T+600001 fetches again. A stored time of 0 makes the difference
        // the current epoch time, far above the interval.
        long updateTime = accountStore.getCountryDataSavedTime();
        if (System.currentTimeMillis() - updateTime > REFRESH_CODE_LIST_INTERVAL) {
            return countryCodeService
                    .retrieve()
                    .compose(new ErrorHandlingTransformer(context))
                    .map(new Func1<CountryCodeResponse, List<CountryCategoryModel>>() {
                        @Override
                        public List<CountryCategoryModel> call(CountryCodeResponse response) {
                            return response.response.data;
                        }
                    })
                    .doOnNext(new Action1<List<CountryCategoryModel>>() {
                        @Override
                        public void call(List<CountryCategoryModel> countryCategoryModels) {
                            accountStore.saveCountryData(countryCategoryModels);
                        }
                    });
        } else {
            // The cached branch reads the store on an io thread and delivers on the main thread;
            // the network branch sets no schedulers here.
            return Observable.create(
                    new Observable.OnSubscribe<List<CountryCategoryModel>>() {
                        @Override
                        public void call(Subscriber<? super  List<CountryCategoryModel>> subscriber) {
                            // The check skips the store read and emission for a subscriber that
                            // has already unsubscribed.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(accountStore.getCountryData());
                                subscriber.onCompleted();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
