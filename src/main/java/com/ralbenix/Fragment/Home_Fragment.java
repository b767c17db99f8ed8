/*
 * The home tab of a draw-results screen. It shows a notice line from Splash.config, a paging
 * banner built from Splash.guntu_list whose backdrop fades between page colours, a result view
 * (KaiJiangJgView) fed from Splash.kj_info, and a grid of tiles that open other screens. initView
 * wires every view; initSrc sets up pull-to-refresh and may start getKjInfo at once. getKjInfo
 * replaces Splash.kj_info, saves it with a timestamp, drives the view's status and timer, may show
 * a notice pop and calls getConfig when the server's version numbers differ from the saved ones.
 * State is shared through Splash's static fields and the preferences from
 * MyApplication.getlhspf(). The lifecycle methods dereference kj_view, bannerSchedule and
 * mSwipeRefreshView, so initView must have run before them.
 */
package com.ralbenix.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.ralbenix.Dao.Config;
import com.ralbenix.Dao.Info;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Dao.Tongzhi;
import com.ralbenix.Dao.UserMsg;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.ChangeUrlPop;
import com.ralbenix.POP.TongzhiPop;
import com.ralbenix.lhzs.KaijiangActivity;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.MoniActivity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.CheckUrlUtils;
import com.ralbenix.view.KaiJiangJgView;
import com.ralbenix.view.ScheduleBannerViewHolder;
import com.ralbenix.view.SwipeRefreshView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.util.QMUIColorHelper;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// The tiles' screens of other areas are started by class name, so that this tab builds and runs
// before they do; each opens once its Activity is in the build and the manifest.
public class Home_Fragment extends BaseFragment implements View.OnClickListener {


    /**
     * Notice text view. onStart gives it focus, and getKjInfo passes it to every TongzhiPop it
     * builds.
     */
    private TextView laba;
    private SharedPreferences lhspf;
    LinearLayoutCompat linearLayout;
    ChangeUrlPop changeUrlPop;
    private CardView cardView;
    private SwipeRefreshView mSwipeRefreshView;
    private LinearLayout tuku, xuanhao, zoushi, shangbang, moni, paihang,tuijian;
    private ImageView banner_bg;
    private MZBannerView bannerSchedule;
    /**
     * Holds one colour per banner page, in the same order as Splash.guntu_list. The page-scroll
     * listener reads it to blend the backdrop colour.
     */
    private List<Integer> guntu_bgs;
    /**
     * Created in initView. Its timer is started in onStart, in onHiddenChanged and after each
     * status update, and stopped in onStop and when the tab is hidden.
     */
    private KaiJiangJgView kj_view;
    private TextView title,sub_title;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void initView(View mainView) {
        super.initView(mainView);

        laba = (TextView) mainView.findViewById(R.id.labawen);

        // Called before the reads of Splash.config, Splash.guntu_list and Splash.kj_info below.
        Splash.init(getActivity());

        lhspf = getActivity().getSharedPreferences("peizhi", Context.MODE_PRIVATE);
        // The notice row is shown only when a config exists and its text is longer than two
        // characters, so "ab" stays hidden. Otherwise the row keeps the visibility set in the
        // layout.
        if (Splash.config!=null&&Splash.config.getLaba()!=null&&Splash.config.getLaba().length()>2){
            laba.setText(Splash.config.getLaba());
            ((LinearLayout)mainView.findViewById(R.id.laba_linear)).setVisibility(View.VISIBLE);
        }

        // Must run here because onResume and onPause call methods on bannerSchedule without a null
        // check.
        initBinner(mainView);
        
        RelativeLayout kj_jg_lay = (RelativeLayout) mainView.findViewById(R.id.kj_jg_lay);
        // The view is built first so that any fetch started by initSrc finds kj_view set when its
        // callback arrives. setKj may receive null when no result has been cached yet.
        kj_view=new KaiJiangJgView(this);
        kj_jg_lay.addView(kj_view.getView());
        initSrc();
        kj_view.setKj(Splash.kj_info);

        cardView = (CardView) mainView.findViewById(R.id.cardview);
        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        tuku = (LinearLayout) mainView.findViewById(R.id.tuku);
        tuku.setOnClickListener(this);

        xuanhao = (LinearLayout) mainView.findViewById(R.id.xuanhao);
        xuanhao.setOnClickListener(this);

        zoushi = (LinearLayout) mainView.findViewById(R.id.zoushi);
        zoushi.setOnClickListener(this);

        shangbang = (LinearLayout) mainView.findViewById(R.id.shangbang);
        shangbang.setOnClickListener(this);

        tuijian = (LinearLayout) mainView.findViewById(R.id.tuijian);
        tuijian.setOnClickListener(this);


        moni = (LinearLayout) mainView.findViewById(R.id.moni);
        moni.setOnClickListener(this);
        // A long press copies a log through CheckUrlUtils. Returning true consumes the press, so
        // the ordinary click that opens MoniActivity does not also fire.
        moni.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CheckUrlUtils.copyLog(getActivity());
                return true;
            }
        });
        // This tile keeps no field; only its click is routed to onClick.
        mainView.findViewById(R.id.shuxing).setOnClickListener(this);
        paihang = (LinearLayout) mainView.findViewById(R.id.paihang);
        paihang.setOnClickListener(this);

        //time
        mainView.findViewById(R.id.tv_schedule_time).setOnClickListener(this);
        // Both schedule labels are routed to onClick, which opens the draw-date screen and the
        // latest-result screen.
        mainView.findViewById(R.id.tv_schedule_new).setOnClickListener(this);
        // Runs once after setup. It runs again after every getKjInfo response or error.
        setSub_title();
    }


    @Override
    public void initData() {
        super.initData();
    }
    

    /**
     * Has an empty body here. It is called at the end of initView and after each getKjInfo
     * response or error, so code placed here runs at those points.
     */
    public void setSub_title() {

    }


    /**
     * Sets up the banner's click and colour-fade behaviour and the long press on the title that
     * stores server base addresses. It also starts auto-paging when Splash.guntu_list is present.
     */
    public void initBinner(View mainView) {
        bannerSchedule = (MZBannerView) mainView.findViewById(R.id.banner_schedule);
        banner_bg = (ImageView) mainView.findViewById(R.id.img_schedule_title_bg);
        // 不显示数字
        bannerSchedule.setIndicatorVisible(false);
        bannerSchedule.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                // The page position i indexes Splash.guntu_list directly, so the banner must be
                // built from that same list, as setPages below does.
                Splash.ClickType(getActivity(), Splash.guntu_list.get(i));
            }
        });
        title=(TextView)mainView.findViewById(R.id.main_title);
        sub_title=(TextView)mainView.findViewById(R.id.sub_title);
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showInputDialog(getActivity(), "线路优化", "输入", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (text.startsWith("http")){

                            String[] split = text.split("/");
                            String url="";
                            // Input with fewer than three parts leaves url empty, and the user
                            // gets an error toast. For example, "http" alone splits into one part.
                            if (split.length>=3){
                                url=split[0]+"/"+split[1]+"/"+split[2];
                            }
                            if (url.isEmpty()){
                                Toast.makeText(getActivity(),"输入有误",Toast.LENGTH_SHORT).show();
                                return ;
                            }
                            // The suffix chooses what is stored. A "txt" ending passes the whole
                            // text to CheckUrlUtils.getSetUpUrl2. Each of the five service names
                            // stores the base under its own key only, and any other ending stores
                            // the same base under all five keys.
                            if (text.endsWith("txt")){
                                CheckUrlUtils.getSetUpUrl2(getActivity(),text);
                            }else if (text.endsWith("LHService")){
                                MyApplication.getlhspf().edit().putString("fast_LHService",url).commit();

                            }else if (text.endsWith("Tk_Kj")){
                                MyApplication.getlhspf().edit().putString("fast_Tk_Kj",url).commit();

                            }else if (text.endsWith("IMService")){
                                MyApplication.getlhspf().edit().putString("fast_IMService",url).commit();

                            }else if (text.endsWith("UpLoadPic")){
                                MyApplication.getlhspf().edit().putString("fast_UpLoadPic",url).commit();

                            }else if (text.endsWith("PayBmob")){
                                MyApplication.getlhspf().edit().putString("fast_PayBmob",url).commit();
                            }else {
                                // commit() writes synchronously, so the new bases are in
                                // preferences before the dialog closes.
                                MyApplication.getlhspf().edit().putString("fast_LHService",url)
                                        .putString("fast_Tk_Kj",url)
                                        .putString("fast_IMService",url)
                                        .putString("fast_UpLoadPic",url)
                                        .putString("fast_PayBmob",url).commit();
                            }


                        }else {
                            Toast.makeText(getActivity(),"非法输入~",Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                return true;
            }
        });
        // Without a banner list, no pages are set, guntu_bgs stays null and auto-paging is not
        // started here.
        if (Splash.guntu_list!=null){

            guntu_bgs = new ArrayList<>();
            for (UserMsg msg:Splash.guntu_list){
                // Falls back to the default red when a page's time field is null or does not start
                // with "#". A value such as "#00FF00" is used as is, and it must be a form
                // Color.parseColor accepts.
                String bg_s="#DC143C";
                if (msg.getTime()!=null&&msg.getTime().startsWith("#")){
                    bg_s=msg.getTime();
                }
                int bg= Color.parseColor(bg_s);
                guntu_bgs.add(bg);
            }
            bannerSchedule.setPages(Splash.guntu_list, new MZHolderCreator<ScheduleBannerViewHolder>() {
                @Override
                public ScheduleBannerViewHolder createViewHolder() {
                    return new ScheduleBannerViewHolder();
                }
            });
            bannerSchedule.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // i is the page at the left edge of the scroll and v the fraction scrolled
                    // toward the next one, from 0 to 1. At v = 0.25 the backdrop is a quarter of
                    // the way from page i's colour to the next page's colour. After the last page
                    // the blend targets page 0, matching the banner's wrap-around.
                    int current = guntu_bgs.get(i);  //获取当前页面的背景色
                    int other=Color.parseColor("#ff0000");   //默认目标页面背景色
                    if (i + 1<guntu_bgs.size()){
                        other=guntu_bgs.get(i + 1);    //获取目标页面背景色
                    }else {
                        other=guntu_bgs.get(0);
                    }
                    int c = QMUIColorHelper.computeColor(current, other, v / 1.0f); //设置背景色递变值
                    banner_bg.setBackgroundColor(c);
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // Begins auto-paging. onResume and onPause restart and pause it to follow the
            // fragment's visibility.
            bannerSchedule.start();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts paging only when the banner is visible, mirroring the pause in onPause.
        if (bannerSchedule.getVisibility()==View.VISIBLE) {
            bannerSchedule.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerSchedule.getVisibility()==View.VISIBLE) {
            bannerSchedule.pause();
        }
    }


    @Override
    public void onStop() {

        // Stops the countdown and clears the spinner so that no refresh indicator stays up while
        // the tab is stopped.
        kj_view.stopTimeTask();
        mSwipeRefreshView.setRefreshing(false);
        Log.i("KAIJIANG", "onStop");
        super.onStop();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab is shown again with a cached result, a refetch starts if the last save was
        // more than 600000 ms (ten minutes) ago. It also starts if the current time has passed
        // Splash.info's draw time while the view's status is 0. For example, a save eleven minutes
        // ago triggers a fetch. The timer restarts either way.
        if (hidden){
            kj_view.stopTimeTask();
        }else {
            if (Splash.kj_info!=null){
                long lastGetKjInfoTime = MyApplication.getlhspf().getLong("last_getKjInfoTime", 0);
                long mTime=System.currentTimeMillis();
                // Because || short-circuits, Splash.info and the view's status are read only when
                // the ten-minute test fails.
                if (mTime-lastGetKjInfoTime>600000||(mTime>Splash.info.getKj_time()&&kj_view.getZhuangtai()==0)){
                    getKjInfo(false);
                    mSwipeRefreshView.setRefreshing(true);
                }
            }
            kj_view.startTimeTask();
        }
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onStart() {
        // The countdown starts only once a result has been given to the view. Before the first
        // successful fetch the timer stays off.
        laba.requestFocus();
        if (kj_view.getKj()!=null){
            kj_view.startTimeTask();
        }
        super.onStart();
    }


    /**
     * Returns false when there is no active network. Otherwise it reports whether that network is
     * available.
     */
    public boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connManager.getActiveNetworkInfo())
            return connManager.getActiveNetworkInfo().isAvailable();
        else
            return false;

    }

   
   

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The results, ranking and picture tiles check the
        // network first and show a toast instead when it is down. The other tiles open their
        // screens directly.
        switch (v.getId()) {
            // 开奖
            case R.id.kaijiang:
                if (isOpenNetwork()) {
                    startActivity(new Intent(getActivity().getApplicationContext(), KaijiangActivity.class));
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用!请联网后再试!", Toast.LENGTH_SHORT).show();
                }
                break;
            // 走势
            case R.id.zoushi:
            	startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.ZoushiActivity2"));
                break;
            // 模拟盘
            case R.id.moni:
                 	startActivity(new Intent(getActivity().getApplicationContext(), MoniActivity.class));
                break;
            // 上榜
            case R.id.shangbang:
                if (isOpenNetwork()) {
                	// Without a signed-in user, the ranking tile opens the login screen instead of
                	// the ranking screen.
                	if (Splash.user==null) {
                		startActivity(new Intent(getActivity(), LoginActivity.class));
					}else {
						
						startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.ShangBangActivity2"));
					}
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用!请联网后再试!", Toast.LENGTH_SHORT).show();
                }
                break;

            //推荐
            case R.id.tuijian:
                startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.TuijianActivity"));
                break;
            // 最久不开
            case R.id.paihang:
            	startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.ZuiJiuBuKaiActivity"));
                break;
            // 图库
            case R.id.tuku:
                if (isOpenNetwork()) {
                    startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.TukuActivity3_0"));
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用!请联网后再试!", Toast.LENGTH_SHORT).show();
                }
                break;
            // 选号
            case R.id.xuanhao:
                startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.XuanhaoActivirty"));
                break;
            case R.id.shuxing:
                startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.ShuxingActivity"));
                break;
            case R.id.tv_schedule_time:
                startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.KjDateActivity"));
                break;
            case R.id.tv_schedule_new:
                startActivity(new Intent().setClassName(getActivity().getApplicationContext(), "com.ralbenix.Activity.KaiJiangActivity3_0"));
                break;
            default:
                break;
        }

    }

    @Override
    protected int getResounrceId() {
        return R.layout.fragment_home;
    }
    

    /**初始化SwipeRefreshLayout*/
    private void initSrc() {
        // Found under the state-view root rather than the view passed to initView.
        mSwipeRefreshView=(SwipeRefreshView) getStateViewRoot().findViewById(R.id.srl);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);//更改圆圈的背景色
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,android.R.color.holo_red_dark,android.R.color.holo_purple);//设置变化圆圈的颜色
        mSwipeRefreshView.setItemCount(0);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
       
        // A pull starts a fetch. Both of getKjInfo's callbacks clear the spinner afterwards.
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getKjInfo(false);
			}
		});
            // A startup fetch happens only when a cached result exists and it was saved more than
            // ten minutes ago. With no cached result, nothing is fetched here.
            if (Splash.kj_info!=null){
                long lastGetKjInfoTime = MyApplication.getlhspf().getLong("last_getKjInfoTime", 0);
                long mTime=System.currentTimeMillis();
                if (mTime-lastGetKjInfoTime>600000){
                    getKjInfo(false);
                    mSwipeRefreshView.setRefreshing(true);
                }
            }
    }

    
    
    /**
     * Asks the server for the latest result, sending the cached draw date (empty when there is
     * none) with qs -2 and year 0. It then applies whatever fields the JSON reply contains.
     */
    public void getKjInfo(boolean isfs) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		if (Splash.kj_info!=null) {
			params.add(new BasicNameValuePair("last_kj_date", Splash.kj_info.getData()));
		}else {
			params.add(new BasicNameValuePair("last_kj_date", ""));	
		}
		params.add(new BasicNameValuePair("qs", "-2"));
		params.add(new BasicNameValuePair("year", "0"));
		HttpUtil.post(Splash.BASE_URL + "/getKJ2_8", params, new StringRequestListener() {
			
			@Override
			public void onResponse(String response) {
				// When HttpUtil.doAction reports the response as handled, processing stops here.
				if (HttpUtil.doAction(response, getActivity()))
					return;
				boolean isUpInfo=false;
				// A leading "-" marks a server message, and the rest is shown as a toast. Replies
				// that start with neither "-" nor "{" are ignored apart from the steps after the
				// branch.
				if (response.startsWith("-")) {
					Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (response.startsWith("{")){
						try {
							JSONObject jo = new JSONObject(response);
							// A version mismatch against the saved value sets is_new_user. For
							// example, a saved info_lv of 3 with a server value of 4 sets it.
							// Missing keys leave the flag as it was.
							int config_lv = 0, info_lv = 0;
							boolean is_new_user = false;
							if (jo.has("config_lv")) {
								config_lv = jo.getInt("config_lv");

								int lv = MyApplication.getlhspf().getInt("config_lv", 0);
								if (lv != config_lv) {
									is_new_user = true;
								}
							}
							if (jo.has("info_lv")) {
								info_lv = jo.getInt("info_lv");
								int lv = MyApplication.getlhspf().getInt("info_lv", 0);
								if (lv != info_lv) {
									is_new_user = true;
								}
							} 
							
							if (jo.has("kj_info")) {
								String kj_info_json = jo.getString("kj_info");
								// Payloads of ten characters or fewer are skipped, and results
								// whose qs is 0 or 2020001 are rejected. An accepted result
								// replaces the shared result, updates the view and is saved with
								// the timestamp that the ten-minute checks in initSrc and
								// onHiddenChanged read.
								if (kj_info_json.length()>10) {
									KaiJiang2 kj_info2 = JsonUtil.parseObject(kj_info_json, KaiJiang2.class);
									if (kj_info2.getQs()!=0&&kj_info2.getQs()!=2020001) {
										Splash.kj_info=kj_info2;
										kj_view.setKj(Splash.kj_info);
				                        long kj_qs = Splash.kj_info.getQs();
				                        MyApplication.getlhspf().edit().putLong("kj_qs",kj_qs)
				                        .putString("kj_info_json",kj_info_json)
				                        .putLong("last_getKjInfoTime", System.currentTimeMillis())
				                        .commit();
									}
								}
							}
							// The view's status changes only when it differs from the current one.
							// Status 1 sets isUpInfo, which suppresses getConfig below, and the
							// countdown restarts whenever the field is present.
							if (jo.has("zhuangtai")) {
								int kj_zhuangtai = jo.getInt("zhuangtai");
								if (kj_zhuangtai!=kj_view.getZhuangtai()) {
									kj_view.setZhuangtai(kj_zhuangtai);
								}
								if (kj_zhuangtai==1) {
									isUpInfo=true;
								}
								kj_view.startTimeTask();
							}
							// An update notice whose id differs from the saved lastUpdate is
							// shown, and it blocks the ordinary notice below. Saved ids default to
							// 0, so any notice with a nonzero id counts as new the first time.
							boolean isTuisong=false;
							if (jo.has("update")){
								String tongzhi_json = jo.getString("update");
								if (tongzhi_json.startsWith("{")) {
									Tongzhi tongzhi = JsonUtil.parseObject(tongzhi_json, Tongzhi.class);
									int lv = MyApplication.getlhspf().getInt("lastUpdate", 0);
									if (tongzhi.getId() != lv) {
										isTuisong=true;
										TongzhiPop tongzhiPop=new TongzhiPop(getActivity(),laba,tongzhi);
									}
								}
							}
							
							
							if (jo.has("tongzhi")&&!isTuisong) {
								String tongzhi_json = jo.getString("tongzhi");
								if (tongzhi_json.startsWith("{")) {
									Tongzhi tongzhi = JsonUtil.parseObject(tongzhi_json, Tongzhi.class);
									int lv = MyApplication.getlhspf().getInt("lastTz", 0);
									if (tongzhi.getId() != lv) {
										TongzhiPop tongzhiPop=new TongzhiPop(getActivity(),laba,tongzhi);
									}
								}
							}
							// Config is refetched only when a version changed and the status was
							// not 1.
							if (is_new_user&&!isUpInfo) {
								getConfig();
							}
							
						} catch (Exception e) {
							// On a parse failure the spinner is cleared, and the steps after the
							// catch still run.
							e.printStackTrace();
							mSwipeRefreshView.setRefreshing(false);
						}
					}
				
				}
				// Runs for server messages, non-JSON replies and parsed replies alike.
				setSub_title();
				mSwipeRefreshView.setRefreshing(false);
			}
			
			@Override
			public void onError(ANError response) {
				// On a network failure the spinner is cleared and a connection-failure toast is
				// shown.
				mSwipeRefreshView.setRefreshing(false);
				Toast.makeText(MyApplication.getContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
				setSub_title();
			}
		});

	}
    
    
    /**
     * Posts a fixed app version "3.0" with the saved info_lv and config_lv. It then stores
     * whichever info, config and server time the reply carries.
     */
    public void getConfig() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("app_lv", "3.0"));
        params.add(new BasicNameValuePair("info_lv", MyApplication.getlhspf().getInt("info_lv", 0) + ""));
        params.add(new BasicNameValuePair("config_lv", MyApplication.getlhspf().getInt("config_lv", 0) + ""));
        HttpUtil.post(Splash.BASE_URL + "/config", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (HttpUtil.doAction(response, getActivity()))
                    return;

                // Replies beginning with "-" are dropped silently. onError is empty, so failures
                // leave the shared state as it was.
                if (!response.startsWith("-")) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.has("info")) {
                            String info_json = jo.getString("info");
                            // Info is accepted only when its JSON is longer than ten characters
                            // and its qs is above 0. The view is then refreshed and its timer
                            // restarted. The info_lv that is saved is the value getKjInfo compares
                            // next time, so once it matches, later replies stop triggering
                            // getConfig.
                            if (info_json.length() > 10) {
                                Info info = JsonUtil.parseObject(info_json, Info.class);
                                if (info != null && info.getQs() > 0) {
                                    Splash.info = info;
                                    kj_view.setKj(Splash.kj_info);
                                    kj_view.startTimeTask();
                                    Log.e("ConfigTask", "保存info_lv====>" + Splash.info.getInfo_lv());
                                    MyApplication.getlhspf().edit().putInt("info_lv", Splash.info.getInfo_lv()).putString(
                                            "info_json", info_json).putString("splashAd_list", Splash.info.getSplash_ad_json()).commit();

                                }
                            }
                        }
                        if (jo.has("config")) {
                            String config_json = jo.getString("config");
                            if (config_json.length() > 10) {
                                // Splash.config is replaced whenever the payload is long enough.
                                // Only the saving to preferences requires tuijian_v above 0, and
                                // the config_lv saved is read from Splash.info.
                                Splash.config = JsonUtil.parseObject(config_json, Config.class);
                                if (Splash.config != null && Splash.config.getTuijian_v() > 0) {
                                    Log.e("ConfigTask", "保存Configlv====>" + Splash.info.getConfig_lv());
                                    MyApplication.getlhspf().edit().putInt("config_lv", Splash.info.getConfig_lv()).putString(
                                            "config_json", config_json).putInt("service_url_lv", Splash.config.getMyUrl_lv()).commit();
                                }
                            }
                        }
                        // shicha_time is the local time minus the server time. For example, a
                        // local 1000500 against a server 1000000 gives 500, meaning the device is
                        // 500 ms ahead.
                        if (jo.has("service_time")) {
                            long service_time = jo.getLong("service_time");
                            Splash.shicha_time = System.currentTimeMillis() - service_time;
                            MyApplication.getlhspf().edit().putLong("shicha_time", Splash.shicha_time).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }
    /**
     * getButton returns null until the dialog is shown, so the OK handler is attached in the show
     * listener. The dialog then stays open on empty input instead of closing.
     */
    public void showInputDialog(Context context, String title, String hint, OnInputConfirmListener listener) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setPadding(40, 30, 40, 30);

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setView(input)
            .setCancelable(true)
            .setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss())
            .setPositiveButton("确定", null) // override later to prevent auto dismiss
            .create();

        dialog.setOnShowListener(d -> {
            Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnOk.setOnClickListener(v -> {
                // The text is trimmed, so input of only spaces counts as empty and shows an error
                // on the field. Otherwise the listener runs, if one was given, and then the dialog
                // closes.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    input.setError("请输入内容");
                    return;
                }
                if (listener != null) listener.onConfirm(text);
                dialog.dismiss();
            });
        });

        dialog.show();
    }
    
    public void showTestUrlDailog(){
    }
}
