/*
 * Shows the campaign rules and the number of unclaimed rewards, and offers four actions: claim,
 * open the exchange page in a browser, open CheckmoreActivity, or close. A claim runs on a
 * background thread. HttpApiV1.receiveFlowBi signs in, and on success sendFlowBiSuccessMSG finds
 * the business server and reports the claim. mHandler then replaces the reminder text with the
 * outcome on the main thread.
 */
package com.evlerel.viki.gx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.setting.Setting;
import com.evlerel.util.CUntil;
import com.evlerel.viki.R;
import com.evlerel.viki.httpapi.Svrinfo;
import com.evlerel.viki.vikiApplication;
import com.bravilor.bean.IPset;
import com.bravilor.constant.Constant;

public class NotificationIntentActivity extends Activity{
    private RelativeLayout mReLayouttitle,mCheck_more;
    private TextView mTitle,mContent_title,mContent,mActive;
    private Button mFlowtchange,mFlowtgwt;
    private Context mContext;
    /**
     * mHandler compares msg.what with the literals 0, 1, -1 and -2, not with these constants.
     */
    private static final int  CONTE_TITLE=1,CONTENT=2,POINT=3,ACTIVE=4,TITLE=5;
    /**
     * Written by the claim thread each time the claim button is tapped, replacing the previous
     * reply.
     */
    private receiveTrafficCurrencyBean mReceiveTrafficCurrencyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_intent);
        // Set before initview so the listeners, mHandler and sendFlowBiSuccessMSG all have a
        // Context.
        mContext =this;
        overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
        init();
        initview();
    }

    private void init() {
        mReLayouttitle=(RelativeLayout)findViewById(R.id.bar_title);
        mCheck_more=(RelativeLayout)findViewById(R.id.check_more);
        mFlowtchange=(Button)findViewById(R.id.flowtchange);
        mFlowtgwt=(Button)findViewById(R.id.flowtget);
        mTitle=(TextView)findViewById(R.id.noti_title);
        mContent_title=(TextView)findViewById(R.id.content_title);
        mContent=(TextView)findViewById(R.id.noti_content);
        mActive=(TextView)findViewById(R.id.noti_active);
    }

    private void initview() {

        mTitle.setText("赚免费流量神器，200M流量等你拿");
        mContent_title.setText("赠流量币条件:");
        mContent.setText("一、活动规则\n" +
                "1.仅限于广西联通2G/3G的Androd手机用户,暂不支持4G用户和非Androd手机；\n" +
                "2.必须安装最新版本的“中国联通手机营业厅”和安装“手机营业厅网络体验服务”插件（下载地址；待定）\n" +
                "3.必须在广西联通3G网络下完成测速，不支持WiFi网络、不能在广西境外测速；\n" +
                "4.每天测速次数不限，但每天只有1次测速可以获赠流量币，一次性赠送5个流量币；\n" +
                "5.测速成功后，一般会在3个小时后会有流量币赠送提示，用户必须在当月完成所赠送的流量币领取。\n" +
                "二、流量兑换规则\n" +
                "1.1个流量币可兑换1M广西省内流量，仅提供50M和10M两个兑换等级，积累至10及50的整数倍的流量币后，即可进行兑换；\n" +
                "2.每月最多可兑换2次50M及10次10M省内流量，每月最多可获得200M省内流量；\n" +
                "3.流量币不清零，可累计。已兑换的流量只能在广西境内和当月使用，未用完流量次月清零。\n" +
                "4.“用手厅 测网速 赚流量 ”、“赚流量神器”、“广西联通流量玩家”、“流量达人”为同期开展的活动。每月通过上述四个活动最多可获得200M省内流量，参与上述四个活动获得超过200M的流量将不予赠送。\n" +
                "5.用户必须在广西联通2G/3G网络下进行流量币领取、兑换操作。");
        // The count is read once from vikiApplication.getFlowBiNum when the page is built; after a
        // claim this text is replaced rather than recounted.
        mActive.setText("广西联通提醒您，您有"+vikiApplication.getFlowBiNum+"次流量币尚未领取，\n" +
                "\t\t\t\t\t请及时领取，以免过期！");
        mFlowtgwt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network calls run off the main thread, and the outcome reaches the views only
                // through mHandler messages.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        mReceiveTrafficCurrencyBean= HttpApiV1.receiveFlowBi(mContext);
                        // Only logged; the reminder text stays unchanged in this case.
                        if(mReceiveTrafficCurrencyBean==null){
                            Log.d("text", "mReceiveTrafficCurrencyBean为空");
                        }else if(mReceiveTrafficCurrencyBean.success){
                            // The claim report is sent before the success message, and its result
                            // is not checked, so the success text appears even if the report
                            // fails.
                            sendFlowBiSuccessMSG();
                            mHandler.sendEmptyMessage(0);
                        }else{
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            }
        });
        mReLayouttitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
            }
        });
        mCheck_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,CheckmoreActivity.class);
                startActivity(intent);
            }
        });
        mFlowtchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same host as receiveFlowBi, so a gxServer override also redirects this
                // exchange page.
                Uri uri=
                        Uri.parse("http://" + HttpApiV1.getGxDomain(mContext) + "exchangeList.action");
                Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
    /**
     * Code 0 shows the success text and 1 the failure text; -1 and -2 show toasts asking for a
     * mobile data network.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==1){
                mActive.setText("领取失败，流量币已领取或流量币领取时限过期");
            };
            if(msg.what==0){
                mActive.setText("领取流量币成功,您可以马上兑换流量币了");
            };
            if(msg.what==-1){
                Toast.makeText(mContext,"请使用2G／3G网络领取流量币",Toast.LENGTH_SHORT).show();
            }
            if(msg.what==-2){
                Toast.makeText(mContext,"请打开2G／3G网络领取流量币",Toast.LENGTH_SHORT).show();
            }
        };
    };
    // 通过业务服务器上报流量币领取成功
    private void sendFlowBiSuccessMSG(){
        // CUntil.init must run before settingInfo is read; the FTP address from those settings is
        // the host passed to getBussinessServer.
        CUntil.init(mContext);
        Setting set = CUntil.settingInfo;
        IPset mlogIPset = Constant.logIPset;
        String businessIp =set.getFtpAddress();
        Svrinfo svs = com.evlerel.viki.httpapi.HttpApiV1.getBussinessServer(mContext,businessIp);
        // The report is sent only when a server with an address was found; otherwise it is skipped
        // without notice.
        if (svs != null&&svs.ipaddr!=null) {
            HttpApiV1.receiveFlowBiSuccess(mContext,svs.ipaddr);
        }
    }
}
