/*
 * Launches a gift-rain animation half a second after creation and sums into allNum the amounts of
 * the gifts the user opens. When the rain ends, that total is posted to the gold upload endpoint.
 * Code 100 adds the total to the cached goldNum and, while the screen is still open, shows a
 * reward dialog whose button closes the screen. Code 400 or a request error shows a toast and
 * closes the screen. The rain is ended again in onDestroy.
 */
package com.calvaria.new_stepn.activity.ad;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.GoldsNumBean;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.utils.StatusBarUtil;
import com.calvaria.new_stepn.utils.ToastUtils;
import com.calvaria.new_stepn.utils.Utils;
import com.calvaria.new_stepn.view.giftrain.RedPacketViewHelper;
import com.calvaria.new_stepn.view.model.BoxInfo;
import com.calvaria.new_stepn.view.model.BoxPrizeBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HongBaoActivity extends BaseActivity {

    LinearLayout iv_back;
    RedPacketViewHelper mRedPacketViewHelper;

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
        mRedPacketViewHelper = new RedPacketViewHelper(this);
        mRedPacketViewHelper.endGiftRain();
        // The delayed launch is posted to the decor view, so it runs on the main thread 500 ms
        // after creation.
        getWindow().getDecorView().postDelayed(
                () -> {
                    List<BoxInfo> boxList = new ArrayList<>();
                    // Builds 32 boxes with award ids 0 to 31 and voucher labels from "ice 0" to
                    // "ice 31". The credited amounts come from the BoxPrizeBean passed to
                    // openGift, not from these boxes.
                    for (int i = 0; i < 32; i++) {
                        BoxInfo box = new BoxInfo();
                        box.setAwardId(i);
                        box.setVoucher("ice " + i);
                        boxList.add(box);
                    }
                    mRedPacketViewHelper.launchGiftRainRocket(0, boxList, new RedPacketViewHelper.GiftRainListener() {
                        @Override
                        public void openGift(BoxPrizeBean awardInfo) {
                            // Each opened gift adds its amount, so gifts of 5, 10 and 3 leave
                            // allNum at 18.
                            allNum += awardInfo.amount;
                        }

                        @Override
                        public void startRain() {

                        }

                        @Override
                        public void endRain() {
                            // Uses the same headers as the wheel upload: the saved token, the
                            // fixed ac value and the app version code.
                            String token = SPUtils.getParam(HongBaoActivity.this, "token", "").toString();
                            HttpHeaders headers = new HttpHeaders();
                            headers.put("Authorization", token);
                            headers.put("ac", "ZOULU");
                            headers.put("avi", Utils.getAppVersionCode(HongBaoActivity.this) + "");
                            OkGo.post("https://api.stepapp.example/gold/upload")
                                    .tag(this)
                                    .headers(headers)
                                    .isMultipart(true)
                                    .params("num", allNum).execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    Log.e("ChouActivity", s + allNum);
                                    GoldsNumBean bean = new Gson().fromJson(s, GoldsNumBean.class);
                                    if (bean.getCode() == 100) {
                                        int goldNum = (int) SPUtils.getParam(HongBaoActivity.this, "goldNum", 0);//缓存金币
                                        SPUtils.setParam(HongBaoActivity.this, "goldNum", goldNum + allNum);//提交接口成功缓存金币同时累加
                                        if (!isFinishing()) {//用户已返回时只缓存金币，不弹窗
                                            showFirst(allNum);
                                        }
                                    }
                                    // Codes other than 100 and 400 show no message and leave the
                                    // screen open.
                                    if (bean.getCode() == 400) {
                                        ToastUtils.showToast(HongBaoActivity.this, "网络错误");
                                        finish();
                                    }
                                }

                                // A failed request, for example no network, also shows the toast
                                // and closes the screen.
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtils.showToast(HongBaoActivity.this, "网络错误");
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void startLaunch() {

                        }
                    });
                }
                , 500);
    }
/**
 * Running total of opened gift amounts. It starts at 0 and is only ever increased, so the upload
 * sends the sum for this screen instance.
 */
int allNum;
    /**
     * The close icon is hidden and the dialog cannot be cancelled, so the accept button is the
     * only way out. That button also closes this screen.
     */
    final void showFirst(int gold) {
        View view1 = LayoutInflater.from(this).inflate(R.layout.first_dialog, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(view1).create();
        ImageView iv_back = (ImageView) view1.findViewById(R.id.iv_back);
        TextView tv_ling_qu = (TextView) view1.findViewById(R.id.tv_ling_qu);
        TextView tv_num = (TextView) view1.findViewById(R.id.tv_num);
        TextView tv_xin = (TextView) view1.findViewById(R.id.tv_xin);
        tv_num.setText(gold + "");
        tv_xin.setText("恭喜您!");
        tv_ling_qu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        dialog.setCancelable(false);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ling_qu.setOnClickListener(new View.OnClickListener() {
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
        // Ends the rain when the screen is destroyed, whether by back, the dialog button or the
        // failure paths.
        mRedPacketViewHelper.endGiftRain();
    }

}
