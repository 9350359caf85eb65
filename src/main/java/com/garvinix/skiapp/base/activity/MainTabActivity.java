/*
 * Hosts five tab fragments in one container and switches them with hide and show rather than
 * replace, so a fragment that has been added stays added. After recreation, onCreate finds the
 * fragments by tag and reads back the visible tag. initData then builds the fragment list in a
 * fixed order and either shows the saved fragment or adds the home one. onCheckedChanged adds
 * every other fragment the first time its tab is chosen, and curIndex tracks which list entry is
 * shown. MyService is started on create and stopped on destroy, and leaving the app takes two back
 * presses within two seconds.
 */
package com.garvinix.skiapp.base.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.fragment.BaseFragment;
import com.garvinix.skiapp.base.fragment.DataFragment;
import com.garvinix.skiapp.base.fragment.HomeFragment;
import com.garvinix.skiapp.base.fragment.MineFragment;
import com.garvinix.skiapp.base.fragment.RankFragment;
import com.garvinix.skiapp.base.fragment.VideoFragment;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.module.home.service.MyService;
import com.garvinix.skiapp.module.pub.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    private final static String HOME_FRAGMENT = "homeFragment",RANK_FRAGMENT = "rankFragment",VIDEO_FRAGMENT = "videoFragment",
            DATA_FRAGMENT = "dataFragment",MINE_FRAGMENT = "mineFragment";
    public static BluetoothDevice device;

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Position in fragmentList of the fragment now shown, from 0 for home to 4 for mine; it is
     * saved and restored with the instance state.
     */
    private int curIndex = 0;
    /**
     * Tag of the fragment that was visible when state was saved, or empty on a fresh start;
     * initData uses it to choose between restoring and adding home.
     */
    private String showFragment = "";
    private HomeFragment homeFragment;
    private RankFragment rankFragment;
    private VideoFragment videoFragment;
    private DataFragment dataFragment;
    private MineFragment mineFragment;

    private RadioGroup rg;
    /**
     * Static, so the time of the last back press is kept for as long as the process runs, even if
     * the activity is recreated.
     */
    private static long firstExitTime = 0;
    public static int unReadNum = 0;
    public static MainTabActivity instance;

    /**
     * Volatile because the sleeper thread in doubleClick resets it while the UI thread reads it.
     */
    volatile long firstClickTime = 0;
    long secondClickTime = 0;
    InputMethodManager imm;
    private TextView tv_unread;

    @Override
    public void initTitle() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // Reusing the fragments the FragmentManager restored under these tags keeps initData from
        // making second copies of them.
        if(savedInstanceState!=null){
            FragmentManager fm = this.getSupportFragmentManager();
            homeFragment = (HomeFragment) fm.findFragmentByTag(HOME_FRAGMENT);
            rankFragment = (RankFragment) fm.findFragmentByTag(RANK_FRAGMENT);
            videoFragment = (VideoFragment) fm.findFragmentByTag(VIDEO_FRAGMENT);
            dataFragment = (DataFragment) fm.findFragmentByTag(DATA_FRAGMENT);
            mineFragment = (MineFragment) fm.findFragmentByTag(MINE_FRAGMENT);
            showFragment = savedInstanceState.getString("showFragment");
            curIndex = savedInstanceState.getInt("curIndex");
        }
        initView();
        initData();
        setListener();
        startService(new Intent(this, MyService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the startService call in onCreate, so the service lives only as long as this
        // activity.
        stopService(new Intent(this,MyService.class));
    }

    /**隐藏键盘*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so tapping empty space hides the
        // keyboard.
        hideImm();
        return super.onTouchEvent(event);
    }

    @Override
    public void initView() {
        homeTabButton = findViewById(R.id.tab_sy);
        videoTabButton = findViewById(R.id.tab_sp);
        rg = findViewById(R.id.tabs_rg);
        tv_unread = findViewById(R.id.tv_unread);
        // Puts the unread label at 1.6 tab widths with five equal tabs; for example, a width of
        // 1080 gives 216 * 1.6 = 345.6, cast to 345.
        int vw = (int) (AppUtil.getScreenWidth(this)/5 * 1.6);
        PublicUtil.setLayoutX(tv_unread,vw);
        videoTabButton.setVisibility(View.GONE);
        // A click fires even when the tab is already checked, which the radio group's
        // checked-change callback does not, so tapping the current home tab scrolls it back to the
        // top.
        homeTabButton.setOnClickListener((new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(homeFragment!=null)
                homeFragment.setScrollViewTop();
            }
        }));
        videoTabButton.setOnClickListener((new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(videoFragment!=null)
                    videoFragment.setScrollViewTop();
            }
        }));
    }

    @Override
    public void initData() {
        // Static handle to the activity that most recently ran initData.
        instance = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(homeFragment==null)
        homeFragment = new HomeFragment();
        if(rankFragment==null)
        rankFragment = new RankFragment();
        if(videoFragment==null)
            videoFragment = new VideoFragment();
        if(dataFragment==null)
            dataFragment = new DataFragment();
        if(mineFragment==null)
            mineFragment = new MineFragment();
        // The list order must match the curIndex values set in onCheckedChanged (home 0, rank 1,
        // video 2, data 3, mine 4), because curIndex indexes this list.
        fragmentList.add(homeFragment);
        fragmentList.add(rankFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(dataFragment);
        fragmentList.add(mineFragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On restore every fragment is hidden first, so only the one saved as visible is shown,
        // and the transaction is committed in the matching branch.
        if(showFragment!=null&&!"".equals(showFragment)){
            for(Fragment f:fragmentList){
                ft.hide(f);
            }
            if(showFragment.equals(HOME_FRAGMENT))
                ft.show(homeFragment).commit();
            else if(showFragment.equals(RANK_FRAGMENT))
                ft.show(rankFragment).commit();
            else if(showFragment.equals(VIDEO_FRAGMENT))
                ft.show(videoFragment).commit();
            else if(showFragment.equals(DATA_FRAGMENT))
                ft.show(dataFragment).commit();
            else if(showFragment.equals(MINE_FRAGMENT))
                ft.show(mineFragment).commit();
        }else {
            // On a fresh start only home is added; each other fragment is added by
            // onCheckedChanged when its tab is first selected.
            ft.add(R.id.realtabcontent, homeFragment, HOME_FRAGMENT).commit();
        }
    }

    @Override
    public void setListener() {
        rg.setOnCheckedChangeListener(this);
    }

    RadioButton homeTabButton;
    RadioButton videoTabButton;
    /**
     * Two calls within 500 ms count as a double click. The background thread clears the first
     * timestamp after 500 ms, unless a newer first call replaced it, so that a late second call
     * starts over.
     */
    public void doubleClick(View view){
        if(firstClickTime>0){
            secondClickTime = SystemClock.uptimeMillis();
            if(secondClickTime - firstClickTime<500){
                MyUtil.showLog("222222222222222222");
            }
            // Clearing the timestamp after any second call means the next call begins a new pair.
            firstClickTime = 0;
        }else{
            final long clickTime = SystemClock.uptimeMillis();
            firstClickTime = clickTime;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        // The comparison keeps an older thread from clearing a newer first click
                        // that happened during its sleep.
                        if(firstClickTime==clickTime) firstClickTime = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment fragment;
        String fragmentTag = "";
        // Marks the tab switch in the shared DataModule before any fragment is touched.
        DataModule.getInstance().setTabChanged(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The outgoing fragment's onPause is called by hand because hide alone does not pause it.
        fragmentList.get(curIndex).onPause();
        // curIndex still holds the old tab here, so the fragment being left is hidden before the
        // switch below changes the index.
        ft.hide(fragmentList.get(curIndex));
        switch (checkedId) {
            case R.id.tab_sy:
                curIndex = 0;
                fragment = homeFragment;
                fragmentTag = HOME_FRAGMENT;
                break;
            case R.id.tab_ph:
                curIndex = 1;
                fragment = rankFragment;
                fragmentTag = RANK_FRAGMENT;
                break;
            case R.id.tab_sp:
                curIndex = 2;
                fragment = videoFragment;
                fragmentTag = VIDEO_FRAGMENT;
                break;
            case R.id.tab_sj:
                curIndex = 3;
                fragment = dataFragment;
                fragmentTag = DATA_FRAGMENT;
                break;
            case R.id.tab_wd:
                curIndex = 4;
                fragment = mineFragment;
                fragmentTag = MINE_FRAGMENT;
                break;
            // An unknown id falls back to home, so fragment is always assigned before it is used.
            default:
                curIndex = 0;
                fragment = homeFragment;
                fragmentTag = HOME_FRAGMENT;
                break;
        }
        // A fragment that is already added only needs onResume and show. A new fragment is added
        // under its tag so onCreate can find it again after recreation. For example, going from
        // home to data hides entry 0, sets curIndex to 3, and adds dataFragment on its first
        // selection.
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            ft.add(R.id.realtabcontent, fragment, fragmentTag);
        }
        ft.show(fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // The exit logic runs only when JZVideoPlayer.backPress() returns false.
            if(!JZVideoPlayer.backPress()) {
                long secondTime = System.currentTimeMillis();
                // With firstExitTime starting at 0, the first press always shows the toast. For
                // example, a press at t stores t, a press at t+1500 exits, and a press at t+2500
                // shows the toast again and stores the new time.
                if (secondTime - firstExitTime <= 2000) {
                    MyApplication.exit(true);
                    System.exit(0);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.basic_exit_app), Toast.LENGTH_SHORT).show();
                    firstExitTime = secondTime;
                }
            }
        }
        // Returns false for every key and does not call super.
        return false;
    }

    /**隐藏键盘*/
    public void hideImm() {
        // imm is set in initData, so this must not run before initData.
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
    }

    /**
     * The value is an index into fragmentList, not a view id.
     */
    public int getCurrentTabIndex(){
        return curIndex;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curIndex", curIndex);
        // Only the first visible fragment in this order is recorded. If none is visible, no tag is
        // written, getString returns null on restore, and initData falls back to adding home.
        if(homeFragment.isVisible())
            outState.putString("showFragment",HOME_FRAGMENT);
        else if(rankFragment.isVisible())
            outState.putString("showFragment",RANK_FRAGMENT);
        else if(videoFragment.isVisible())
            outState.putString("showFragment",VIDEO_FRAGMENT);
        else if(dataFragment.isVisible())
            outState.putString("showFragment",DATA_FRAGMENT);
        else if(mineFragment.isVisible())
            outState.putString("showFragment",MINE_FRAGMENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button finishes the activity.
            case android.R.id.home://返回键的id
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

}
