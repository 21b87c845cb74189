/*
 * Runs a points-exchange kiosk screen. It loads categories and goods from the server into two
 * linked lists, identifies a user from card-reader or scanner serial data, and, once the server
 * accepts an exchange order, sends a vend frame over the control serial port in the format chosen
 * by protocolType. Control-board callbacks (onDataStart, onDataReceived2) then drive a one-second
 * polling Timer and either finish the exchange or request a point rollback. A static 30-second
 * CountDownTimer logs an idle user out, and a background thread wakes the UI handler every two
 * seconds.
 */
package com.velreren.bigexchange;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.velreren.bigexchange.adapter.CategoryJifenAdapter;
import com.velreren.bigexchange.adapter.GoodAndHeaderAdapter;
import com.velreren.bigexchange.base.BaseAppCompatActivity;
import com.velreren.bigexchange.base.SystemHelper;
import com.velreren.bigexchange.bean.AddResultBean;
import com.velreren.bigexchange.bean.EquipConfigBean;
import com.velreren.bigexchange.bean.Good;
import com.velreren.bigexchange.bean.JifenCategory;
import com.velreren.bigexchange.bean.User;
import com.velreren.bigexchange.serialport.CardSerialPortHelper;
import com.velreren.bigexchange.serialport.ComBean;
import com.velreren.bigexchange.serialport.ControlSerialPortHelper;
import com.velreren.bigexchange.serialport.ScanSerialPortHelper;
import com.velreren.bigexchange.utils.CRCUtils;
import com.velreren.bigexchange.utils.LogUtils;
import com.velreren.bigexchange.utils.PreferencesUtil;
import com.velreren.bigexchange.utils.SignUtils;
import com.velreren.bigexchange.utils.UiUtils;
import com.velreren.bigexchange.utils.Util;
import com.zyyoona7.popup.EasyPopup;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import top.wuhaojie.installerlibrary.AutoInstaller;

/**
 * Receives taps from both adapters and serial data from three helpers: onDataReceived0 for the
 * scanner, onDataReceived1 for the card reader, and onDataReceived2, onDataStart and
 * onDataReceivedError for the control board.
 */
public class MainActivity extends BaseAppCompatActivity implements CategoryJifenAdapter.OnItemClickListener, GoodAndHeaderAdapter.OnItemClickListener, ScanSerialPortHelper.OnDataReceivedListener0, CardSerialPortHelper.OnDataReceivedListener1, ControlSerialPortHelper.OnDataReceivedListener2 {

    @BindView(R.id.rvGoods)
    RecyclerView rvGoods;
    @BindView(R.id.rvCategory)
    RecyclerView rvCategory;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.llEmptyView)
    LinearLayout llEmptyView;
    @BindView(R.id.llRecycleView)
    LinearLayout llRecycleView;
    @BindView(R.id.llUserInfo)
    LinearLayout llUserInfo;
    @BindView(R.id.ivImg)
    ImageView ivImg;
    @BindView(R.id.tvUsername)
    TextView tvUsername;
    @BindView(R.id.tvCardNum)
    TextView tvCardNum;
    @BindView(R.id.tvFoodWasteScoreTitle)
    TextView tvFoodWasteScoreTitle;
    @BindView(R.id.tvFoodWasteScore)
    TextView tvFoodWasteScore;
    @BindView(R.id.tvRecycleScoreTitle)
    TextView tvRecycleScoreTitle;
    @BindView(R.id.tvRecycleScore)
    TextView tvRecycleScore;
    @BindView(R.id.btnExitUser)
    Button btnExitUser;

    /**
     * Product confirmation popup. It is built once on first use and then reused; userLoginOut
     * dismisses it so an order cannot be placed after logout.
     */
    private EasyPopup dialog;
    private LinearLayoutManager goodsLayoutManager;
    private LinearLayoutManager categoryLayoutManager;
    /**
     * The same list instance is handed to both adapters, so it must be cleared and refilled in
     * place, never reassigned.
     */
    private List<JifenCategory> categoryList = new ArrayList<JifenCategory>();
    /**
     * Flattened copy of every category's goods in category order; goods-list adapter positions
     * follow this order, which moveToThisSortFirstItem depends on.
     */
    private List<Good> goodList = new ArrayList<Good>();
    private CategoryJifenAdapter categoryAdapter;
    private GoodAndHeaderAdapter goodAdapter;
    /**
     * Set when a category tap targets an item below the visible range; the next scroll callback
     * finishes aligning that item and clears the flag.
     */
    private boolean needMove = false;
    /**
     * Makes the scroll listener skip one automatic category reselection after a category tap, so
     * the tapped category stays highlighted.
     */
    private boolean isChangeByCategoryClick = false;
    /**
     * Index in categoryList of the highlighted category; reset to 0 whenever the list is reloaded,
     * so it never points past the new list.
     */
    private int oldSelectedPosition = 0;
    /**
     * Shared by the request builders below and overwritten by each; getVersion uses its own local
     * map instead.
     */
    private TreeMap<String, String> params;
    /**
     * User from the last successful card or scan lookup; null means nobody is logged in, and most
     * actions check this first.
     */
    private User scanUser;
    /**
     * Copy of scanUser taken when an order is placed, so a rollback still has the user id after
     * scanUser has been cleared by logout.
     */
    private User orderUser;
    /**
     * Last order result from the server; the polling task and the failure rollback read its line,
     * column and point fields.
     */
    private AddResultBean addResultBean;
    /**
     * Read from preferences in initViews with default 0; it selects which ports are opened and how
     * every control frame is formatted.
     */
    private int protocolType;
    private boolean needBind;
    private Handler handler;
    private Thread mThread;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static, so it outlives this activity instance; onFinish and onDestroy both null it so the
     * next login builds a fresh timer.
     */
    private static CountDownTimer countDownTimer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        tvTitle.setText("积分商城");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("设置");
        // Adapters are attached before any request is sent, so onSuccess can notify them when the
        // product list arrives.
        initAdapter();
        getEquipConfig();
        getVersion();
        getPrdList();
        protocolType = (Integer) PreferencesUtil.getInstance().getParam("ProtocolType", 0);
        Glide.with(this)
                .load(R.mipmap.img_default)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(10)))
                .into(ivImg);

        // 启动时状态
        try {
            // Protocol 2 never opens or listens to the scanner port. Each open has its own try, so
            // a failure on one port still lets the other open and the start frame still go out.
            if (protocolType == 2) {
                try {
                    App.getCardSerialPortHelper().open();
                } catch (Exception e) {
                    Log.e("串口打开异常", e.toString());
                }
                try {
                    App.getControlSerialPortHelper().open();
                } catch (Exception e) {
                    Log.e("串口打开异常", e.toString());
                }
                // "0106" parses to 262, and toByteArray gives the two bytes 0x01 and 0x06, which
                // CRCUtils.getCRC checks over. Because the first byte is 0x01, toByteArray yields
                // exactly one byte per hex pair; a leading 00 byte would be dropped and a first
                // byte of 0x80 or more would gain a sign byte.
                BigInteger bigInteger = new BigInteger("0106", 16);// 16进制
                byte[] byteSend = bigInteger.toByteArray();
                App.getControlSerialPortHelper().sendHex("0106" + CRCUtils.getCRC(byteSend));
            } else {
                // Here any exception from an open jumps to the outer catch, which skips the
                // remaining opens and also every listener registration below.
                App.getScanSerialPortHelper().open();
                App.getControlSerialPortHelper().open();
                App.getCardSerialPortHelper().open();
                // Protocols 1 and 4 send this fixed frame at start-up and again before each
                // exchange in showPrdDialog.
                if (protocolType == 1 || protocolType == 4) {
                    String resetString = "2000030023";
                    App.getControlSerialPortHelper().sendHex(resetString);
                }
                App.getScanSerialPortHelper().setOnDataReceivedListener(this);
            }
            // Card and control listeners are registered for every protocol; the scanner listener
            // is set only in the non-2 branch above.
            App.getCardSerialPortHelper().setOnDataReceivedListener(this);
            App.getControlSerialPortHelper().setOnDataReceivedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any tap on the content area while a user is logged in restarts the countdown. Cancel
        // comes before start so the timer runs again from the full 30 seconds.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanUser != null) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                }

            }
        });

        // Created in initViews on the UI thread, so handleMessage runs there even though the
        // messages come from mThread.
        handler = new MyHandler();
        // Posts what=1 every two seconds, indefinitely. The loop ends only through the
        // InterruptedException that onDestroy triggers with mThread.interrupt(); an interrupt that
        // arrives between sleeps makes the next sleep throw at once.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        //睡眠两秒
                        Thread.sleep(2000);
                        //获取一个Message
                        Message msg = handler.obtainMessage();
                        //赋值
                        msg.what = 1;
                        //发送消息
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // onDestroy stops it
                        return;
                    }
                }

            }
        });
        //启动线程
        mThread.start();
    }

    /**
     * Non-static inner class, so it keeps a reference to this activity and can call
     * getSystemService and SystemHelper directly.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                boolean isAppRunning = isAppRunning();
                //有正在运行的任务时将本应用置于前台
                if (isAppRunning) {
                    // Whenever isAppRunning reports at least one task, SystemHelper.setTopApp is
                    // called with this activity every two seconds.
                    SystemHelper.setTopApp(MainActivity.this);
                }
            }
        }

        /**
         * 是否有正在运行的任务
         */
        private boolean isAppRunning() {
            // Asks for at most one running task and returns true whenever the list is non-empty.
            // Since API 21, getRunningTasks returns only the caller's own tasks, so the list
            // normally includes this app's own task.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * ButterKnife routes both views here; the exit button logs the user out and the title-bar text
     * opens the password prompt.
     */
    @OnClick({R.id.tvRight, R.id.btnExitUser})
    public void onClick(View v) {
        if (v.getId() == R.id.btnExitUser) {
            userLoginOut();
        } else if (v.getId() == R.id.tvRight) {
            // 跳到设置
            showPwdDialog();
        }
    }

    /**
     * Does nothing when nobody is logged in. Otherwise it closes the product popup, drops the
     * user, stops the countdown and swaps the user panel back to the default image.
     */
    private void userLoginOut() {
        if (scanUser != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            scanUser = null;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            ivImg.setVisibility(View.VISIBLE);
            llUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Both layout managers are kept in fields because the scroll logic queries the goods manager
     * for visible positions. The sticky-header decoration draws category headers without adding
     * adapter rows, so adapter positions match goodList.
     */
    private void initAdapter() {
        goodsLayoutManager = new LinearLayoutManager(this);
        categoryLayoutManager = new LinearLayoutManager(this);
        rvCategory.setLayoutManager(categoryLayoutManager);
        rvGoods.setLayoutManager(goodsLayoutManager);
        categoryAdapter = new CategoryJifenAdapter(this, categoryList, this);
        goodAdapter = new GoodAndHeaderAdapter(this, categoryList, goodList, this);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(goodAdapter);
        rvGoods.addItemDecoration(decoration);
        rvCategory.setAdapter(categoryAdapter);
        rvGoods.setAdapter(goodAdapter);

        // API 23+ uses View.OnScrollChangeListener; older versions use the deprecated RecyclerView
        // listener. The two bodies are identical and must be changed together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rvGoods.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Second stage of moveToPosition. n turns the adapter position into a child
                    // index, e.g. movePosition 12 with first visible 9 gives child 3, whose top is
                    // then scrolled to 28dp below the list top.
                    if (needMove) {
                        needMove = false;
                        int n = movePosition - goodsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < rvGoods.getChildCount()) {
                            int top = rvGoods.getChildAt(n).getTop() - UiUtils.dip2px(MainActivity.this, 28);
                            rvGoods.scrollBy(0, top);
                        }
                    }
                    // On a user scroll, the category of the first fully visible good is
                    // highlighted; goodAdapter.getSortType maps a goods position to a category
                    // index.
                    if (!isChangeByCategoryClick) {
                        int i = goodsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int sortType = goodAdapter.getSortType(i);
                        changeSelected(sortType);
                    } else {
                        isChangeByCategoryClick = false;
                    }
                }
            });
        } else {
            rvGoods.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (needMove) {
                        needMove = false;
                        int n = movePosition - goodsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < rvGoods.getChildCount()) {
                            int top = rvGoods.getChildAt(n).getTop() - UiUtils.dip2px(MainActivity.this, 28);
                            rvGoods.scrollBy(0, top);
                        }
                    }
                    if (!isChangeByCategoryClick) {
                        int i = goodsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int sortType = goodAdapter.getSortType(i);
                        changeSelected(sortType);
                    } else {
                        isChangeByCategoryClick = false;
                    }
                }
            });
        }

    }

    /**
     * The index must be valid in categoryList; it does nothing when the list is empty. Example:
     * with 0 highlighted, selecting 2 unflags 0, flags 2, scrolls the category list to 2 and
     * redraws.
     */
    private void changeSelected(int selectedPosition) {
        if (categoryList.size() > 0) {
            categoryList.get(oldSelectedPosition).setSelected(false);
            categoryList.get(selectedPosition).setSelected(true);
            rvCategory.scrollToPosition(selectedPosition);
            oldSelectedPosition = selectedPosition;
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter position of the target good, kept in a field because the scroll listener finishes
     * the move later.
     */
    private int movePosition;

    /**
     * Sums the sizes of all categories before the selected one. With category sizes 3, 5 and 4,
     * selecting index 2 gives 3 + 5 = 8, the first good of the third category.
     */
    private void moveToThisSortFirstItem(int selectedPosition) {
        movePosition = 0;
        for (int i = 0; i < selectedPosition; i++) {
            movePosition += categoryList.get(i).getList().size();
        }
        moveToPosition(movePosition);
    }

    /**
     * Has three cases, depending on where the target sits relative to the visible window of the
     * goods list.
     */
    private void moveToPosition(int movePosition) {
        //第一个可见view的位置
        int firstItem = goodsLayoutManager.findFirstVisibleItemPosition();
        //最后一个可见view的位置，如果目标还不可见，那么需要先rv.scrollToPosition(index)
        int lastItem = goodsLayoutManager.findLastVisibleItemPosition();
        // Target is at or above the first visible item: scrollToPosition places it at the top.
        if (movePosition <= firstItem) {
            rvGoods.scrollToPosition(movePosition);
        } else if (movePosition <= lastItem) {
            int top = rvGoods.getChildAt(movePosition - firstItem).getTop();
            rvGoods.scrollBy(0, top - UiUtils.dip2px(MainActivity.this, 28));
        } else {
            // Target is below the window: scrollToPosition only brings it to the bottom edge, so
            // the position is saved and needMove lets the scroll listener lift it to the top.
            rvGoods.scrollToPosition(movePosition);
            this.movePosition = movePosition;
            needMove = true;
        }
    }

    /**
     * Category tap: highlight it, scroll the goods to its first item, and mark the resulting
     * scroll as click-driven.
     */
    @Override
    public void onItemClick(int selectedPosition) {
        changeSelected(selectedPosition);
        moveToThisSortFirstItem(selectedPosition);
        isChangeByCategoryClick = true;
    }

    /**
     * Good tap: only a logged-in user gets the popup, and the tap also restarts the idle
     * countdown.
     */
    @Override
    public void onItemClick2(int position, Good good) {
        if (scanUser != null) {
            showPrdDialog(good);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            }

        } else {
            showToast("请先刷卡");
        }


    }

    /**
     * 30-second timer ticking each second; the existing instance is reused if present, and start()
     * runs it from the full duration.
     */
    private void startCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Converted to whole seconds for the log only.
                    millisUntilFinished /= 1000;
                    Log.e("QYTime", "countDownTimer:" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Cancels the timer, clears the static so a later login creates a new one,
                    // then logs the user out.
                    countDownTimer.cancel();
                    countDownTimer = null;
                    userLoginOut();
                    Log.e("QYTime", "时间到了");
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * The popup is reused, but its fields and click listeners are set again on every call, so the
     * buttons always act on the good passed this time.
     */
    private void showPrdDialog(Good good) {
        if (dialog == null) {
            dialog = EasyPopup.create()
                    .setContentView(this, R.layout.layout_makesure_dialog)
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(true)
                    .apply();
        }

        View contView = dialog.getContentView();
        TextView tvName = contView.findViewById(R.id.tvName);
        TextView tvRepertoryNum = contView.findViewById(R.id.tvRepertoryNum);
        TextView tvHasExchangeNum = contView.findViewById(R.id.tvHasExchangeNum);
        TextView tvNeedScoreNum = contView.findViewById(R.id.tvNeedScoreNum);
        ImageView ivGoodImg = contView.findViewById(R.id.ivImg);
        ImageView ivClose = contView.findViewById(R.id.ivClose);
        Button btnPerishable = contView.findViewById(R.id.btnPerishable);
        Button btnRecycle = contView.findViewById(R.id.btnRecycle);

        // With a null good, the popup keeps the values shown last time.
        if (good != null) {
            tvName.setText(good.getPrdName());
            tvRepertoryNum.setText(good.getPrdStockNum() + "");
            tvHasExchangeNum.setText(good.getPrdFinishNum() + "");
            tvNeedScoreNum.setText(good.getPoint() + "");

            Glide.with(MainActivity.this)
                    .load(good.getImgPath())
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(10)))
                    .into(ivGoodImg);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 易腐垃圾兑换
        btnPerishable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protocolType == 2) {
                    BigInteger bigInteger = new BigInteger("0106", 16);// 16进制
                    byte[] byteSend = bigInteger.toByteArray();
                    App.getControlSerialPortHelper().sendHex("0106" + CRCUtils.getCRC(byteSend));
                } else {
                    if (protocolType == 1 || protocolType == 4) {
                        String resetString = "2000030023";
                        App.getControlSerialPortHelper().sendHex(resetString);
                    }
                }
                addExchangeOrder(good.getPrdId());
                dialog.dismiss();
            }
        });
        // Only closes the popup; no order is placed.
        btnRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showAtLocation(llContent, Gravity.CENTER, 0, 0);
    }

    /**
     * Each request adds "sign" last, after every other field, because SignUtils.getSign is given
     * the map as filled at that point; TreeMap keeps the keys in sorted order.
     */
    private void getPrdList() {
        params = new TreeMap<>();
        params.put("type", "1");
        params.put("mac", Util.getDeviceSN(this));
        params.put("time", SignUtils.getTime());
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.GET_PRODUCT_LIST, params, true);
    }

    /**
     * Device configuration request; the reply sets needBind in onSuccess.
     */
    private void getEquipConfig() {
        params = new TreeMap<>();
        params.put("mac", Util.getDeviceSN(this));
        params.put("time", SignUtils.getTime());
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.GET_EQUIP_CONFIG, params, true);
    }

    /**
     * Looks up the user for a card or scanned code; the reply logs that user in and starts the
     * countdown.
     */
    private void getUserInfo(String cardID) {
        params = new TreeMap<>();
        params.put("cardId", cardID);
        params.put("mac", Util.getDeviceSN(this));
        params.put("time", SignUtils.getTime());
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.GET_USER_INFO, params, true);
    }

    /**
     * Uses a local map that shadows the field, so a version check does not overwrite params shared
     * by the other requests.
     */
    private void getVersion() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("time", SignUtils.getTime());
        params.put("packageName", Util.getPackageName(this) + ".bigExchangeMichine");
        params.put("mac", Util.getDeviceSN(this));
        params.put("versionCode", Util.getLocalVersion(this) + "");
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.GET_APP_VERSION_BY_REGION, params, false);
    }

    /**
     * Called only from the popup, which exists only while scanUser is set. The order id is the
     * device serial joined directly with the current time string.
     */
    private void addExchangeOrder(long exchangePrdId) {
        params = new TreeMap<>();
        orderUser = scanUser;

        params.put("userId", scanUser.getId() + "");
        params.put("mac", Util.getDeviceSN(this));
        params.put("exchangePrdId", exchangePrdId + "");
        params.put("orderId", Util.getDeviceSN(this) + SignUtils.getTime());
        params.put("appVersion", Util.getLocalVersion(this) + "");
        params.put("cardId", scanUser.getCardId());
        params.put("time", SignUtils.getTime());
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.ADD_EQUIP_BOX_PRD_ORDER, params, true);

    }

    /**
     * Reads orderUser rather than scanUser, so the rollback works even when the protocol-2 polling
     * has already logged the user out.
     */
    private void openFailRollBack(AddResultBean addResultBean) {
        params = new TreeMap<>();
        params.put("userId", orderUser.getId() + "");
        params.put("subPerishPoint", addResultBean.getSubPerishPoint() + "");
        params.put("subRecyclePoint", addResultBean.getSubRecyclePoint() + "");
        params.put("orderId", addResultBean.getOrderId() + "");
        params.put("time", SignUtils.getTime());
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.OPEN_FAIL_ROLLBACK, params, true);
    }

    /**
     * Needs a logged-in user and a non-empty code; otherwise it shows a toast and sends nothing.
     */
    private void bindingBag(String qrCode) {
        if (scanUser == null) {
            showToast("请先扫描卡");
            return;
        }
        if (TextUtils.isEmpty(qrCode)) {
            showToast("当前垃圾袋二维码有误，请重试");
            return;
        }
        params = new TreeMap<>();
        params.put("userId", scanUser.getId() + "");
        params.put("adminId", "0");
        params.put("packageQrCode", qrCode);
        params.put("mac", Util.getDeviceSN(this));
        params.put("time", SignUtils.getTime());
        params.put("sign", SignUtils.getSign(params));
        sendHttpRequest(API.BIND_RUBBISH_BAG, params, true);
    }

    /**
     * Dispatches on the request name. A JSONException from any branch is printed and the rest of
     * that branch is skipped.
     */
    @Override
    public void onSuccess(JSONObject data, String methodName, Map<String, String> mParams) {
        super.onSuccess(data, methodName, mParams);
        try {
            if (methodName.equals(API.GET_APP_VERSION_BY_REGION)) {
                JSONObject jsonObject = data.getJSONObject("data");
                int versionCode = jsonObject.getInt("versionCode");
                // An update is started only when the server's versionCode is strictly greater than
                // the installed one.
                if (versionCode > Util.getLocalVersion(this)) {
                    initUpdate(jsonObject.getString("updateUrl"));
                }
            } else if (methodName.equals(API.GET_PRODUCT_LIST)) {
                String string = data.getString("data");
                // An empty string or "{}" counts as no data; the toast shows and the current lists
                // stay as they are.
                if (TextUtils.isEmpty(string) || string.equals("{}")) {
                    showToast("列表数据为空!");
                    return;
                }


                Gson gson = new Gson();
                List<JifenCategory> newList = gson.fromJson(string, new TypeToken<List<JifenCategory>>() {
                }.getType());
                // The lists are cleared in place because both adapters hold these instances, and
                // oldSelectedPosition is reset so changeSelected(0) cannot index a stale position.
                categoryList.clear();
                oldSelectedPosition = 0;
                goodList.clear();
                if (newList != null && newList.size() > 0) {
                    llRecycleView.setVisibility(View.VISIBLE);
                    llEmptyView.setVisibility(View.GONE);
                    categoryList.addAll(newList);
                    for (int i = 0; i < categoryList.size(); i++) {
                        // Rebuilds the flattened goods list in category order, matching the
                        // positions used by moveToThisSortFirstItem.
                        goodList.addAll(categoryList.get(i).getList());
                    }
                    categoryAdapter.notifyDataSetChanged();
                    goodAdapter.notifyDataSetChanged();
                    if (categoryList.size() > 0) {
                        changeSelected(0);
                    }

                } else {
                    llRecycleView.setVisibility(View.GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                }
            } else if (methodName.equals(API.GET_USER_INFO)) {
                String userString = data.getString("data");
                Gson gson = new Gson();
                // The parsed user becomes the logged-in user; the panel is refreshed and the idle
                // countdown starts.
                scanUser = gson.fromJson(userString, User.class);
                showToast("刷卡成功");
                updateUserViews();
                startCountDownTimer();
            } else if (methodName.equals(API.ADD_EQUIP_BOX_PRD_ORDER)) {
                // 出货逻辑
                String orderID = data.getString("data");
                Gson gson = new Gson();
                addResultBean = gson.fromJson(orderID, AddResultBean.class);
                if (addResultBean != null) {
                    scanUser.isGreenCoin();
                    int prdLine = addResultBean.getPrdLine();
                    int prdCol = addResultBean.getPrdCol();

                    String instruction = "";
                    if (protocolType == 0 || protocolType == 3) {
                        String XOR_operationone = Util.XOR_operation("53", "3" + prdLine);
                        String XOR_operationtwo = Util.XOR_operation(XOR_operationone, "3" + prdCol);
                        instruction = "AA533" + prdLine + "3" + prdCol + "000000" + XOR_operationtwo + "AC";
                    } else if (protocolType == 1 || protocolType == 4) {
                        instruction = "200002040" + prdLine + "0" + prdCol + "0032" + Util.XOR_operations("" + prdLine, "" + prdCol);
                    } else if (protocolType == 2) {
                        try {
                            // Blocks the calling thread for one second before the protocol-2 frame
                            // is built.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String line = prdLine + "";
                        String col = (prdCol - 1) + "";
                        String theChannel = line + col;
                        String theChannelHex = Util.numToHex(Integer.parseInt(theChannel));
                        instruction = "0105" + theChannelHex;
                        BigInteger bigInteger = new BigInteger(instruction, 16);
                        byte[] byteSend = bigInteger.toByteArray();
                        instruction = instruction + CRCUtils.getCRC(byteSend);
                    } else if (protocolType == 5) {
                        String line = (prdLine - 1) + "";
                        String col = (prdCol - 1) + "";
                        String theChannel = line + col;
                        String theChannelHex = Util.numToHex(Integer.parseInt(theChannel));
                        instruction = "01102001000204" + theChannelHex + "010000";
                        BigInteger bigInteger = new BigInteger(instruction, 16);
                        byte[] byteSend = bigInteger.toByteArray();
                        instruction = instruction + CRCUtils.getCRC(byteSend);
                    }

                    Log.e("mSend", "instructions:" + instruction);
                    App.getControlSerialPortHelper().sendHex(instruction);
                }
                // The list is reloaded after every accepted order so stock and exchanged counts
                // refresh.
                getPrdList();
            } else if (methodName.equals(API.OPEN_FAIL_ROLLBACK)) {
                showToast("运行超时!积分已还原");
                String string = data.getString("data");
                Gson gson = new Gson();
                // The rollback reply carries the restored point totals, which replace the ones
                // shown in the user panel.
                AddResultBean addResultBean = gson.fromJson(string, AddResultBean.class);
                if (addResultBean != null) {
                    tvFoodWasteScore.setText(addResultBean.getPoint() + "");
                    tvRecycleScore.setText(addResultBean.getRecyclePoint() + "");
                }
                getPrdList();
            } else if (methodName.equals(API.BIND_RUBBISH_BAG)) {
                showToast("绑定成功");
            } else if (methodName.equals(API.GET_EQUIP_CONFIG)) {
                String string = data.getString("data");
                Gson gson = new Gson();
                EquipConfigBean equipConfigBean = gson.fromJson(string, EquipConfigBean.class);
                // Only this flag is taken from the device configuration.
                needBind = equipConfigBean.isBindPackageFlag();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the user panel from scanUser. Name and card number are written only when non-empty;
     * the null branch clears both and shows the default image.
     */
    private void updateUserViews() {
        if (scanUser != null) {
            llUserInfo.setVisibility(View.VISIBLE);
            ivImg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(scanUser.getFullName())) {
                tvUsername.setText("用户：" + scanUser.getFullName());
            }
            if (!TextUtils.isEmpty(scanUser.getCardId())) {
                tvCardNum.setText("卡号：" + scanUser.getCardId());
            }
            // isGreenCoin switches the label of both score titles between the two unit names.
            String scoreTitle = scanUser.isGreenCoin() ? "绿币" : "积分";
            tvRecycleScoreTitle.setText("可回收" + scoreTitle);
            tvFoodWasteScoreTitle.setText("易腐" + scoreTitle);
            tvFoodWasteScore.setText(scanUser.getPoint() + "");
            tvRecycleScore.setText(scanUser.getRecyclePoint() + "");
        } else {
            tvUsername.setText("");
            tvCardNum.setText("");
            llUserInfo.setVisibility(View.GONE);
            ivImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the download and install from the server-supplied URL, then attaches a listener that
     * shows a toast for each install state.
     */
    private void initUpdate(String url) {
        AutoInstaller installer = AutoInstaller.getDefault(this);
        installer.installFromUrl(url);
        installer.setOnStateChangedListener(new AutoInstaller.OnStateChangedListener() {
            @Override
            public void onStart() {
                showToast("开始更新");
            }

            @Override
            public void onComplete() {
                showToast("更新结束");
            }

            @Override
            public void onNeed2OpenService() {
                Toast.makeText(MainActivity.this, "请打开辅助功能服务", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pass-through to the base class, with no screen-specific handling.
     */
    @Override
    public void onError(String errMsg, String methodName, Map<String, String> mParams) {
        super.onError(errMsg, methodName, mParams);
    }

    @Override
    public void onFaild(JSONObject fail, String methodName) {
        super.onFaild(fail, methodName);
    }

    /**
     * 扫码器监听
     */
    @Override
    public void onDataReceived0(final ComBean ComRecData) {
        String string = new String(ComRecData.bRec, Charset.forName("utf-8")).trim();

        LogUtils.e("扫码器监听string", "len:" + string.length() + "值：" + string);


        if (!TextUtils.isEmpty(string)) {
            if (string.startsWith("YF") || (string.startsWith("QT") && string.length() > 10)) {
                // 垃圾袋
                bindingBag(string);
            } else {
                // 用户
                getUserInfo(string);
            }
        }
    }

    /**
     * 读卡器监听
     */
    @Override
    public void onDataReceived1(final ComBean ComRecData) {
        // Every non-empty reading from the card reader is looked up as a user card.
        String string = new String(ComRecData.bRec, Charset.forName("utf-8")).trim();
        LogUtils.e("读卡器监听string", "len:" + string.length() + "值：" + string);

        if (!TextUtils.isEmpty(string)) {
            getUserInfo(string);
        }
    }

    @Override
    public void onDataStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading("出货中,请稍后", true);
            }
        });

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Polling does nothing until an order result exists.
                    if (addResultBean != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String instruction = "";
                                String XOR_operationTwo = "";
                                if (protocolType == 0 || protocolType == 3) {
                                    XOR_operationTwo = Util.XOR_operation(Util.XOR_operation("52", "3" +
                                                    addResultBean.getPrdLine()),
                                            "3" + addResultBean.getPrdCol());
                                    instruction = "AA523" + addResultBean.getPrdLine()
                                            + "3" + addResultBean.getPrdCol() + "000000" + XOR_operationTwo + "AC";
                                    App.getControlSerialPortHelper().sendHex(instruction);
                                } else if (protocolType == 1 || protocolType == 4) {
                                    // Protocols 1 and 4 resend this fixed frame each second;
                                    // protocol 5 sends nothing while polling.
                                    App.getControlSerialPortHelper().sendHex("2000010021");
                                } else if (protocolType == 2) {
                                    BigInteger bigInteger = new BigInteger("0103", 16);// 16进制
                                    byte[] byteSend = bigInteger.toByteArray();
                                    App.getControlSerialPortHelper().sendHex("0103" + CRCUtils.getCRC(byteSend));
                                    // Protocol 2 sends the "0103" frame with its CRC each second
                                    // and logs the user out. After the first tick scanUser is
                                    // null, so later userLoginOut calls do nothing.
                                    if (scanUser != null) {
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                            countDownTimer.start();
                                        }
                                    }
                                    userLoginOut();
                                }


                            }
                        });
                    }

                }
            };
        }
        // A TimerTask can be scheduled only once and a cancelled Timer cannot be reused, so
        // onDataReceived2 must null both fields before the next onDataStart.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 是否成功监听
     *
     * @param status 1成功 2失败
     */
    @Override
    public void onDataReceived2(int status) {
        // Both outcomes stop polling, hide the overlay and send the "0106" frame whatever the
        // protocolType. Only status 2 also requests a rollback of the last order's points; other
        // values are ignored.
        switch (status) {
            case 1:
                if (timer != null) {
                    timer.cancel();//关闭已使用的计时器，释放资源
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                hideLoading();

                BigInteger bigInteger = new BigInteger("0106", 16);// 16进制
                byte[] byteSend = bigInteger.toByteArray();
                App.getControlSerialPortHelper().sendHex("0106" + CRCUtils.getCRC(byteSend));

                break;
            case 2:
                if (timer != null) {
                    timer.cancel();//关闭已使用的计时器，释放资源
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                hideLoading();
                // Uses addResultBean from the last accepted order together with orderUser, the
                // user captured when that order was placed.
                openFailRollBack(addResultBean);
                BigInteger bigInteger2 = new BigInteger("0106", 16);// 16进制
                byte[] byteSend2 = bigInteger2.toByteArray();
                App.getControlSerialPortHelper().sendHex("0106" + CRCUtils.getCRC(byteSend2));
                break;
        }
    }

    /**
     * Control-port errors are ignored.
     */
    @Override
    public void onDataReceivedError(String error) {

    }

    /**
     * Interrupting mThread ends its loop. The scanner port is closed only when protocolType is not
     * 2, because only then was it opened. The static countdown is cancelled and cleared so it
     * cannot fire for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mThread.interrupt();
        if (protocolType != 2) {
            App.getScanSerialPortHelper().close();
        }
        App.getCardSerialPortHelper().close();
        App.getControlSerialPortHelper().close();
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 弹出输入对话框
     */
    private void showPwdDialog() {
        final EasyPopup pwdDialog = EasyPopup.create()
                .setContentView(this, R.layout.dialog_edit_nick_name)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .apply();
        View contentView = pwdDialog.getContentView();
        final EditText edtPwd = contentView.findViewById(R.id.edtPwd);
        TextView tvNo = contentView.findViewById(R.id.tv_no);
        TextView tvYes = contentView.findViewById(R.id.tv_yes);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdDialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = edtPwd.getText().toString();
                if (pwd.equals("SETTINGS_PASSWORD")) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivityWithAnim(intent);
                    pwdDialog.dismiss();
                } else {
                    showToast("密码错误");
                }

            }
        });
        //显示弹窗
        pwdDialog.showAtLocation(llContent, Gravity.CENTER, 0, 0);
    }
}
