/*
 * Home screen that loads this device's menu data and shows one of two states: a bound view with
 * the person's details, property and customer counts, a shortcut grid and a news/internal-mail
 * pager, or an unbound view with greyed shortcuts. GetMenuData drives both states: its callback
 * stores the reply in menudate and calls initData or HindData, which rebuild the list fields and
 * hand them to the grid adapters and fragments. Each action that needs a runtime permission calls
 * application.GetPermissionStatus with a request code, and onRequestPermissionsResult resumes the
 * action for that code. When the system will no longer prompt, the app settings page opens and
 * onActivityResult retries. A version check can show an upgrade popup whose download is polled by
 * a Handler every 100 ms and installed when DownloadManager broadcasts completion.
 */
package com.example.qiaofangbao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.adapter.LabelAdapter;
import com.example.adapter.PanAdapter;
import com.example.adapter.TabPagerAdapter;
import com.example.base.BaseActivity;
import com.example.bean.DataProvider;
import com.example.bean.ErrorInfo;
import com.example.bean.GetVersion;
import com.example.bean.MenuData;
import com.example.bean.MenuListinfo;
import com.example.bean.http.BindDataProvider;
import com.example.bean.http.QiaofangDataProvier;
import com.example.bean.http.ServerInfoDataProvider;
import com.example.openPhone.map.SignCheckActivity;
import com.example.qiaofangbao.fragment.EmailFragment;
import com.example.qiaofangbao.fragment.NewsFragment;
import com.example.qiaofangbao.tool.Loading;
import com.example.qiaofangbao.tool.LogUtils;
import com.example.qiaofangbao.tool.QfUtils;
import com.example.qiaofangbao.tool.UriUtils;
import com.example.usdkpay.application.application;
import com.example.usdkpay.tools.MyGridView;
import com.joy.zx_qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = "MainActivity";
    Toolbar toolbar;
    /**
     * gridview1 shows the count tiles built into panStrings; gridview2 shows the shortcut tiles
     * from labelStrings and imageList.
     */
    MyGridView gridview1, gridview2;//第一层
    TextView more_btn;
    ImageView moreview;
    private TextView name;
    private TextView department;
    private TextView positionName;
    LinearLayout linear_unbind;
    LinearLayout linear_binded;
    TextView unbinding, bind;
    private ImageView back;//左
    private ImageView left_btn;//左
    /**
     * Target of more_btn: the list URL of the selected tab, "newList" for news or
     * "intelligenceList" for mail, taken from the latest menudate links.
     */
    String LoadingMoreUrl;
    LabelAdapter labelAdapter;
    PanAdapter panAdapter;
    PopupWindow morePopu;
    View view;
    public View view3;
    /**
     * Request codes passed to startActivityForResult when the app settings page is opened after a
     * permission denial. Each matches one permission request code: 1 for 110, 2 for 102, 3 for
     * 103, 5 for 105 and 6 for 106. onActivityResult uses them to retry the matching action.
     */
    private static final int SETTING_ISBIND = 1;   //绑定后,申请权限
    private static final int SETTING_UNBIND = 2;   //解绑后,申请权限
    private static final int SETTING_BIND = 3;   //绑定后,申请权限
    private static final int SETTING_MORE = 5;   //绑定后,申请权限
    private static final int SETTING_LOCATION = 6;   //权限授权跳转前往签到

    LinearLayout fragment_layout;
    //滑动
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Count tiles, one per category, each carrying a number and a link. initData rebuilds it in
     * place before the adapter reloads.
     */
    List<MenuListinfo> panStrings = new ArrayList<>();
    /**
     * Shortcut tiles in display order. The list always holds seven entries, matching imageList
     * index for index.
     */
    List<MenuListinfo> labelStrings = new ArrayList<>();
    /**
     * Drawable ids for the shortcut tiles, parallel to labelStrings: entry i is the icon for label
     * i.
     */
    List<Integer> imageList = new ArrayList<>();

    //版本更新和下载
    SeekBar down_SeekBar;
    TextView pr_content;
    /**
     * Set to true before opening the web page, scanner or settings. The next onResume then clears
     * it and fetches menu data again, so the screen reflects any binding change made elsewhere.
     */
    public static boolean IsReload = false;
    /**
     * When true at creation, onCreate clears it and runs one version check. The flag is static, so
     * the check is consumed once per process, not once per activity instance.
     */
    public static boolean isGetVersion = false;
    public PopupWindow popu_phone;

    //切换内部邮件和新闻公告
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    NewsFragment newsFragment = new NewsFragment();
    EmailFragment emailFragment = new EmailFragment();
    /**
     * 1 selects news and 2 selects mail. It decides LoadingMoreUrl and which fragment's list
     * height sizes height_layout, and it survives reloads so a refresh keeps the tab the user was
     * on.
     */
    int SelectType = 1;//1--新闻，2--邮件
    /**
     * Container whose height SetHeight fixes to the summed row height of the visible tab's list.
     */
    LinearLayout height_layout;

    /**
     * Latest successful menu reply. initData, Setdata(boolean) and the tab listener all
     * dereference it, so they must run only after GetMenuData has stored a result.
     */
    MenuData menudate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before InitPopuWindow and initListener because both attach listeners
        // to views found there. fragmentList is filled before GetMenuData so that initData can
        // build the pager adapter from both fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        InitPopuWindow();
        initListener();
        fragmentList.add(newsFragment);
        fragmentList.add(emailFragment);
        GetMenuData(false);//获取菜单数据
        if (isGetVersion){
            isGetVersion=false;
            GetVersionn_retrofit();//获取软件是否需要升级
        }
    }
    /**
     * Binds every view field, hides both header variants until the menu reply decides which one
     * shows, and connects pull-to-refresh to onRefresh.
     */
    private void initView() {
        //Toolbar相关设置
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");//不显示标题
        setSupportActionBar(toolbar);//将Toolbar设置为ActionBar
        linear_binded = (LinearLayout) findViewById(R.id.linear_binded);
        linear_unbind = (LinearLayout) findViewById(R.id.linear_unbind);
        bind = (TextView) findViewById(R.id.bind);
        back = (ImageView) findViewById(R.id.backview);
        viewpager = (ViewPager) findViewById(R.id.viewpager_tablayout);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        gridview1 = (MyGridView) findViewById(R.id.grid1);
        gridview2 = (MyGridView) findViewById(R.id.grid2);
        moreview = (ImageView) findViewById(R.id.moreview);
        unbinding = (TextView) findViewById(R.id.unbinding);
        name = (TextView) findViewById(R.id.name);
        department = (TextView) findViewById(R.id.department);
        positionName = (TextView) findViewById(R.id.position);
        left_btn= (ImageView)findViewById(R.id.left_btn);
        height_layout = (LinearLayout) findViewById(R.id.height_layout);
        more_btn = (TextView) findViewById(R.id.more_btn);

        linear_binded.setVisibility(View.GONE);
        linear_unbind.setVisibility(View.GONE);

        fragment_layout = (LinearLayout)findViewById(R.id.fragment_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.ablue));//进度条颜色
    }
    //Toolbar事件
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //通过MenuInflater将menu文件夹下的toolbar.xml转化为menu对象，并添加到toolbar上
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's "more" item toggles the same popup that moreview opens, anchored under the
        // toolbar.
        switch (item.getItemId()) {
            case R.id.more:
                if (morePopu.isShowing()) {
                    morePopu.dismiss();
                } else {
                    morePopu.showAsDropDown(toolbar, 0, 0);
                }
                break;
        }

        // Returns true for every item, so the click is treated as handled even for ids not matched
        // above.
        return true;
    }

    @Override
    public void onRefresh() {
        // Passes true so the swipe spinner, not the modal loading dialog, marks the fetch;
        // hideLoading later stops the matching indicator.
        GetMenuData(true);
    }

    /**
     * Builds a shortcut tile with a name and link only; the number stays unset.
     */
    private MenuListinfo Setdata(String name, String link) {
        MenuListinfo m1 = new MenuListinfo();
        m1.setName(name);
        m1.setLink(link);
        return m1;
    }

    private MenuListinfo Setdata(String name, String link, String number) {
        MenuListinfo m1 = new MenuListinfo();
        m1.setName(name);
        m1.setLink(link);
        m1.setNumber(number);
        return m1;
    }
    /**
     * Turns one count list from the server into a tile: element 0 is the number and element 1 is
     * the link. For example, ["12", "u"] gives number "12" with link "u"; ["5"] gives number "5"
     * with link ""; and a null or empty list gives "0" for both. Values that application.IsNotNull
     * rejects fall back the same way.
     */
    private void SetData(String name, List<String> list) {
        if (list != null && list.size() > 0) {
            panStrings.add(Setdata(name, list.size() > 1 && application.IsNotNull(list.get(1)) ? list.get(1) : "",
                    application.IsNotNull(list.get(0)) ? list.get(0) : "0"));
        } else {
            panStrings.add(Setdata(name, "0",
                    "0"));
        }
    }
    /**
     * Rebuilds the bound-state data from menudate. That covers eight count tiles, seven shortcut
     * tiles with their icons, the tab titles and the "more" URL, after which the lists are pushed
     * to the adapters and fragments. The first call, while pagerAdapter is null, creates the tabs
     * and pager; later calls only refill the existing fragments.
     */
    private void initData() {
        // Every list is cleared in place, not replaced, so the adapters that already hold these
        // lists see the new contents after ReloadData.
        if (panStrings != null) {
            panStrings.clear();
        } else {
            panStrings = new ArrayList<>();
        }
        if (labelStrings != null) {
            labelStrings.clear();
        } else {
            labelStrings = new ArrayList<>();
        }
        if (imageList != null) {
            imageList.clear();
        } else {
            imageList = new ArrayList<>();
        }
        if (titleList != null) {
            titleList.clear();
        } else {
            titleList = new ArrayList<>();
        }

        SetData("公盘", menudate.getT().getCountDetail().getPublicPropertyCount());
        SetData("私盘", menudate.getT().getCountDetail().getPrivyPropertyCount());
        SetData("特盘", menudate.getT().getCountDetail().getSpecialPropertyCount());
        SetData("封盘", menudate.getT().getCountDetail().getClosedPropertyCount());
        SetData("责任盘", menudate.getT().getCountDetail().getDutyPropertyCount());
        SetData("公客", menudate.getT().getCountDetail().getPublicCustomerCount());
        SetData("私客", menudate.getT().getCountDetail().getPrivyCustomerCount());
        SetData("交易中", menudate.getT().getCountDetail().getTransactionCount());

        // Link keys are looked up by name in the server's link map; a key missing from the map
        // gives a null link for that tile.
        labelStrings.add(Setdata("房源", menudate.getT().getLink().get("houseInfoList")));
        labelStrings.add(Setdata("客源", menudate.getT().getLink().get("customerList")));
        labelStrings.add(Setdata("带看", menudate.getT().getLink().get("inspectionList")));
        labelStrings.add(Setdata("交易", menudate.getT().getLink().get("transactionList")));
        labelStrings.add(Setdata("业绩", menudate.getT().getLink().get("performance")));

        labelStrings.add(Setdata("考勤签到",menudate.getT().getLink().get("signCheck")));
        labelStrings.add(Setdata("巧房+",menudate.getT().getLink().get("qfBao")));


        // Icons are added in the same order as the seven labels above, since LabelAdapter pairs
        // them by position.
        imageList.add(R.drawable.fangyuan2);
        imageList.add(R.drawable.keyuan2);
        imageList.add(R.drawable.daikan2);
        imageList.add(R.drawable.jiaoyi2);
        imageList.add(R.drawable.yeji2);
        imageList.add(R.drawable.kaoqinqiandao2);
        imageList.add(R.drawable.qiaofangjia2);
        // Restores the "more" URL for the tab kept in SelectType, since a reload may bring new
        // links.
        if (1 == SelectType) {
            LoadingMoreUrl = menudate.getT().getLink().get("newList");
        } else {
            LoadingMoreUrl = menudate.getT().getLink().get("intelligenceList");
        }
        titleList.add("新闻公告");
        titleList.add("内部邮件");


        // A null pagerAdapter means the pager has never been built: the fragments get their data
        // through argument Bundles (Setdata(false)) and the tabs are created. Otherwise the
        // fragments already exist and receive fresh data through their setter methods with true.
        if (pagerAdapter == null) {
            Setdata(false);//是初始化，还是重新填充数据
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
            tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
            viewpager.setAdapter(pagerAdapter);
            // 设置Tablayout的Tab显示ViewPager的适配器中的getPageTitle函数获取到的标题
            tabLayout.setupWithViewPager(viewpager);
            // The tab listener reads menudate on each selection, so it always uses the links of
            // the most recent reply, not those present when it was attached.
            tabLayout.setTabsFromPagerAdapter(pagerAdapter);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0://新闻公告
                            SelectType = 1;
                            LoadingMoreUrl = menudate.getT().getLink().get("newList");
                            // Resizes the pager area to the newly shown list, since news and mail
                            // lists can hold different numbers of rows.
                            SetHeight(getHeight(newsFragment.getListView()));
                            break;
                        case 1://内部邮件
                            SelectType = 2;
                            LoadingMoreUrl = menudate.getT().getLink().get("intelligenceList");
                            SetHeight(getHeight(emailFragment.getListView()));
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            // Missing list or detail links are replaced by "0" before reaching the fragments, the
            // same substitution Setdata(boolean) applies to the argument Bundles.
            newsFragment.SetNewsFragment(menudate.getT().getNewsInfo(), application.IsNotNull(menudate.getT().getLink().get("newList")) ? menudate.getT().getLink().get("newList") : "0",
                    application.IsNotNull(menudate.getT().getLink().get("newsDetail")) ? menudate.getT().getLink().get("newsDetail") : "0", true);
            emailFragment.SetEmailFragment(menudate.getT().getMessageInfo(), application.IsNotNull(menudate.getT().getLink().get("intelligenceList")) ? menudate.getT().getLink().get("intelligenceList") : "0",
                    application.IsNotNull(menudate.getT().getLink().get("intelligenceDetail")) ? menudate.getT().getLink().get("intelligenceDetail") : "0", true);
            if (1 == SelectType) {
                SetHeight(getHeight(newsFragment.getListView()));
            } else {
                SetHeight(getHeight(emailFragment.getListView()));
            }
        }
        // Adapters are created once and then reloaded, so the grids keep their adapter across
        // refreshes.
        if (panAdapter != null) {
            panAdapter.ReloadData(panStrings);
        } else {
            panAdapter = new PanAdapter(panStrings);
            gridview1.setAdapter(panAdapter);
        }
        if (labelAdapter != null) {
            labelAdapter.ReloadData(labelStrings);
        } else {
            labelAdapter = new LabelAdapter(labelStrings, imageList);
            gridview2.setAdapter(labelAdapter);
        }
        // Runs after the fragment data is updated so the measured height reflects the new rows.
        if (1 == SelectType) {
            SetHeight(getHeight(newsFragment.getListView()));
        } else {
            SetHeight(getHeight(emailFragment.getListView()));
        }
    }
    /**
     * Returns the sum of all row heights of listView's adapter, or 0 when it has no adapter. Each
     * row is inflated with no recycled view and measured with a 0 spec, which is MeasureSpec
     * UNSPECIFIED, so a row reports its natural height. Three rows of 120 px give 360.
     */
    private int getHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter == null) {
            // pre-condition
            return totalHeight;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }
    /**
     * Shows the unbound header and puts the seven shortcut labels back with empty links and the
     * alternate greyed icons. The count tiles and pager are left alone, and callers hide them.
     */
    private void HindData() {
        linear_unbind.setVisibility(View.VISIBLE);
        linear_binded.setVisibility(View.GONE);
        if (labelStrings != null) {
            labelStrings.clear();
        } else {
            labelStrings = new ArrayList<>();
        }

        if (imageList != null) {
            imageList.clear();
        } else {
            imageList = new ArrayList<>();
        }
        labelStrings.add(Setdata("房源", ""));
        labelStrings.add(Setdata("客源", ""));
        labelStrings.add(Setdata("带看", ""));
        labelStrings.add(Setdata("交易", ""));
        labelStrings.add(Setdata("业绩", ""));

        labelStrings.add(Setdata("考勤签到",""));
        labelStrings.add(Setdata("巧房+",""));

        // The unbound icon set follows the same order as the seven labels, one drawable per label.
        imageList.add(R.drawable.fangyuan2_);
        imageList.add(R.drawable.keyuan2_);
        imageList.add(R.drawable.daikan2_);
        imageList.add(R.drawable.jiaoyi2_);
        imageList.add(R.drawable.yeji2_);

        imageList.add(R.drawable.kaoqinqiandao2_);
        imageList.add(R.drawable.qiaofangjia2_);

        if (labelAdapter != null) {
            labelAdapter.ReloadData(labelStrings);
        } else {
            labelAdapter = new LabelAdapter(labelStrings, imageList);
            gridview2.setAdapter(labelAdapter);
        }
    }
    /**
     * Sets height_layout to a fixed pixel height, normally a getHeight result, with full parent
     * width.
     */
    private void SetHeight(int size) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);                            //创建LinearLayout.LayoutParams 对象，来设置列表区域的高度
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = size;
        height_layout.setLayoutParams(params);

    }
    /**
     * Writes the news and mail data into each fragment's arguments, reusing an existing Bundle or
     * attaching a new one. Links absent from menudate become "0". The type flag passes through to
     * the fragments unchanged under the key "type".
     */
    private void Setdata(boolean type) {
        Bundle bundleNews;
        if (newsFragment.getArguments() != null) {
            bundleNews = newsFragment.getArguments();
        } else {
            bundleNews = new Bundle();
            newsFragment.setArguments(bundleNews);
        }
        bundleNews.putSerializable("NewsInfo", menudate.getT().getNewsInfo());
        bundleNews.putString("newList", application.IsNotNull(menudate.getT().getLink().get("newList")) ? menudate.getT().getLink().get("newList") : "0");
        bundleNews.putString("newsDetail", application.IsNotNull(menudate.getT().getLink().get("newsDetail")) ? menudate.getT().getLink().get("newsDetail") : "0");
        bundleNews.putBoolean("type", type);

        Bundle bundleEmail;
        if (emailFragment.getArguments() != null) {
            bundleEmail = emailFragment.getArguments();
        } else {
            bundleEmail = new Bundle();
            emailFragment.setArguments(bundleEmail);
        }
        bundleEmail.putSerializable("MessageInfo", menudate.getT().getMessageInfo());
        bundleEmail.putString("intelligenceList", application.IsNotNull(menudate.getT().getLink().get("intelligenceList")) ? menudate.getT().getLink().get("intelligenceList") : "0");
        bundleEmail.putString("intelligenceDetail", application.IsNotNull(menudate.getT().getLink().get("intelligenceDetail")) ? menudate.getT().getLink().get("intelligenceDetail") : "0");
        bundleEmail.putBoolean("type", type);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered in onDestroy; it reacts only
        // to DownloadManager completion broadcasts.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);//监听广播
        registerReceiver(DownLoadCompleteReceiver, intentFilter);
        // Refetches the menu once after returning from a screen that set IsReload, such as binding
        // by QR scan or the web page.
        if(IsReload){
            IsReload=false;
            GetMenuData(false);//获取菜单数据
        }
    }
    /**
     * Builds the full-screen "more" popup. Any tap on its background or the back key closes it,
     * and its four entries reload the menu, exit the process, just close, or open sign-check after
     * the phone-state permission check with code 106.
     */
    public void InitPopuWindow() {
        view = LayoutInflater.from(this).inflate(R.layout.morep, null);
        morePopu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        morePopu.setFocusable(true);
        morePopu.setOutsideTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup, and returning false still lets the event propagate.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    morePopu.dismiss();
                    return false;
                } else {
                    return false;
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopu.dismiss();
            }
        });
        TextView textview1 = (TextView) view
                .findViewById(R.id.textview1);
        TextView textview2 = (TextView) view
                .findViewById(R.id.textview2);
        TextView textview3 = (TextView) view
                .findViewById(R.id.textview3);
        TextView textview4 = (TextView) view
                .findViewById(R.id.textview4);

        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopu.dismiss();
                GetMenuData(false);//获取菜单数据
            }
        });
        textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopu.dismiss();
                // Ends the whole process at once rather than finishing only this activity.
                System.exit(0);
            }
        });
        textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopu.dismiss();
            }
        });
        textview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopu.dismiss();//去签到

                // Code 106 ties this request to the sign-check branch in
                // onRequestPermissionsResult when the permission is not yet granted.
                if (application.GetPermissionStatus(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 106)) {
                    startActivity(new Intent(MainActivity.this, SignCheckActivity.class));
                }
            }
        });
    }
    private void initListener() {
        // Both back and left_btn finish this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreview toggles the same popup as the toolbar item, anchored under moreview
                // instead.
                if (morePopu.isShowing()) {
                    morePopu.dismiss();
                } else {
                    morePopu.showAsDropDown(moreview, 0, 0);
                }
            }
        });
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到web
                if(application.GetPermissionStatus(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 105)){
                    IsReload=true;
                    Intent info = new Intent(MainActivity.this, WebViewActivity.class);
                    info.putExtra("URL", LoadingMoreUrl);
                    startActivity(info);
                }

            }
        });
        unbinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding needs a confirmation first. Then the phone-state permission is checked
                // with code 102, because unbind_Retrofit sends the device id.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(MainActivity.this.getString(R.string.home_unbind));
                builder.setTitle(MainActivity.this.getString(R.string.qf_tips));
                builder.setPositiveButton(MainActivity.this.getString(R.string.qf_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (application.GetPermissionStatus(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 102)) {
                                    unbind_Retrofit();
                                }
                            }
                        });
                builder.setNegativeButton(MainActivity.this.getString(R.string.qf_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsReload is set before the permission check, so the menu reloads on return
                // whether the scanner opens now or after a later grant with code 103.
                IsReload=true;
                if (application.GetPermissionStatus(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 103)) {
                    startActivity(new Intent(MainActivity.this, CaptureActivity.class));
                }
            }
        });
    }

    /**
     * Sends an unbind request for this device id behind a modal loading dialog that closes itself
     * after 60 s. A success reply switches the screen to the unbound layout.
     */
    private void unbind_Retrofit() {
        Loading.showDialogForLoading(this, "加载中...", false, true, 60000);
        BindDataProvider bindDataProvider = new BindDataProvider();
        bindDataProvider.unBind(application.GetDeviceId(this), new DataProvider<String>() {
            @Override
            public void dataSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    Loading.hideDialogForLoading();
                    LogUtils.v(TAG, "数据为空");
                } else {
                    Loading.hideDialogForLoading();
                    LogUtils.v("获取", result);
                    // The reply counts as success when it equals "success" or contains it after
                    // the first character: {"msg":"success"} passes through indexOf. A reply that
                    // merely starts with "success" followed by more text gives index 0 and is not
                    // accepted.
                    if ("success".equals(result) || result.indexOf("success") > 0) {
                        LogUtils.v(TAG, "获取成功");
                        // Mirrors the unbound branch of GetMenuData, and additionally hides the
                        // pager area and the "more" button.
                        gridview1.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                        gridview2.setVisibility(View.VISIBLE);
                        height_layout.setVisibility(View.GONE);
                        more_btn.setVisibility(View.GONE);
                        HindData();//隐藏数据
                        application.T("解绑成功");
                    } else {
                        LogUtils.v(TAG, "获取失败");
                    }
                }
            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                Loading.hideDialogForLoading();
                application.T("解绑失败");
            }
        });

    }

    /**
     * Asks the server for the newest version of this app type and compares it with the installed
     * versionCode. When the server is newer, its status picks the outcome: "0" means no prompt,
     * "1" an optional upgrade popup and "2" a forced one.
     */
    private void GetVersionn_retrofit() {
        ServerInfoDataProvider infoDataProvider = new ServerInfoDataProvider();
        infoDataProvider.getVersion(UriUtils.type, new DataProvider<GetVersion>() {
            @Override
            public void dataSuccess(GetVersion result) {
                LogUtils.v(TAG, "获取成功11");
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int versionCode = info.versionCode;//当前版本
                    String versionName = info.versionName;
                    if (result.getT() != null) {
                        // The server version is parsed as a double and compared with the integer
                        // versionCode, so for example "23" against an installed 22 counts as
                        // newer. A non-numeric version throws NumberFormatException, which the
                        // catch below does not cover.
                        if (Double.valueOf(result.getT().getVersion()) > versionCode) {
                            String description = result.getT().getDescription();
                            String url = result.getT().getUrl();
                            LogUtils.v(TAG, "url:" + url);
                            String status = result.getT().getStatus();
                            if ("0".equals(status)) {
                                LogUtils.v(TAG, "后台配置：无需更新");
                            } else if ("1".equals(status)) {
                                LogUtils.v(TAG, "后台配置：可升级。");
                                popu(description, url, 1);
                            } else if ("2".equals(status)) {
                                LogUtils.v(TAG, "后台配置：强制升级。");
                                popu(description, url, 2);
                            } else {
                                LogUtils.v(TAG, "后台配置：其他类型，前端暂未设置");
                            }
                        } else {
                            LogUtils.v(TAG, "当前版本已是最新");
                        }
                    } else {
                        Log.v(TAG, "版本信息获取为空");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                Log.v(TAG, "获取版本信息失败：" + errorInfo.message);
            }
        });
    }

    /**
     * Queues the APK download to the app's external Downloads directory under a name made of the
     * current time in milliseconds plus "qf". It stores the download id for the polling handler
     * and starts polling right away with message 101.
     */
    private void DownLoadApk(String url) {
        downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE); //设置下载时通知的可见性
        request.setTitle("版本更新"); //设置通知栏显示的标题
        request.setDescription("正在更新...");  //设置通知栏显示标题下方的描述
        request.setAllowedOverRoaming(false); //设置漫游状态下是否可以下载
        request.allowScanningByMediaScanner();  //表示允许MediaScanner扫描到这个文件
        request.setVisibleInDownloadsUi(true); //设置下载完成是否在通知栏和下载管理中可见
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + "qf");
        id = downManager.enqueue(request);
        // Cleared by the completion receiver, which stops the 100 ms re-posting in the handler.
        IsDownLoading = true;//每一百毫秒更新一次进度
        handler.sendEmptyMessage(101);
    }

    /*
                监听广播  =>  下载
     */
    DownloadManager downManager;
    /**
     * Download id shared by DownLoadApk, the polling handler and the completion receiver, which
     * overwrites it with the id from the broadcast.
     */
    long id;
    private boolean IsDownLoading = true;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
                    Cursor c = downManager.query(query);
                    // No row means the download was removed or cancelled; the loop ends without
                    // re-posting.
                    if (!c.moveToFirst()) {//下载已取消或删除，停止查询
                        c.close();
                        break;
                    }
                    int date1 = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int date2 = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    c.close();
                    LogUtils.v(TAG, "当前下载大小：" + date1);
                    LogUtils.v(TAG, "下载总大小：" + date2);
                    // The product is computed as a long before dividing, so large byte counts
                    // cannot overflow int. For example, 3,500,000 of 7,000,000 bytes gives 50.
                    int bai = (int) (date1 * 100L / date2);
                    LogUtils.v(TAG, "进度：" + bai + "%");
                    // Both views belong to the upgrade popup and stay null until popu has run.
                    if (down_SeekBar != null) {
                        down_SeekBar.setProgress(bai);
                    }
                    if (pr_content != null) {
                        pr_content.setText(date1 + " / " + date2 + " B  " + bai + "%");
                    }
                    if (IsDownLoading) {
                        Message message = handler.obtainMessage(101);
                        handler.sendMessageDelayed(message, 100);
                    }
                    break;
            }
        }
    };
    /**
     * On download completion it stops the progress loop, closes the upgrade popup and hands the
     * file to the package installer using the APK MIME type.
     */
    private BroadcastReceiver DownLoadCompleteReceiver = new BroadcastReceiver() {//接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {//下载完成
                // The id defaults to -1 when the broadcast carries none.
                id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                IsDownLoading = false;
                LogUtils.v(TAG, "编号：" + id + "的下载任务已经完成！");
                if (null != popu_phone) {//弹窗
                    popu_phone.dismiss();
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri downloadFileUri = downManager.getUriForDownloadedFile(id);
                if (downloadFileUri == null) {
                    application.T("没有找到该安装包，请稍后再试");
                } else {
                    install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                    // NEW_TASK is added because the installer is started from the receiver's
                    // Context.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                }
            } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                LogUtils.v(TAG, "别瞎点！！！");
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onResume. Removing pending 101 messages stops the handler
        // from querying after the activity is gone.
        unregisterReceiver(DownLoadCompleteReceiver);//广播回收
        handler.removeMessages(101);//停止查询下载进度
        super.onDestroy();
    }
    /**
     * Formats a numeric string with at most two decimals and no trailing zeros. "3.14159" gives
     * "3.14", "2.50" gives "2.5", and empty, null or unparsable input gives "0".
     */
    public String Drop2(String number) {
        DecimalFormat df = new DecimalFormat("0.##");
        try {
            double b = Double.valueOf(TextUtils.isEmpty(number) ? "0" : number);
            return df.format(b);
        } catch (NumberFormatException e) {
            return df.format(0);
        } catch (Exception e) {
            return df.format(0);
        }
    }

    /**
     * Shows the upgrade popup with the server's description. Type 1 offers "忽略" to close it, while
     * type 2 offers "退出", which ends the process, so the user cannot continue without upgrading.
     * Confirming swaps the buttons for the progress area and starts the download from url.
     */
    public void popu(String content, final String url, final int type) {//1-不，2-强制
        view3 = LayoutInflater.from(this).inflate(R.layout.version_popu, null);
        popu_phone = new PopupWindow(view3, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popu_phone.setFocusable(true);
        popu_phone.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popu_phone.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popu_phone.showAtLocation(view3, Gravity.CENTER, 0, 0);
        popu_phone.showAsDropDown(view3, 0, 0);
        popu_phone.setFocusable(true);
        popu_phone.setOutsideTouchable(true);
        view3.setFocusable(true);
        view3.setFocusableInTouchMode(true);
        view3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return false;
                }
            }
        });
        // An empty click listener consumes taps on the popup's background, so they do nothing.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView version_content = (TextView) view3.findViewById(R.id.version_content);
        version_content.setText(content);
        final TextView cancel = (TextView) view3.findViewById(R.id.cancel);
        final TextView shuer = (TextView) view3.findViewById(R.id.shuer);
        final LinearLayout btn_layout = (LinearLayout) view3.findViewById(R.id.btn_layout);
        final LinearLayout down_loading_layout = (LinearLayout) view3.findViewById(R.id.down_loading_layout);
        // Assigned to fields so the download handler can update this popup's progress views.
        down_SeekBar = (SeekBar) view3.findViewById(R.id.down_SeekBar);
        pr_content = (TextView) view3.findViewById(R.id.pr_content);
        //更新(1-不，2-强制)
        if (1 == type) {
            cancel.setText("忽略");
            shuer.setText("升级");
        } else {
            cancel.setText("退出");
            shuer.setText("立即升级");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    popu_phone.dismiss();
                } else {
                    System.exit(0);
                }
            }
        });
        shuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_layout.setVisibility(View.GONE);
                down_loading_layout.setVisibility(View.VISIBLE);
                DownLoadApk(url);
            }
        });
    }

    /**
     * Closes whichever indicator GetMenuData opened: the modal dialog for a normal load, or the
     * swipe spinner for a pull-to-refresh.
     */
    private void hideLoading(boolean isRefresh) {
        if (!isRefresh) {
            Loading.hideDialogForLoading();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches the menu for this device's id and switches the screen to the bound or unbound
     * layout. The fetch needs the phone-state permission. Without it the indicator closes at once,
     * and a later grant under code 110 calls this method again with isRefresh false.
     */
    private void GetMenuData(final boolean isRefresh) {
        if (!isRefresh) {
            Loading.showDialogForLoading(this, "加载中...", false, true, 60000);
        }
        QiaofangDataProvier qiaofangDataProvier = new QiaofangDataProvier();
        if(application.GetPermissionStatus(this, new String[]{ Manifest.permission.READ_PHONE_STATE}, 110)){
            String deviceId = application.GetDeviceId(this);
            qiaofangDataProvier.getMenuData(deviceId, new DataProvider<MenuData>() {
                @Override
                public void dataSuccess(MenuData result) {
                    hideLoading(isRefresh);
                    // A null result leaves the screen as it was, apart from closing the indicator.
                    if (result != null) {
                        menudate = result;
                        LogUtils.v(TAG, "获取成功----标定状态标识:" + menudate.getStatus());
                        // Status 1 means this device is bound to a person. Any other status, and
                        // any request error below, shows the unbound layout.
                        if (1 == menudate.getStatus()) {
                            LogUtils.v(TAG, "已绑定");
                            name.setText(menudate.getT().getPerson().getName());
                            department.setText(menudate.getT().getPerson().getDeptName());
                            positionName.setText(menudate.getT().getPerson().getPositionName());
                            gridview1.setVisibility(View.VISIBLE);
                            gridview2.setVisibility(View.VISIBLE);
                            more_btn.setVisibility(View.VISIBLE);

                            tabLayout.setVisibility(View.VISIBLE);
                            height_layout.setVisibility(View.VISIBLE);
                            linear_unbind.setVisibility(View.GONE);
                            linear_binded.setVisibility(View.VISIBLE);
                            fragment_layout.setVisibility(View.VISIBLE);
                            // menudate is assigned before initData, which reads only that field.
                            initData();
                        } else {
                            LogUtils.v(TAG, "未绑定");
                            gridview1.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                            gridview2.setVisibility(View.VISIBLE);
                            fragment_layout.setVisibility(View.GONE);
                            HindData();//隐藏数据
                        }
                    }
                }

                @Override
                public void dataError(ErrorInfo errorInfo) {
                    hideLoading(isRefresh);
                    gridview1.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    gridview2.setVisibility(View.VISIBLE);
                    fragment_layout.setVisibility(View.GONE);
                    HindData();//隐藏数据
                }
            });
        } else {
            hideLoading(isRefresh);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the codes this screen issues are handled; others go straight to the superclass.
        // Denied permissions are collected, and the action resumes only when none was denied.
        if (102 == requestCode || 103 == requestCode||104 == requestCode||105 == requestCode||106 == requestCode||110 == requestCode) {
            List<String> permissionList = new ArrayList<String>();
            for (int i = 0; i < grantResults.length; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size() == 0) {
                if (102 == requestCode) {
                    unbind_Retrofit();//电话同意
                } else if (103 == requestCode) {
                    startActivity(new Intent(MainActivity.this, CaptureActivity.class));//摄像头同意
                }else if (104 == requestCode) {
                    GetMenuData(false);//获取菜单数据
                }else if (106 == requestCode) {
                    startActivity(new Intent(MainActivity.this, SignCheckActivity.class));
                }else if (110 == requestCode) {
                    GetMenuData(false);//获取菜单数据
                }
                else {
                        Intent info = new Intent(MainActivity.this, WebViewActivity.class);//电话权限同意
                        info.putExtra("URL", LoadingMoreUrl);
                        startActivity(info);
                }
            } else {//权限被拒绝
                // At least one permission was denied, so it is either requested again or sent to
                // app settings.
                openCertainPermission(permissionList, grantResults, requestCode);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * For each denied permission whose rationale should not be shown, the app settings page opens
     * with the SETTING_ code that matches requestCode. For the others, all denied permissions are
     * requested again under the same code. Code 104 has no settings mapping here, so for it only
     * the re-request path does anything.
     */
    private void openCertainPermission(List<String> permissionList, int[] grantResults, int requestCode) {
        for (int i = 0; i < permissionList.size(); i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissionList.get(i))) {
                    //不再弹出申请框时，跳转到应用设置页
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    if (requestCode == 102) {
                        startActivityForResult(intent, SETTING_UNBIND);
                    } else if (requestCode == 103) {
                        startActivityForResult(intent, SETTING_BIND);
                    }else if (requestCode == 105) {
                        startActivityForResult(intent, SETTING_MORE);
                    }else if (requestCode == 106) {
                        startActivityForResult(intent, SETTING_LOCATION);
                    }else if (requestCode==110){
                        startActivityForResult(intent, SETTING_ISBIND);
                    }
                } else {
                    //再次申请被拒绝的权限
                    String[] arrs = new String[permissionList.size()];
                    for (int j = 0; j < permissionList.size(); j++) {
                        arrs[j] = permissionList.get(j);
                    }
                    application.GetPermissionStatus(this, arrs, requestCode);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (QfUtils.doubleClickQuitApp(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CANCELED is acted on, which is what returning from the app settings page
        // delivers. Each SETTING_ code repeats its original permission check and, if granted, the
        // action it guarded.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == SETTING_UNBIND) {//解绑后,申请权限
                if (application.GetPermissionStatus(this, new String[]{ Manifest.permission.READ_PHONE_STATE}, 102)) {
                    unbind_Retrofit();
                }
            } else if (requestCode == SETTING_BIND) {//绑定后,申请权限
                // IsReload is set again, as in the bind click handler, so the menu reloads after
                // the scanner returns.
                IsReload=true;
                if (application.GetPermissionStatus(this, new String[]{Manifest.permission.CAMERA}, 103)) {
                    startActivity(new Intent(MainActivity.this, CaptureActivity.class));
                }
            }else if (requestCode == SETTING_MORE) {
                if( application.GetPermissionStatus(this, new String[]{ Manifest.permission.READ_PHONE_STATE}, 105)){
                    IsReload=true;
                    Intent info = new Intent(MainActivity.this, WebViewActivity.class);
                    info.putExtra("URL", LoadingMoreUrl);
                    startActivity(info);
                }

            }else if (requestCode == SETTING_ISBIND) {
                GetMenuData(false);//获取菜单数据
            }
            else if (requestCode == SETTING_LOCATION) {
                if(application.GetPermissionStatus(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 106)){//去签到
                    startActivity(new Intent(MainActivity.this, SignCheckActivity.class));
                }
            }
        }
    }
}
