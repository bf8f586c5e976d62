/*
 * Shows a searchable, letter-indexed list of areas with a header of hot courts, and lets the user
 * go from an area to that area's courts. initView wires the views and listeners, then starts
 * getCityList and getCourtTree. Their encrypted responses fill cityList, which getCustomList
 * groups into letterList for CityBeanAdapter, and fill the hot-court header. An AreaItem posted on
 * EventBus calls getAreaCourts, which refills courtDataList and shows recycler_court over the
 * list. A posted CourtData closes the screen. Both events arrive only while the activity is
 * registered with EventBus, from initView until onDestroy.
 */
package com.syrino.ecs_c04.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syrino.ecs_c04.base.BaseActivity;
import com.syrino.ecs_c04.logic.model.AreaCourtsRequest;
import com.syrino.ecs_c04.logic.model.AreaListBean;
import com.syrino.ecs_c04.logic.model.CityListBean;
import com.syrino.ecs_c04.logic.model.CourtTreeListResponse;
import com.syrino.ecs_c04.logic.model.EncryptRequest;
import com.syrino.ecs_c04.logic.model.RtpCourtTreeRequest;
import com.syrino.ecs_c04.logic.model.RtpEncryptResponse;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.logic.network.upload_file.RetrofitCallback;
import com.syrino.ecs_c04.ui.meet.MessageReceiver;
import com.syrino.ecs_c04.util.LogUtil;
import com.syrino.ecs_c04.util.rsa.AESEncrypt;
import com.syrino.ecs_c04.util.rsa.AESUtil;
import com.syrino.ecs_c04.util.rsa.RSAUtil;
import com.syrino.ecs_c04.view.FastRetrievalBar;
import com.syrino.ecs_c04_hlwft.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ChooseCourtActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_back, tv_cancel;
    FastRetrievalBar contacts_retrieval_bar;
    EditText edt_search;
    TextView tv_location_city, tv_letter_high_fidelity_item;
    XRecyclerView rct_view;
    View headerHot;
    RecyclerView recycler_hot, recycler_court, recycler_search;

    /**
     * Every area from every group in the city-list response, flattened into one list. The search
     * filter scans it, so search finds nothing until getCityList's response has arrived.
     */
    private ArrayList<AreaListBean.AreaItem> cityList = new ArrayList<>();

    /**
     * Backing list for searchAdapter. It is cleared and refilled in place, never replaced, so the
     * adapter built in initView keeps pointing at the current results.
     */
    private ArrayList<AreaListBean.AreaItem> searchList = new ArrayList<>();

    /**
     * Backing list for courtItemAdapter. Like searchList, it is mutated in place by each
     * getAreaCourts response.
     */
    private ArrayList<CourtTreeListResponse.CourtData> courtDataList = new ArrayList<>();

    CityItemAdapter searchAdapter;
    CityBeanAdapter adapter;
    HotCourtAdapter hotCourtAdapter;
    CourtItemAdapter courtItemAdapter;

    private CourtTreeListResponse courtTreeListResponse;
    /**
     * Non-empty letter sections in A–Z order, then '#'. Index i here is adapter position i of
     * CityBeanAdapter, which the side-bar scroll logic depends on. It becomes null when
     * getCustomList gets no areas; the side-bar listener and the adapter both treat null as empty.
     */
    private List<CityListBean.LetterStructure> letterList = new ArrayList<>();

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; the two @Subscribe handlers below receive
        // nothing outside that window.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_location);

        tv_back = findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_cancel = findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        contacts_retrieval_bar = findViewById(R.id.contacts_retrieval_bar);
        rct_view = findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.rv_list);
        recycler_court = findViewById(R.id.recycler_court);
        recycler_court.setLayoutManager(new LinearLayoutManager(this));
        courtItemAdapter = new CourtItemAdapter(this, courtDataList);
        recycler_court.setAdapter(courtItemAdapter);

        recycler_search = findViewById(R.id.recycler_search);
        recycler_search.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new CityItemAdapter(this, searchList);
        recycler_search.setAdapter(searchAdapter);

        edt_search = findViewById(R.id.edt_search);
        // Gaining focus only reveals the result list; it is hidden again by the cancel branch of
        // onClick.
        edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    recycler_search.setVisibility(View.VISIBLE);
                }
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Matches are a case-sensitive substring test against each area name, using the
                // trimmed query. A blank or whitespace-only query empties the results rather than
                // showing every area.
                if (!edt_search.getText().toString().trim().isEmpty()) {
                    searchList.clear();
                    for (AreaListBean.AreaItem item : cityList) {
                        if (item.getAreaName().contains(edt_search.getText().toString().trim())) {
                            searchList.add(item);
                        }
                    }
                } else {
                    searchList.clear();
                }
                searchAdapter.notifyDataSetChanged();
            }
        });

        // Inflated against the content view only for layout params and not attached (false),
        // because XRecyclerView attaches it itself through addHeaderView.
        headerHot = LayoutInflater.from(this).inflate(R.layout.layout_location_header, findViewById(android.R.id.content), false);
        tv_location_city = headerHot.findViewById(R.id.tv_location_city);
        tv_location_city.setOnClickListener(this);
        recycler_hot = headerHot.findViewById(R.id.recycler_hot);
        // Hot courts flow left to right and wrap onto new rows, left-aligned, instead of forming a
        // single column.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        recycler_hot.setLayoutManager(manager);

        rct_view.addHeaderView(headerHot);
        // The area list is fetched once in initView, so pull-to-refresh and load-more have nothing
        // to do.
        rct_view.setPullRefreshEnabled(false);
        rct_view.setLoadingMoreEnabled(false);
        rct_view.setLayoutManager(new LinearLayoutManager(this));

        contacts_retrieval_bar.setTextView(tv_letter_high_fidelity_item);
        contacts_retrieval_bar.setOnTouchingLetterChangedListener(new FastRetrievalBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (letterList == null || letterList.size() <= 0)
                    return;

                // Looks up the section for the touched letter. Letters whose bucket was empty were
                // dropped by getCustomList, so they leave index at -1 and the touch is ignored.
                // For example, with sections [A, C], touching "B" does nothing.
                int index = -1;
                for (int i = 0; i < letterList.size(); i++) {
                    if (s.equals(String.valueOf(letterList.get(i).letter))) {
                        index = i;
                    }
                }
                if (index == -1)
                    return;

                // The first section scrolls to the very top so the hot-court header stays in view.
                // Later sections get the offset, so "C" at index 1 scrolls to position 3.
                if (index == 0) {
                    rct_view.scrollToPosition(0);
                } else {
                    rct_view.scrollToPosition(index + 2);// + 2 是因为加了2个子条目
                }
            }

            @Override
            public void setSidePressed() {
            }

            @Override
            public void setSideUnPressed() {
            }
        });

        // The two requests are independent and asynchronous, and their callbacks may run in either
        // order.
        getCityList();
        getCourtTree();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MessageReceiver.get().unSubscribe(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_back:
                finish();
                break;
            case com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_cancel:
                // Cancel works in two stages. If a court list is showing, the first tap closes it
                // and re-enables the search box that getAreaCourts disabled. Otherwise the tap
                // clears and hides the search.
                if(recycler_court.getVisibility() == View.VISIBLE){
                    recycler_court.setVisibility(View.GONE);
                    edt_search.setEnabled(true);
                }else{
                    edt_search.clearFocus();
                    edt_search.setText("");
                    recycler_search.setVisibility(View.GONE);
                    hideKeyboard(edt_search);
                }
                break;
            case R.id.tv_location_city:
                // The label showing "定位失败" is ignored. Any other label is copied into the search
                // box, and the TextWatcher then filters areas by that city name.
                if (tv_location_city.getText().toString().trim().equals("定位失败"))
                    break;
                edt_search.setText(tv_location_city.getText().toString().trim());
                break;
        }
    }

    /**
     * Any CourtData posted while this screen is registered ends it. ThreadMode.MAIN runs both
     * handlers on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CourtTreeListResponse.CourtData event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AreaListBean.AreaItem event) {
        getAreaCourts(event.getZoneCode());
    }

    /**
     * Buckets areas by the first character of getPrefixPy. The result holds only non-empty
     * buckets, A–Z first and '#' last, and is null for null or empty input.
     */
    private List<CityListBean.LetterStructure> getCustomList(List<AreaListBean.AreaItem> areaItems) {
        if (areaItems == null || areaItems.size() <= 0)
            return null;

        CityListBean bean = new CityListBean();
        bean.letterStructures = new ArrayList<>();

        // Builds 27 buckets: indexes 0–25 hold 'A' to 'Z' (65 + i), and index 26 holds '#' for
        // everything else.
        for (int i = 0; i < 27; i++) {
            CityListBean.LetterStructure letterStructure = new CityListBean.LetterStructure();
            if (i == 26) {
                letterStructure.letter = '#';
            } else {
                letterStructure.letter = (char) (65 + i);
            }
            letterStructure.users = null;
            bean.letterStructures.add(letterStructure);
        }

        for (AreaListBean.AreaItem item : areaItems) {
            // For example, prefix "C" gives 67 - 65 = 2, the C bucket. A lowercase 'c' gives 34
            // and a digit gives a negative value; both fall through to '#'.
            int letterIndex = (int) item.getPrefixPy().charAt(0) - 65;// 首字母相对 'A' 的偏移
            if (0 <= letterIndex && letterIndex < 26) {
                if (bean.letterStructures.get(letterIndex).users == null) {
                    bean.letterStructures.get(letterIndex).users = new ArrayList<>();
                    bean.letterStructures.get(letterIndex).users.add(item);
                } else {
                    bean.letterStructures.get(letterIndex).users.add(item);
                }
            } else {
                if (bean.letterStructures.get(26).users == null) {
                    bean.letterStructures.get(26).users = new ArrayList<>();
                    bean.letterStructures.get(26).users.add(item);
                } else {
                    bean.letterStructures.get(26).users.add(item);
                }
            }
        }

        CityListBean madeLetters = new CityListBean();
        madeLetters.letterStructures = new ArrayList<>();
        // Dropping empty buckets keeps the returned indexes equal to adapter positions, so a
        // missing letter never shows as an empty header.
        for (int i = 0; i < bean.letterStructures.size(); i++) {
            if (bean.letterStructures.get(i).users != null && bean.letterStructures.get(i).users.size() > 0) {
                madeLetters.letterStructures.add(bean.letterStructures.get(i));
            }
        }
        return madeLetters.letterStructures;
    }

    /**
     * Each call makes a fresh 16-character AES key and sends it RSA-encrypted. The response data
     * is AES-decrypted with that same key, which the callback captures, so every request needs its
     * own key.
     */
    private void getCityList() {
        String key = AESEncrypt.getRandomKey(16);
        String encrypted_key = null;
        try {
            encrypted_key = RSAUtil.encrypt(key, RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RtpCourtTreeRequest request = new RtpCourtTreeRequest(encrypted_key);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        ServiceCreator.INSTANCE.createForRtp(TrailService.class).getCityList(requestBody).enqueue(new RetrofitCallback<RtpEncryptResponse>() {
            @Override
            public void onSuccess(Call<RtpEncryptResponse> call, Response<RtpEncryptResponse> response) {
                RtpEncryptResponse body = response.body();
                // Only code 200 is treated as success; any other code shows the server's message
                // as a toast.
                if (body.getCode() == 200) {
                    String plainText = null;
                    try {
                        plainText = AESUtil.decrypt(body.getData(), key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("FXT", "城市列表解密：" + plainText);

                    // The decrypted text is an array of groups, and each group's areas are
                    // appended to cityList.
                    JsonArray jsonArray = new JsonParser().parse(plainText).getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        AreaListBean.Area area = new Gson().fromJson(jsonElement, AreaListBean.Area.class);
                        cityList.addAll(area.getAreas());
                    }

                    // getCustomList returns a new list object, so a new adapter is built and set
                    // rather than notifying the old one.
                    letterList = getCustomList(cityList);
                    adapter = new CityBeanAdapter(ChooseCourtActivity.this, letterList);
                    rct_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RtpEncryptResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Uses the same key exchange as getCityList. Of the decrypted tree, only the hot courts are
     * displayed; the whole response is kept in courtTreeListResponse.
     */
    private void getCourtTree() {
        String key = AESEncrypt.getRandomKey(16);
        String encrypted_key = null;
        try {
            encrypted_key = RSAUtil.encrypt(key, RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RtpCourtTreeRequest request = new RtpCourtTreeRequest(encrypted_key);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        ServiceCreator.INSTANCE.createForRtp(TrailService.class).getCourtTree(requestBody).enqueue(new RetrofitCallback<RtpEncryptResponse>() {
            @Override
            public void onSuccess(Call<RtpEncryptResponse> call, Response<RtpEncryptResponse> response) {
                RtpEncryptResponse body = response.body();
                if (body.getCode() == 200) {
                    String plainText = null;
                    try {
                        plainText = AESUtil.decrypt(body.getData(), key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("FXT", "法院列表解密：" + plainText);
                    courtTreeListResponse = new Gson().fromJson(plainText, CourtTreeListResponse.class);

                    // recycler_hot sits in the XRecyclerView header, so the hot courts appear
                    // above the letter sections.
                    hotCourtAdapter = new HotCourtAdapter(ChooseCourtActivity.this, courtTreeListResponse.getHotCourts());
                    recycler_hot.setAdapter(hotCourtAdapter);
                    hotCourtAdapter.notifyDataSetChanged();
                } else {
                    showToast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RtpEncryptResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike the other two requests, this one also has a payload. The zoneCode is wrapped in an
     * AreaCourtsRequest, its JSON is AES-encrypted with the fresh key, and that ciphertext travels
     * with the RSA-encrypted key in an EncryptRequest.
     */
    private void getAreaCourts(String zoneCode) {
        String key = AESEncrypt.getRandomKey(16);

        AreaCourtsRequest areaCourtsRequest = new AreaCourtsRequest(zoneCode);

        EncryptRequest request = null;
        try {
            RSAUtil.encrypt(key, RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB"));
            request = new EncryptRequest(1, RSAUtil.encrypt(key, RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")), AESUtil.encrypt(new Gson().toJson(areaCourtsRequest), key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        ServiceCreator.INSTANCE.createForRtp(TrailService.class).getAreaCourts(requestBody).enqueue(new RetrofitCallback<RtpEncryptResponse>() {
            @Override
            public void onSuccess(Call<RtpEncryptResponse> call, Response<RtpEncryptResponse> response) {
                RtpEncryptResponse body = response.body();
                if (body.getCode() == 200) {
                    String plainText = null;
                    try {
                        plainText = AESUtil.decrypt(body.getData(), key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("FXT", "城市下法院解密：" + plainText);

                    JsonArray jsonArray = new JsonParser().parse(plainText).getAsJsonArray();
                    // Cleared before refilling so the courts of a previously chosen area never mix
                    // with the new ones.
                    courtDataList.clear();
                    for (JsonElement jsonElement : jsonArray) {
                        CourtTreeListResponse.CourtData courtData = new Gson().fromJson(jsonElement, CourtTreeListResponse.CourtData.class);
                        courtDataList.add(courtData);
                    }

                    // An empty result shows a toast and leaves the area list as it is. Otherwise
                    // the search box is disabled so it cannot be typed into while the court
                    // overlay is up; the cancel button re-enables it.
                    if (courtDataList.size() == 0) {
                        showToast("暂无数据");
                    } else {
                        edt_search.setEnabled(false);
                        recycler_court.setVisibility(View.VISIBLE);
                        courtItemAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<RtpEncryptResponse> call, Throwable t) {

            }
        });
    }

}
