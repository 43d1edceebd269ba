/*
 * Runs a red-packet rain that pays out gold. After a 500 ms delay, 32 boxes are handed to
 * RedPacketViewHelper, and the amount of each opened packet is summed in allNum. When the rain
 * ends, the total is uploaded to the server. A zero total or a failed upload shows a toast and
 * closes the screen. A success adds the total to the locally stored goldNum and shows a collect
 * dialog whose button finishes the activity.
 */
package com.calvaria.chengyu.activity.ad;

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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseActivity;
import com.calvaria.chengyu.bean.GoldsNumBean;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.utils.StatusBarUtil;
import com.calvaria.chengyu.utils.ToastUtils;
import com.calvaria.chengyu.utils.Utils;
import com.calvaria.chengyu.view.giftrain.RedPacketViewHelper;
import com.calvaria.chengyu.view.model.BoxInfo;
import com.calvaria.chengyu.view.model.BoxPrizeBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HongBaoActivity extends BaseActivity {

    RedPacketViewHelper mRedPacketViewHelper;
    LinearLayout iv_back;

    /**
     * Running total of opened packet amounts; as an int field it starts at 0, and only openGift
     * adds to it.
     */
    int allNum;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao);

        //黑色模式
        StatusBarUtil.darkMode(this, true);

        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRedPacketViewHelper = new RedPacketViewHelper(this);
        // Makes the same call that onDestroy makes, here before the delayed launch below.
        mRedPacketViewHelper.endGiftRain();
        // Posting on the decor view runs the launch 500 ms later on the main thread.
        getWindow().getDecorView().postDelayed(() -> {
            //添加内容
            List<BoxInfo> result = new ArrayList<>();
            // Builds 32 boxes with award ids 0 to 31 and voucher labels that carry the same
            // number.
            for (int i = 0; i < 32; i++) {
                BoxInfo info = new BoxInfo();
                info.setAwardId(i);
                info.setVoucher("ice " + i);
                result.add(info);
            }
            //获取数据后调用
            mRedPacketViewHelper.launchGiftRainRocket(0, result, new RedPacketViewHelper.GiftRainListener() {
                @Override
                public void startLaunch() {
                }
                @Override
                public void startRain() {
                }
                @Override
                public void openGift(BoxPrizeBean boxPrizeBean) {
                    // Each opened packet adds its amount; for example, packets of 5, 10 and 3 give
                    // allNum 18.
                    allNum = allNum+boxPrizeBean.amount;
                }
                @Override
                public void endRain() {
                    // If no packet was opened the total stays 0, so nothing is uploaded and the
                    // screen closes.
                    if (allNum == 0){
                        ToastUtils.showToast(HongBaoActivity.this,"您未点击红包哦");
                        finish();

                    }else {
                        String token = SPUtils.getParam(HongBaoActivity.this,"token","").toString();
                        HttpHeaders httpHeaders = new HttpHeaders();
                        // Unlike the wheel screen, this sends the token without a Bearer prefix,
                        // along with the ac and avi headers.
                        httpHeaders.put("Authorization",token);
                        httpHeaders.put("ac", "CHENGYU");
                        httpHeaders.put("avi", "" + Utils.getAppVersionCode(HongBaoActivity.this));
                        PostRequest postRequest = OkGo.<String>post("https://api.app-server.example/gold/upload")
                                .tag(this)
                                .headers(httpHeaders)
                                .isMultipart(true)
                                .params("num", allNum);
                        postRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Log.e("ChouActivity", s+allNum );
                                Gson gson = new Gson();
                                GoldsNumBean goldsNumBean = gson.fromJson(s, GoldsNumBean.class);
                                // 100 is the success code; any other code is shown as a network
                                // error and the screen closes.
                                if (goldsNumBean.getCode() == 100){

                                    int oldGoldNum = (int)SPUtils.getParam(HongBaoActivity.this, "goldNum", 0);
                                    // For example, 120 stored plus a rain total of 18 stores 138.
                                    int newGoldNum = allNum + oldGoldNum;
                                    SPUtils.setParam(HongBaoActivity.this,"goldNum",newGoldNum);
                                    if (!isFinishing()) showFirst(allNum);//用户已返回时只记金币，不再弹窗
                                }else {
                                    ToastUtils.showToast(HongBaoActivity.this,"网络错误");
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtils.showToast(HongBaoActivity.this,"网络错误");
                                finish();
                            }
                        });

                    }
                }
            });
        }, 500);
    }


    /**
     * Same layout as the wheel screen's prize dialog. It cannot be cancelled and its close icon is
     * hidden, so the collect button, which finishes the activity and dismisses the dialog, is the
     * only exit.
     */
    final void showFirst(int num){
        final View view = LayoutInflater.from(this).inflate(R.layout.first_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog)
                .setView(view)//自定义dialog----------加载view
                .create();//创建dialog
        ImageView closeIv = view.findViewById(R.id.iv_back);
        TextView lingQu = view.findViewById(R.id.tv_ling_qu);
        TextView tvNum = view.findViewById(R.id.tv_num);
        TextView tvXin = view.findViewById(R.id.tv_xin);
        tvNum.setText(num+"");
        tvXin.setText("恭喜您!");
        lingQu.setText("开心收下");
        closeIv.setVisibility(View.GONE);
        dialog.setCancelable(false);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lingQu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit path, whether back, a finished collect, a zero total or a failed
        // upload.
        mRedPacketViewHelper.endGiftRain();
    }
}
