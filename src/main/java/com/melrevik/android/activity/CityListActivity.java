/*
 * Shows a city picker: a grouped list with the current city and hot cities, then A–Z sections,
 * plus an A–Z strip for jumping to a section and a search box that swaps the list for matches.
 * process either starts location with a 10-second fallback timer or fetches at once.
 * getCityListData sends latitude and longitude through CityListNetHelper; these are still 0 if no
 * fix arrived. onResponse turns a CityListBean into rows in outList and searchList, which indexof,
 * the strip and getOut all read. A tap stores the chosen city in Constant.CITY_ID and CITY_NAME,
 * sets result 1 or 2 and finishes.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrevik.android.R;
import com.melrevik.android.adapter.CityAdapter;
import com.melrevik.android.adapter.CityOutAdapter;
import com.melrevik.android.bean.CityBean;
import com.melrevik.android.bean.CityList;
import com.melrevik.android.bean.CityListBean;
import com.melrevik.android.common.Constant;
import com.melrevik.android.helper.LocalHelper;
import com.melrevik.android.nethelper.CityListNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表界面
 * 
 */
public class CityListActivity extends TommyBaseActivity implements OnClickListener {

    private RelativeLayout cityLay;
    private ListView listView;
    private ListView out;
    private EditText search;
    private TextView titleText;
    private RelativeLayout leftBtn;
    private TextView letter;
  //所有的城市的数据被放在这里
    private List<CityBean> outList;
    //上面出现的结果集被放在这里
    private List<CityList> endList;
    private CityAdapter cityAdapter;
    private CityOutAdapter cityOutAdapter;
    /**
     * Uppercase section titles; index i lines up with smallNum[i], the lowercase type code that
     * onResponse compares against each city's type.
     */
    String[] num = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                     "T", "U", "V", "W", "X", "Y", "Z" };
    String[] smallNum = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
                          "s", "t", "u", "v", "w", "x", "y", "z" };
    /**
     * getOut treats any key that is a substring of this string, in any case, as a letter filter
     * rather than a name search; examples are "c" and "cde".
     */
    String smallStr = "abcdefghijklmnopqrstuvwxyz";
    private ImageView brand_az;
    private Bitmap azBitmap;
    /**
     * Pixel height of the decoded a_z bitmap, split into 26 equal bands for the touch strip.
     */
    private float azHeight;
    /**
     * Row position found by the latest strip touch, shared across DOWN, MOVE and UP events; -1
     * when that letter has no section.
     */
    int index;
    private CityListNetHelper cityListNetHelper;
    private CityList[] cityListStr;
    /**
     * Holds only the A–Z section rows, headers included, so the name search in getOut never
     * returns the current-city or hot-city rows.
     */
    private ArrayList<CityBean> searchList;
    /**
     * Stays 0 unless onReceiveLocation records a fix before getCityListData runs.
     */
    private double latitude = 0;
    private double longitude = 0;
    LocalHelper localHelper;
    /**
     * True until a fix arrives; the timeout handler fetches the list only while it is still true,
     * so a fix that arrives first stops a second request.
     */
    private boolean isLocation = true;

    @Override
    protected String screenName() {
        return "城市列表";
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_citylist;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        cityLay = (RelativeLayout)findViewById(R.id.cityLay);
        listView = (ListView)findViewById(R.id.listView);
        out = (ListView)findViewById(R.id.out);
        search = (EditText) findViewById(R.id.searchEdit);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        // The bitmap is decoded only to read its height for the strip bands.
        azBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_z);
        azHeight = azBitmap.getHeight();
        letter = (TextView) findViewById(R.id.letter);
        letter.setVisibility(View.GONE);
        brand_az = (ImageView) findViewById(R.id.city_az);
        brand_az.setOnClickListener(this);
        outList = new ArrayList<CityBean>();
        endList = new ArrayList<CityList>();
        cityOutAdapter = new CityOutAdapter(this, endList);
        localHelper = new LocalHelper(this, new BDLocationListener() {
            
            @Override
            public void onReceivePoi(BDLocation loaction) {
                
            }
            
            @Override
            public void onReceiveLocation(BDLocation location) {
                // isLocation is cleared before the fetch so the 10-second handler will not request
                // the list again; location updates are then stopped.
                if (location != null) {
                    isLocation = false;
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    getCityListData();
                    if (localHelper != null) {
                        localHelper.stop();
                        
                    }
                }
            }
        });
        titleText.setText(screenName());
    }

    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        leftBtn.setOnClickListener(this);
        // Every edit, including clearing the box, re-runs getOut with the whole current text.
        search.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getOut(s.toString());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.hideSoftKeyboard(CityListActivity.this, view);

                // This branch only runs when TommyTools.hasText returns true for the row's cityId.
                // Header rows (state 1) carry no cityId.
                if (TommyTools.hasText(outList.get(position).getCityId())) {
                    // position indexes outList directly because cityAdapter is built from that
                    // list; result code 1 marks a pick from the grouped list.
                    Constant.CITY_ID = outList.get(position).getCityId();
                    Constant.CITY_NAME = outList.get(position).getCityName();

                    Intent intent = new Intent(CityListActivity.this, ShopListActivity.class);
                    setResult(1, intent);
                    finish();
                } 
            }
        });
        out.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.hideSoftKeyboard(CityListActivity.this, view);
                // endList holds the matches shown by out; result code 2 marks a pick from search
                // results.
                Constant.CITY_ID = endList.get(position).getCityId();
                Constant.CITY_NAME = endList.get(position).getCityName();

                Intent intent = new Intent(CityListActivity.this, ShopListActivity.class);
                setResult(2, intent);
                finish();

            }
        });
        // Height of one letter band; a 520-pixel bitmap gives 20, so a touch at y = 45 falls in
        // band 2, letter C.
        final float split = azHeight / 26f;
        brand_az.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                // DOWN only records the section position; the list does not scroll and the overlay
                // stays hidden until MOVE.
                case MotionEvent.ACTION_DOWN:
                    float y1 = event.getY();
                    int number1 = (int)(y1 / split);
                    // Bands outside 0–25 are dropped and index keeps its previous value.
                    if (number1 >= 0 && number1 < num.length) {
                        String code = num[number1];
                        index = indexof(code);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    int number = (int)(y / split);
                    if (number >= 0 && number < num.length) {
                        String code = num[number];
                        index = indexof(code);
                        if (index != -1)
                            listView.setSelection(index);
                        letter.setText(num[number]);
                        letter.setVisibility(View.VISIBLE);

                    }
                    break;
                // UP scrolls to the last recorded section and hides the overlay; before any DOWN
                // or MOVE, index is still the field default 0.
                case MotionEvent.ACTION_UP:
                    if (index != -1)
                        listView.setSelection(index);
                    letter.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
                // Returning true consumes every touch on the strip.
                return true;
            }
        });

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        searchList = new ArrayList<CityBean>();
        // With location services on, the list is fetched from the location callback or from the
        // timeout handler; otherwise it is fetched now with coordinates 0, 0.
        if (TommyTools.isLocationEnabled(this)) {
            location();
        } else {
            getCityListData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    public void location() {
        // The timer is started before location, so after 10 seconds the dialog is dismissed and
        // the list fetched even if no fix ever comes.
        showLoadingDialog("请稍候...");
        RunnableTime();
        localHelper.start();
    }
    
    /**
     * 获取城市列表的数据
     */
    public void getCityListData() {
        // A new helper is built on each call, carrying type 0 and the current latitude and
        // longitude.
        cityListNetHelper = new CityListNetHelper(NetHeaderHelper.getInstance(), this);
        cityListNetHelper.setType(0);
        cityListNetHelper.setLatitude(latitude);
        cityListNetHelper.setLongitude(longitude);
        requestNetData(cityListNetHelper);
    }

    /**
     * Appends, in order: a "当前城市" header, one current-city row, a "热门城市" header, every hot city,
     * then for each letter that has cities a header and those cities in response order. State 1
     * marks header rows and state 0 marks city rows; outList is appended to, not cleared.
     */
    public void onResponse(CityListBean cityListBean) {
        CityBean cityTestBean = new CityBean();
        cityTestBean.setCityName("当前城市");
        cityTestBean.setState(1);
        outList.add(cityTestBean);
        cityTestBean = new CityBean();
        // A null or empty current cityId becomes a row with an empty id and a cannot-locate label.
        if (cityListBean.getCurrentCity().getCityId() != null && !"".equals(cityListBean.getCurrentCity().getCityId())) {
            cityTestBean.setCityId(cityListBean.getCurrentCity().getCityId());
            cityTestBean.setCityName(cityListBean.getCurrentCity().getCityName());
        } else {
            cityTestBean.setCityId("");
            cityTestBean.setCityName("无法定位到当前城市");
        }
        cityTestBean.setState(0);
        outList.add(cityTestBean);

        cityTestBean = new CityBean();
        cityTestBean.setCityName("热门城市");
        cityTestBean.setState(1);
        outList.add(cityTestBean);
        for (int i = 0; i < cityListBean.getHotCity().length; i++) {
            CityBean cityTestBean1 = new CityBean();
            cityTestBean1.setCityId(cityListBean.getHotCity()[i].getCityId());
            cityTestBean1.setCityName(cityListBean.getHotCity()[i].getCityName());
            cityTestBean1.setState(0);
            outList.add(cityTestBean1);
        }
        cityListStr = cityListBean.getCityList();
        // For each of the 26 letters, every city is scanned; for example, types b, a, b produce A,
        // the a city, B, then both b cities. A city whose type is not a single lowercase letter
        // gets no row.
        for (int i = 0; i < num.length; i++) {
            // Ensures a letter header is added only once, just before that letter's first city,
            // and only if the letter has a city.
            boolean isFirst = true;
            for (int j = 0; j < cityListStr.length; j++) {
                if (smallNum[i].equals(cityListBean.getCityList()[j].getType()) && isFirst) {
                    CityBean cityTestBean1 = new CityBean();
                    cityTestBean1.setCityName(num[i]);
                    cityTestBean1.setState(1);
                    outList.add(cityTestBean1);
                    searchList.add(cityTestBean1);
                    isFirst = false;
                }
                
                if (smallNum[i].equals(cityListBean.getCityList()[j].getType())) {
                    CityBean cityTestBean1 = new CityBean();
                    cityTestBean1.setCityId(cityListBean.getCityList()[j].getCityId());
                    cityTestBean1.setCityName(cityListBean.getCityList()[j].getCityName());
                    cityTestBean1.setState(0);
                    cityTestBean1.setType(cityListBean.getCityList()[j].getType());
                    outList.add(cityTestBean1);
                    searchList.add(cityTestBean1);
                }
            }
        }
        // The adapter is set only after all rows are in place, so neither the list nor the strip
        // finds anything before a response.
        cityAdapter = new CityAdapter(this, outList);
        listView.setAdapter(cityAdapter);
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        }
    }

    /**
     * 获取标题为code的分组在列表中的位置
     * 
     * @param code
     * @return 位置, 没有时为-1
     */
    public int indexof(String code) {
        // Returns the first header row whose name equals code; for example, if the A header is at
        // row 10, indexof("A") returns 10. The two Chinese headers never match a single letter.
        for (int i = 0; i < outList.size(); i++) {
            if (outList.get(i).getState() == 1) {
                if (code.equals(outList.get(i).getCityName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 过滤匹配的文字
     * 
     * @param key
     */
    private void getOut(String key) {
        // Empty text hides the results and shows the grouped list again.
        if ("".equals(key)) {
            endList.clear();
            out.setVisibility(View.GONE);
            cityLay.setVisibility(View.VISIBLE);
        } else if (smallStr.contains(key.toLowerCase())) {
            endList.clear();
            out.setVisibility(View.VISIBLE);
            cityLay.setVisibility(View.GONE);
            for (int i = 0; i < outList.size(); i++) {
                if (outList.get(i).getState() == 0) {
                    if (key.toLowerCase().equals(outList.get(i).getType())) {
                        CityList cityList = new CityList();
                        cityList.setCityId(outList.get(i).getCityId());
                        cityList.setCityName(outList.get(i).getCityName());
                        endList.add(cityList);
                    }
                }
            }

        } else {
            // Name branch: case-sensitive substring match on the names of the A–Z city rows.
            endList.clear();
            out.setVisibility(View.VISIBLE);
            cityLay.setVisibility(View.GONE);
            for (int i = 0; i < searchList.size(); i++) {
                if (searchList.get(i).getState() == 0) {
                    if (searchList.get(i).getCityName().contains(key)) {
                        CityList cityList = new CityList();
                        cityList.setCityId(searchList.get(i).getCityId());
                        cityList.setCityName(searchList.get(i).getCityName());
                        endList.add(cityList);
                    }
                }
            }
        }
        // The adapter wraps endList, so the refilled list is what appears.
        cityOutAdapter.notifyDataSetChanged();
        out.setAdapter(cityOutAdapter);
    }
    /**
     * Created as a field on the main thread, so messages from the timer thread are handled there.
     */
    Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
            // Runs when the 10-second timer fires; it always dismisses the dialog and stops
            // location, and fetches the list with no coordinates only if no fix came in.
            dismissLoadingDialog();
            if (isLocation) {
                dismissLoadingDialog();
                getCityListData();
            }
            if (localHelper != null) {
                localHelper.stop();
                
            }
        };
    };

    /**
     * The background thread sleeps 10 000 ms, then posts message 1; an interrupt only prints the
     * trace and the message is still posted.
     */
    private void RunnableTime() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
}
