/*
 * Plays a red-packet rain and credits the total the user collects. Half a second after creation, a
 * RedPacketViewHelper launches the rain with 32 prize boxes. Each opened gift adds its amount to
 * allNum, and when the rain ends a nonzero total is uploaded to the server. A reply code of 100
 * adds the total to the stored gold count and, unless the screen is already finishing, shows a
 * reward dialog whose button closes it. A zero total, another code or a network error shows a
 * toast and finishes.
 */
package com.calvaria.dati.activity.ad;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;
import com.calvaria.dati.R;
import com.calvaria.dati.base.BaseActivity;
import com.calvaria.dati.bean.GoldsNumBean;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.StatusBarUtil;
import com.calvaria.dati.utils.ToastUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.dati.view.giftrain.RedPacketViewHelper;
import com.calvaria.dati.view.model.BoxInfo;
import com.calvaria.dati.view.model.BoxPrizeBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HongBaoActivity extends BaseActivity {

    LinearLayout iv_back;
    RedPacketViewHelper mRedPacketViewHelper;
    /**
     * Running total of opened gift amounts for this instance; it starts at 0, which endRain treats
     * as nothing collected.
     */
    int allNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao);
        StatusBarUtil.darkMode(this, true);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRedPacketViewHelper = new RedPacketViewHelper(HongBaoActivity.this);
        mRedPacketViewHelper.endGiftRain();

        // Posting on the decor view delays the launch by 500 ms and runs it on the UI thread
        // through the window's view queue.
        getWindow().getDecorView().postDelayed(() -> {
            List<BoxInfo> pots = new ArrayList<>();
            // Builds 32 boxes with award ids 0 to 31 and voucher labels made from the same index.
            for (int i = 0; i < 32; i++) {
                BoxInfo pot = new BoxInfo();
                pot.setAwardId(i);
                pot.setVoucher("ice " + i);
                pots.add(pot);
            }
            mRedPacketViewHelper.launchGiftRainRocket(0,pots, new RedPacketViewHelper.GiftRainListener() {
                @Override
                public void startLaunch() {

                }

                @Override
                public void startRain() {

                }

                @Override
                public void openGift(BoxPrizeBean data) {
                    // Example: opening gifts worth 5 and 10 leaves allNum at 15, the value later
                    // uploaded and shown.
                    allNum = allNum + data.amount;
                }

                @Override
                public void endRain() {

                    // With nothing collected, no request is made.
                    if (allNum == 0) {
                        ToastUtils.showToast(HongBaoActivity.this, "您未点击红包哦");
                        finish();
                        return;
                    }
                    String viptoken = SPUtils.getParam(HongBaoActivity.this, "token", "").toString();
                    HttpHeaders headers = new HttpHeaders();
                    // The token is sent as is, next to a fixed ac value and the version code in
                    // avi.
                    headers.put("Authorization", viptoken);
                    headers.put("ac", "ZQDT");
                    headers.put("avi", Utils.getAppVersionCode(HongBaoActivity.this) + "");
                    PostRequest postRequest = OkGo.post("https://api.quiz.example/gold/upload").tag(this).headers(headers);
                    postRequest
                            .isMultipart(true)
                            .params("num", allNum)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    Log.e("ChouActivity", s+allNum);
                                    GoldsNumBean goldsNumBean = new Gson().fromJson(s, GoldsNumBean.class);
                                    if (goldsNumBean.getCode() == 100) {
                                        // Example: a stored total of 100 and an allNum of 15 store
                                        // 115.
                                        int oldGoldNum = (int) SPUtils.getParam(HongBaoActivity.this, "goldNum", 0);
                                        int newGoldNum = oldGoldNum + allNum;
                                        SPUtils.setParam(HongBaoActivity.this, "goldNum", newGoldNum);
                                        if (isFinishing()) return;//用户已返回，金币已记下，不再弹框
                                        showFirst(allNum);
                                    } else {
                                        ToastUtils.showToast(HongBaoActivity.this, "网络错误");
                                        finish();
                                    }
                                }

                                // A failed request finishes the screen without crediting anything
                                // locally.
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtils.showToast(HongBaoActivity.this, "网络错误");
                                    finish();
                                }
                            });


                }
            });
        }, 500);
    }

    /**
     * Same reward dialog as the wheel screen but without exception handling: the close icon is
     * hidden, the dialog is non-cancelable and the collect button finishes the activity.
     */
    final void showFirst(int cc) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.first_dialog, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(contentView).create();
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        TextView tvLingQu = contentView.findViewById(R.id.tv_ling_qu);
        TextView tv_num = contentView.findViewById(R.id.tv_num);
        TextView tv_xin = contentView.findViewById(R.id.tv_xin);
        tv_num.setText(cc + "");
        tv_xin.setText("恭喜您!");
        tvLingQu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        dialog.setCancelable(false);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvLingQu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRedPacketViewHelper.endGiftRain();
    }


}
