/*
 * Lists countries and their codes from a JSON copy of the list kept through SpUtils, together with
 * a fetch timestamp. onCreate reads the preselected code and calls loadCountries. That shows the
 * cached copy at once and refreshes it quietly when it is stale. When nothing is cached it fetches
 * with a progress indicator instead. bindAdapter runs from onCreateView and from the fetch
 * callback, so the list appears whichever of view and data comes last. Taps go to the host, which
 * onAttach requires to implement OnCountrySelectedListener.
 */
package com.dornevik.wxd.business.login.countrycode;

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
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.medium.utils.SpUtils;
import com.youzan.mobile.account.AccountApiFactory;
import com.youzan.mobile.account.api.CountryCodeAPI;
import com.youzan.mobile.account.model.CountryCodeEntity;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

public class CountryCodeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * 600000 ms is ten minutes; a cached list older than this is refetched on the next load.
     */
    private static long CACHE_DURATION_MS = 600000L;
    private static String KEY_COUNTRY_CODE_LIST = "country_code_list";
    private static String KEY_LAST_FETCH_TIME = "country_code_list_lasttime";
    private CountryCodeAdapter countryAdapter = null;
    private ListView countryListView = null;
    AccountApiFactory accountService;
    private List<CountryCodeEntity> countries = null;
    private OnCountrySelectedListener listener = null;
    private String selectedCountryCode = null;

    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryCodeEntity.Country country);
    }

    public static CountryCodeListFragment newInstance(Bundle args) {
        CountryCodeListFragment fragment = new CountryCodeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.selectedCountryCode = getArguments().getString("selected_country_code");
        }
        loadCountries();
    }

    // Uses the cached list when present and refreshes it in the background once it is stale
    private void loadCountries() {
        String countryListInfo = (String) SpUtils.get(KEY_COUNTRY_CODE_LIST, "");
        if (!TextUtils.isEmpty(countryListInfo)) {
            // Parsing here, before onCreateView, lets the list bind as soon as the view exists.
            this.countries = (List) new Gson().fromJson(countryListInfo, new TypeToken<List<CountryCodeEntity>>() {
            }.getType());
            long timeSinceEpoch = System.currentTimeMillis();
            long lastFetchTime = ((Long) SpUtils.get(KEY_LAST_FETCH_TIME, Long.valueOf(0))).longValue();
            // A clock set back before the saved time also counts as stale. Example: saved
            // 1,000,000 and now 1,700,001 gives 700,001 ms, which is above 600,000, so a refresh
            // runs.
            if (timeSinceEpoch < lastFetchTime || timeSinceEpoch - lastFetchTime > CACHE_DURATION_MS) {
                // With feedback off the cached list stays on screen; the fetched list only
                // replaces the cache for the next visit.
                fetchCountries(false);
                return;
            }
            return;
        }
        // No cache yet, so fetch with progress shown and bind the result.
        fetchCountries(true);
    }

    private void fetchCountries(boolean showFeedback) {
        this.accountService.create(CountryCodeAPI.class).fetch()
                .a(() -> onFetchError(showFeedback))
                .b(() -> onFetchFinished(showFeedback))
                .a(countries -> onCountriesFetched(showFeedback, countries), throwable -> {
                });
    }

    void onFetchError(boolean showFeedback) {
        if (showFeedback) {
            showProgress();
        }
    }

    void onFetchFinished(boolean showFeedback) {
        if (showFeedback) {
            hideProgress();
        }
    }

    /**
     * The cache and timestamp are written on every successful fetch. The shown list changes only
     * when feedback was on, which is when nothing was cached.
     */
    void onCountriesFetched(boolean showFeedback, List<CountryCodeEntity> countries) {
        if (showFeedback) {
            this.countries = countries;
            bindAdapter();
        }
        SpUtils.put(KEY_COUNTRY_CODE_LIST, new Gson().toJson(countries));
        SpUtils.put(KEY_LAST_FETCH_TIME, Long.valueOf(System.currentTimeMillis()));
    }

    private void bindAdapter() {
        // Either may still be null: the view before onCreateView runs, and the list before a fetch
        // returns when there was no cache.
        if (this.countryListView != null && this.countries != null) {
            this.countryAdapter = new CountryCodeAdapter(getActivity());
            this.countryAdapter.setSelectedCountryCode(this.selectedCountryCode);
            this.countryAdapter.setCountries(this.countries);
            this.countryListView.setAdapter(this.countryAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_code_list, container, false);
        this.countryListView = (ListView) view.findViewById(R.id.country_list);
        this.countryListView.setOnItemClickListener(this);
        bindAdapter();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Injected before super.onAttach so accountService is set before onCreate calls
        // loadCountries.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // A host that does not implement the callback makes attach throw, so this fragment can
        // only live in such an activity.
        if (context instanceof OnCountrySelectedListener) {
            this.listener = (OnCountrySelectedListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps after detach reach no stale host.
        this.listener = null;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View item, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, item, position, id);
        // Taps are ignored until the adapter is bound and while the fragment is detached.
        if (this.listener != null && this.countryAdapter != null) {
            this.listener.onCountrySelected(this.countryAdapter.getCountry(item, position));
        }
    }
}
