/*
 * Runs a red-packet rain, adds up the amounts of the packets the user opens, and reports the total
 * when the rain ends. onCreate starts the rain after a delay, and the GiftRainListener callbacks
 * share the allNum counter. endRain leaves with a toast when the total is zero, and otherwise
 * posts it with the stored token. A reply with code 100 adds the total to the locally stored
 * goldNum and shows a reward dialog. Any other reply, or a request error, shows a toast and
 * finishes.
 */
package com.calvaria.kuai.activity.ad;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.calvaria.kuai.R;
import com.calvaria.kuai.base.BaseActivity;
import com.calvaria.kuai.bean.GoldsNumBean;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.StatusBarUtil;
import com.calvaria.kuai.utils.ToastUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.kuai.view.giftrain.RedPacketViewHelper;
import com.calvaria.kuai.view.model.BoxInfo;
import com.calvaria.kuai.view.model.BoxPrizeBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HongBaoActivity extends BaseActivity {
    LinearLayout iv_back;
    RedPacketViewHelper mRedPacketViewHelper;
    /**
     * Running total of opened packet amounts. It starts at 0, grows in openGift, and is read in
     * endRain and onSuccess.
     */
    int allNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao);
        StatusBarUtil.darkMode(this,true);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRedPacketViewHelper=new RedPacketViewHelper(this);
        // Called on the new helper before any launch, and called again from onDestroy.
        mRedPacketViewHelper.endGiftRain();
        // Posted to the decor view, so the launch runs on the UI thread 500 ms after onCreate.
        getWindow().getDecorView().postDelayed(() -> {
            List<BoxInfo> list=new ArrayList<>();
            // Builds 32 entries with award ids 0 to 31 and vouchers "ice 0" to "ice 31".
            for(int i=0;i<32;i++){
                BoxInfo info=new BoxInfo();
                info.setAwardId(i);
                info.setVoucher("ice "+i);
                list.add(info);
            }
            mRedPacketViewHelper.launchGiftRainRocket(0, list, new RedPacketViewHelper.GiftRainListener() {
                @Override
                public void openGift(BoxPrizeBean bean) {
                    // Each opened packet adds its amount. Opening packets worth 3 and 5 gives
                    // allNum 8.
                    allNum=allNum+bean.amount;
                }

                @Override
                public void startRain() {

                }

                @Override
                public void endRain() {
                    // A zero total skips the request and closes the screen.
                    if (allNum==0){
                        ToastUtils.showToast(HongBaoActivity.this,"您未点击红包哦");
                        finish();
                    }else {
                        // The token is read with a "" default and sent as the Authorization
                        // header.
                        String token = SPUtils.getParam(HongBaoActivity.this, "token", "").toString();
                        HttpHeaders headers=new HttpHeaders();
                        headers.put("Authorization",token);
                        headers.put("ac", "ZQDZK");
                        headers.put("avi",Utils.getAppVersionCode(HongBaoActivity.this)+"");
                        OkGo.<String>post("https://api.reward.example/gold/upload")
                                .headers(headers)
                                .isMultipart(true)
                                .params("num",allNum)
                                .tag(this)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String result, Call call, Response response1) {
                                        Log.e("ChouActivity", result+allNum);
                                        GoldsNumBean goldsNumBean = null;
                                        // A body that is not JSON leaves goldsNumBean null, so it
                                        // falls into the failure branch below.
                                        try {
                                            goldsNumBean = new Gson().fromJson(result, GoldsNumBean.class);
                                        } catch (JsonSyntaxException e) {
                                            //不是JSON的回答按失败处理
                                        }
                                        // Only code 100 counts as success. A null bean or any
                                        // other code shows "网络错误" and finishes.
                                        if (goldsNumBean!=null && goldsNumBean.getCode()==100){
                                            // The stored balance is raised by this round's total.
                                            // A stored 120 plus allNum 8 saves 140.
                                            int goldNum= (int) SPUtils.getParam(HongBaoActivity.this,"goldNum",0);
                                            goldNum=goldNum+allNum;
                                            SPUtils.setParam(HongBaoActivity.this,"goldNum",goldNum);
                                            //用户已离开时只记金币，不再弹窗
                                            if (!isFinishing()) showFirst(allNum);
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

                @Override
                public void startLaunch() {

                }
            });
        },500);
    }
    /**
     * Shows num in a reward dialog. With the back icon hidden and cancel disabled, tv_ling_qu is
     * the only way out, and it finishes the activity.
     */
    final void showFirst(int num ){
        View firstView = LayoutInflater.from(HongBaoActivity.this).inflate(R.layout.first_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(firstView).create();
        ImageView iv_back = (ImageView) firstView.findViewById(R.id.iv_back);
        TextView tv_ling_qu = (TextView) firstView.findViewById(R.id.tv_ling_qu);
        TextView tv_num = (TextView) firstView.findViewById(R.id.tv_num);
        TextView tv_xin = (TextView) firstView.findViewById(R.id.tv_xin);
        tv_num.setText(num+"");
        tv_xin.setText("恭喜您!");
        tv_ling_qu.setText("开心收下");
        iv_back.setVisibility(View.GONE);
        // Back presses and outside touches cannot close the dialog.
        dialog.setCancelable(false);
        iv_back.setOnClickListener(view -> {
            dialog.dismiss();
        });
        tv_ling_qu.setOnClickListener(view -> {
            // The activity finishes first, then the dialog is dismissed so its window does not
            // outlive the activity.
            finish();
            dialog.dismiss();
        });
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the rain when the activity is destroyed, whether the user left through iv_back, the
        // dialog, or a failure branch.
        mRedPacketViewHelper.endGiftRain();
    }

    @Override
    protected void init() {

    }
}
