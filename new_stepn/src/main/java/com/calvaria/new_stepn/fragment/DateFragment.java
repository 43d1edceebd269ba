/*
 * Shows the signed-in user's stored sport sessions on a calendar, with two banner ads above and
 * below. initView finds the views and starts both ad loads, whose answers arrive later through the
 * listener fields. initData opens the database, wires the calendar and list, and calls upDateUI,
 * which marks every day holding a session (loadSportData) and lists today's sessions (getSports).
 * Picking a day lists that day's sessions by its "yyyy-MM-dd" key, and clicking a row opens its
 * details. getSports refills sportList in place, the list the adapter was built on, and then
 * notifies the adapter. The database helper and both loaded ads are released in onDestroy.
 */
package com.calvaria.new_stepn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.calvaria.new_stepn.utils.SPUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.sport.SportRecordDetailsActivity;
import com.calvaria.new_stepn.adapter.SportCalendarAdapter;
import com.calvaria.new_stepn.base.BaseFragment;
import com.calvaria.new_stepn.bean.PathRecord;
import com.calvaria.new_stepn.bean.SportMotionRecord;
import com.calvaria.new_stepn.db.DataManager;
import com.calvaria.new_stepn.db.RealmHelper;
import com.calvaria.new_stepn.sport_motion.MotionUtils;
import com.calvaria.new_stepn.utils.DateUtils;
import com.calvaria.new_stepn.utils.UIHelper;
import com.calvaria.new_stepn.utils.ad.MediationNativeToBannerUtils;
import com.calvaria.new_stepn.utils.ad.UIUtils;
import com.calvaria.new_stepn.weight.CustomWeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateFragment extends BaseFragment {

    private static final String TAG = "DateFragment";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date;
    }

    /**
     * Only looks up the views that initData and the ad callbacks use; the ad loads started at the
     * end answer asynchronously.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState, ViewGroup container) {
        mCalendarView = rootView.findViewById(R.id.calendarView);
        fl_current = rootView.findViewById(R.id.fl_current);
        tvTitle = rootView.findViewById(R.id.tv_title);
        mTextMonthDay = rootView.findViewById(R.id.tv_month_day);
        mTextYear = rootView.findViewById(R.id.tv_year);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mTextLunar = rootView.findViewById(R.id.tv_lunar);
        mTextCurrentDay = rootView.findViewById(R.id.tv_current_day);
        sport_achievement = rootView.findViewById(R.id.sport_achievement);
        mCalendarLayout = rootView.findViewById(R.id.calendarLayout);
        mBannerContainer = rootView.findViewById(R.id.banner_container);
        banner = rootView.findViewById(R.id.banner);
        loadBannerAd();
    }


    /**
     * Requests two banner ads, one per code id, each asking for 350×150 dp images converted to px
     * and turning a native ad into a banner view through MediationNativeToBannerUtils. Each
     * listener field is filled just before its load call, since the field is passed by value at
     * that moment.
     */
    private void loadBannerAd() {
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(requireContext());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID_1") // 广告代码位 ID
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350f), UIUtils.dp2px(requireContext(), 150f))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo ad) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(ad, requireActivity());
                            }
                        }).build())
                .build();

        // The first ad ends up in banner, the second one (below) in mBannerContainer.
        initListenersBanner();
        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);

        AdSlot adSlot1 = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID_2") // 广告代码位 ID
                .setImageAcceptedSize(UIUtils.dp2px(requireContext(), 350f), UIUtils.dp2px(requireContext(), 150f))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo ad) {
                                return MediationNativeToBannerUtils.getCSJMBannerViewFromNativeAd(ad, requireActivity());
                            }
                        }).build())
                .build();

        initListenersBanner2();
        adNativeLoader.loadBannerExpressAd(adSlot1, mBannerListener2);
    }
    /**
     * The same three callbacks as initListenersBanner, but for the second ad and its container
     * mBannerContainer.
     */
    private void initListenersBanner2() {
        mBannerListener2 = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errcode, String errmsg) {
                Log.e(TAG, "banner load fail: errCode: " + errcode + ", errMsg: " + errmsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The answer can come after the fragment is detached; showBannerAd2 calls
                // requireActivity, which throws then, so such an answer is dropped.
                if (!isAdded()) return;
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    // Only the first ad of the list is used; any others are ignored.
                    mBannerAd2 = ads.get(0);
                    showBannerAd2();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };
        mBannerInteractionListener2 = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };
        mDislikeCallback2 = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // When the user closes the ad, it is destroyed and its container emptied, so the
                // space it took goes away.
                mBannerAd2.destroy();
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        };
    }

    /**
     * The interaction and dislike callbacks are attached before the view is taken. The view then
     * replaces whatever mBannerContainer holds; a null view or container leaves the screen
     * unchanged.
     */
    private void showBannerAd2() {
        if (mBannerAd2 != null) {
            mBannerAd2.setExpressInteractionListener(mBannerInteractionListener2);
            mBannerAd2.setDislikeCallback(requireActivity(), mDislikeCallback2);
            View bannerView = mBannerAd2.getExpressAdView();
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    private void initListenersBanner() {
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errcode, String errmsg) {
                Log.e(TAG, "banner load fail: errCode: " + errcode + ", errMsg: " + errmsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // As with the second ad, a late answer for a detached fragment is dropped before
                // requireActivity could throw.
                if (!isAdded()) return;
                if (ads != null && ads.size() > 0) {
                    Log.e(TAG, "banner load success");
                    mBannerAd = ads.get(0);
                    showBannerAd();
                } else {
                    Log.e(TAG, "banner load success, but list is null");
                }
            }
        };
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "banner clicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "banner showed");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "banner render success");
            }
        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "banner closed");
                // Destroys the first ad and empties banner, the container it was shown in.
                mBannerAd.destroy();
                banner.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        };
    }

    /**
     * Shows the first ad in banner. removeAllViews runs first, so a repeated load replaces the old
     * view instead of stacking a second one.
     */
    private void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(requireActivity(), mDislikeCallback);
            View bannerView = mBannerAd.getExpressAdView();
            if (bannerView != null && banner != null) {
                banner.removeAllViews();
                banner.addView(bannerView);
            }
        } else {
            Log.e(TAG, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }

    CalendarLayout mCalendarLayout;
    RecyclerView mRecyclerView;

    TextView mTextMonthDay;

    TextView mTextYear;

    TextView mTextLunar;

    /**
     * The month grid: its selection drives getSports, and its scheme map shows the marked days.
     */
    CalendarView mCalendarView;

    TextView mTextCurrentDay;
    FrameLayout fl_current;
    TextView tvTitle;

    private Dialog tipDialog = null;

    private SportCalendarAdapter adapter;
    LinearLayout sport_achievement;
    /**
     * Rows of the shown day. The adapter is built on this very list, and getSports clears and
     * refills it rather than replacing it.
     */
    private List<PathRecord> sportList = new ArrayList<>(0);
    /**
     * Created in initData and closed in onDestroy; it stays null if initData never ran, which
     * onDestroy checks.
     */
    private DataManager dataManager = null;
    /**
     * Request code whose RESULT_OK answer reloads the marks and today's list in onActivityResult.
     */
    private final int SPORT = 0x12;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    protected void initData() {
        tvTitle.setText("历史运动列表");
        // Must exist before upDateUI below, since both queries go through it.
        dataManager = new DataManager(new RealmHelper());
        mYear = mCalendarView.getCurYear();
        mTextYear.setText(String.valueOf(mYear));
        mTextMonthDay.setText(UIHelper.getString(R.string.date_month_day, mCalendarView.getCurMonth(), mCalendarView.getCurDay()));
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
        // Vertical scrolling is turned off, so the list does not scroll by itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The gap size comes from R.dimen.line; see SpaceItemDecoration for how it is spread
        // around the rows.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.line)));
        // The adapter gets sportList itself, so getSports' in-place changes show once it calls
        // notifyDataSetChanged.
        adapter = new SportCalendarAdapter(R.layout.adapter_sportcalendar, sportList);
        mRecyclerView.setAdapter(adapter);
        mCalendarView.setWeekStarWithSun();
        mCalendarView.setWeekBar(CustomWeekBar.class);
        // Runs after the adapter is set, because getSports notifies it.
        upDateUI();
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                mTextLunar.setVisibility(View.VISIBLE);
                mTextYear.setVisibility(View.VISIBLE);
                mTextMonthDay.setText(UIHelper.getString(R.string.date_month_day, calendar.getMonth(), calendar.getDay()));
                mTextYear.setText(String.valueOf(calendar.getYear()));
                mTextLunar.setText(calendar.getLunar());
                // Kept so the year selector opens at the selected day's year.
                mYear = calendar.getYear();
                // The month counts from 1 here, so 2024, 3, 5 gives "2024-03-05", the dateTag form
                // that the query matches.
                getSports(DateUtils.formatStringDateShort(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
                LogUtils.d("onDateSelected", "  -- " + calendar.getYear() +
                        "  --  " + calendar.getMonth() +
                        "  -- " + calendar.getDay() +
                        "  --  " + isClick + "  --   " + calendar.getScheme());
            }
        });


        // While the year selector is open, the header shows the year it is scrolled to instead of
        // month and day.
        mCalendarView.setOnYearChangeListener(year -> mTextMonthDay.setText(String.valueOf(year)));

        // position indexes sportList, which holds the rows in the order the adapter shows them.
        adapter.setOnItemClickListener((adapter1, view, position) -> SportRecordDetailsActivity.StartActivity(getActivity(), sportList.get(position)));

        mTextMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click on a collapsed calendar only expands it. A click on an expanded
                // one opens the year selector and shows just the year; onCalendarSelect makes the
                // lunar and year texts visible again.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                    return;
                }
                mCalendarView.showYearSelectLayout(mYear);

                mTextLunar.setVisibility(View.GONE);
                mTextYear.setVisibility(View.GONE);
                mTextMonthDay.setText(String.valueOf(mYear));
            }
        });


        fl_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the screen as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SPORT:
                // upDateUI lists today's sessions, not the sessions of a day picked before.
                upDateUI();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Skipped when initData never ran; otherwise the database is released before the fragment
        // goes.
        if (dataManager != null)
            dataManager.closeRealm();
        // Each ad is destroyed only if it loaded; a load that failed or never answered leaves the
        // field null.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAd2 != null) {
            mBannerAd2.destroy();
        }
        super.onDestroy();
    }

    /**
     * Marks first, then the list. Each query reads the user id anew from SPUtils.
     */
    private void upDateUI() {
        //历史运动数据
        loadSportData();
        //获取当前（或者说的是选中）日期的 数据状态列表
        getSports(DateUtils.formatStringDateShort(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay()));
    }


    /**
     * Lists the sessions of the signed-in user (userId from SPUtils, 0 when none is stored) for
     * the day key time. sport_achievement is shown only when the day has at least one session. Any
     * exception, such as a stored userId that isn't a number, is logged and hides the section.
     */
    private void getSports(String time) {
        try {
            List<SportMotionRecord> list = dataManager.queryRecordList(Integer.parseInt(SPUtils.getParam(context, "userId", "0").toString()), time);
            if (list != null) {
                sportList.clear();
                adapter.notifyDataSetChanged();
                for (SportMotionRecord sportMotionRecord : list) {
                    PathRecord rc = new PathRecord();
                    rc.setId(sportMotionRecord.getId());
                    rc.setDistance(sportMotionRecord.getDistance());
                    rc.setDuration(sportMotionRecord.getDuration());
                    // pathLine "30.1,120.2;30.3,120.4" gives two points; an empty or null text
                    // gives an empty list.
                    rc.setPathline(MotionUtils.parseLatLngLocations(sportMotionRecord.getPathLine()));
                    // Gives null when the stored point text is empty or has no comma.
                    rc.setStartpoint(MotionUtils.parseLatLngLocation(sportMotionRecord.getStratPoint()));
                    rc.setEndpoint(MotionUtils.parseLatLngLocation(sportMotionRecord.getEndPoint()));
                    rc.setStartTime(sportMotionRecord.getmStartTime());
                    rc.setEndTime(sportMotionRecord.getmEndTime());

                    rc.setCalorie(sportMotionRecord.getCalorie());
                    rc.setSpeed(sportMotionRecord.getSpeed());
                    rc.setDistribution(sportMotionRecord.getDistribution());
                    rc.setDateTag(sportMotionRecord.getDateTag());
                    sportList.add(rc);
                }
                if (sportList.isEmpty()) {
                    sport_achievement.setVisibility(View.GONE);
                } else {
                    sport_achievement.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } else {
                sport_achievement.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.e("获取运动数据失败", e);
            sport_achievement.setVisibility(View.GONE);
        }
    }

    /**
     * Marks each day holding one of the user's sessions in red with "记"; a dateTag "2024-03-05"
     * splits to 2024, 3, 5. setSchemeDate runs only after the loop, so one malformed dateTag
     * leaves the calendar without the new marks, and the exception is only logged.
     */
    private void loadSportData() {
        try {
            List<SportMotionRecord> list = dataManager.queryRecordList(Integer.parseInt(SPUtils.getParam(context, "userId", "0").toString()));
            if (list != null) {
                Map<String, Calendar> map = new HashMap<>();
                for (SportMotionRecord sportMotionRecord : list) {
                    String[] args = sportMotionRecord.getDateTag().split("-");
                    int year = Integer.parseInt(args[0]);
                    int month = Integer.parseInt(args[1]);
                    int day = Integer.parseInt(args[2]);
                    // Key and value are two calendars built from the same arguments, and the key
                    // is the calendar's toString(). A second session on the same day puts that key
                    // again instead of adding an entry.
                    map.put(getSchemeCalendar(year, month, day, 0xFFCC0000, "记").toString(),
                            getSchemeCalendar(year, month, day, 0xFFCC0000, "记"));
                }
                mCalendarView.setSchemeDate(map);
            }
        } catch (Exception e) {
            LogUtils.e("获取运动数据失败", e);
        }
    }


    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private FrameLayout banner;
    private FrameLayout mBannerContainer;
    /**
     * Year of the selected day, today's year at start; the year selector opens at it.
     */
    private int mYear;

    private TTNativeExpressAd mBannerAd2;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener2;
    private TTAdNative.NativeExpressAdListener mBannerListener2;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback2;

    /**
     * 构建带标记的日期实体
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        // Besides the text and colour set above, one empty Scheme is added to the calendar's
        // scheme list.
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }


    /**
     * context is set here, and again in onAttach when the system re-creates the fragment; it is
     * later used for the list's layout manager.
     */
    @SuppressLint("ValidFragment")
    public DateFragment(Context context) {
        this.context = context;
    }

    public DateFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private long lastBackPressed;
    public static final int QUIT_INTERVAL = 2500;


    /**
     * Puts mSpace px left, right and below every row, and above only the first row, so
     * neighbouring rows are split by a single gap. With mSpace 2, row 0 gets top 2 and bottom 2,
     * while row 1 gets top 0 and bottom 2.
     */
    protected class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;

            // For a view no longer bound to the adapter the position is NO_POSITION (-1), not 0,
            // so it gets no top gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            } else {
                outRect.top = 0;
            }
        }

        SpaceItemDecoration(int space) {
            this.mSpace = space;
        }
    }


    /**
     * Set by the constructor or onAttach; SPUtils reads the user id through it, and the list's
     * layout manager is built with it.
     */
    private Context context;
    private String mAdUnitId = "YOUR_AD_CODE_ID_1";
    private String mAdUnitId1 = "YOUR_AD_CODE_ID_2";

}
