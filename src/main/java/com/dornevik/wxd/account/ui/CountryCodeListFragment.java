/*
 * Lists country categories, taking them from a JSON copy in preferences when one exists and
 * otherwise from CountryCodeAPI. loadCountries runs in onCreate, before the view exists. That is
 * why updateAdapter is called both from onCreateView and from the fetch result, and it binds only
 * once both the ListView and the data are present. A cached list is shown at once and, when older
 * than cacheDurationMillis, refreshed quietly into the cache only. A tapped row's country goes to
 * the host through OnFragmentInteractionListener.
 */
package com.dornevik.wxd.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.account.adapter.CountryCodeAdapter;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.PreferenceUtils;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CountryCodeAPI;
import com.youzan.mobile.account.model.CountryCategoryModel;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class CountryCodeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Passed to the adapter as its search keyword. It stays null when there are no arguments or
     * the key is absent.
     */
    private String selectedCountryCode = null;

    private OnFragmentInteractionListener listener = null;
    private ListView countryList = null;
    private CountryCodeAdapter adapter = null;
    private List<CountryCategoryModel> countries = null;

    private static String cacheKey = "country_code_list";
    private static String cacheTimeKey = "country_code_list_lasttime";
    /**
     * 600000 ms is ten minutes. A cache older than this triggers a background refresh.
     */
    private static long cacheDurationMillis = 600000;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CountryCodeListFragment.
     */
    public static CountryCodeListFragment newInstance(Bundle params) {
        CountryCodeListFragment fragment = new CountryCodeListFragment();
        fragment.setArguments(params);
        return fragment;
    }

    public CountryCodeListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedCountryCode = getArguments().getString("selected_country_code");
        }
        loadCountries();
    }

    private void loadCountries() {
        // The empty default means "no cache", which leads to a fetch with the progress indicator
        // shown.
        String cachedJson =(String)PreferenceUtils.get(cacheKey,"");
        if (!TextUtils.isEmpty(cachedJson)) {
            // 如果是以缓存的方式读取国际车列表，缓存时间用在，在有缓存的情况下，才考虑它的时效。
            countries = new Gson().fromJson(cachedJson, new TypeToken<List<CountryCategoryModel>>() {
            }.getType());
            long now = System.currentTimeMillis();
            long lastCache = (long)PreferenceUtils.get(cacheTimeKey, (long)0);
            // The first test catches a clock that has moved backwards. A missing timestamp reads
            // as 0, so the age is huge and a refresh follows. Example: cached at 1,000,000 and now
            // at 1,700,000 gives an age of 700,000, which is over 600,000, so it refreshes.
            if ( now < lastCache || now - lastCache > cacheDurationMillis ) {
                // false means no spinner, and the result only updates the stored cache; the list
                // already on screen stays as it is.
                fetchCountries(false);
            }
        } else {
            // 如果，读取不到缓存中的国际车列表，先要加载模糊画，读取完成后，取消模糊画
            fetchCountries(true);
        }
    }

    /**
     * showLoading also decides whether the fetched list replaces the data on screen.
     */
    private void fetchCountries(final boolean showLoading) {
        ZanAccount.services().getService(CountryCodeAPI.class)
                .fetch()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if ( showLoading )
                            showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate also runs on error, so the spinner shown for a first load
                        // is hidden either way.
                        if ( showLoading )
                            hideProgress();
                    }
                })
                .subscribe(new Action1<List<CountryCategoryModel>>() {
                    @Override
                    public void call(List<CountryCategoryModel> categories) {
                        handleCountries(categories);
                    }

                    public void handleCountries(List<CountryCategoryModel> categories) {
                        // 如果读取读过程中，showLoading被设置为True, 就把数据更新在UI上
                        if ( showLoading ) {
                            // Only a first load, with nothing cached, puts fetched data on screen.
                            countries = categories;
                            updateAdapter();
                        }
                        // 不管，是不是有不同的，都缓存起来
                        PreferenceUtils.put(cacheKey, new Gson().toJson(categories));
                        PreferenceUtils.put(cacheTimeKey, System.currentTimeMillis());
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                       // Errors are only logged. With no cache, the list stays empty and nothing
                       // is written.
                       throwable.printStackTrace();
                    }
                });
    }

    private void updateAdapter() {
        // Either caller may run first; whichever runs once both the view and the data exist does
        // the binding.
        if ( null != countryList && null != countries ) {
            // A fresh adapter is built on each call rather than updating an existing one.
            adapter = new CountryCodeAdapter(getActivity());
            adapter.setSearchKeyword(selectedCountryCode);
            adapter.setCountryList(countries);
            countryList.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_country_code_list, container, false);
        countryList = (ListView)view.findViewById(R.id.country_list);
        countryList.setOnItemClickListener(this);
        updateAdapter();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach time, rather than at
        // the first click.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a click arriving after detach does not call into the old host.
        listener = null;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The adapter is still null until data is bound, so taps before then are ignored.
        if ( null != listener && null != adapter) {
            // 获取当前item的国际车对象
            CountryCategoryModel.Country country = adapter.onItemClick(view, position);
            //回调当前item的名称和代码。
            listener.onFragmentInteraction(country);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * 国际车被选择之后所触发的方法，应该由宿主类 （activity）实现, 选择国际车类别以后，用于通知国际车类别被选择
         * @param country 被选择的国际车类别对象
         */
        void onFragmentInteraction(CountryCategoryModel.Country country);
    }
}
