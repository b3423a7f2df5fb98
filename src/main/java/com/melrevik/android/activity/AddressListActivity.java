/*
 * Shows the user's delivery addresses as a list that loads from the server ten at a time, and lets
 * the user add, edit, delete or pick one. process reads the launch extras and asks for page 1.
 * getData sends the request, and initData appends the returned rows to addressList, the list the
 * adapter shows. initData then sets isRefresh, so the scroll listener can fetch the next page once
 * the last row is visible and fewer than count rows are held. Add and edit open NewAddressActivity
 * for a result, and a result code of 1 reloads from page 1. With pageType 1, the default button
 * instead sends the chosen address back to the caller with result code 300.
 */
package com.melrevik.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.MyAddressAdapter;
import com.melrevik.android.bean.AddressList;
import com.melrevik.android.bean.CommonBean;
import com.melrevik.android.bean.MyAddressBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressListActivity extends
        TommyBaseActivity implements View.OnClickListener {

    private RelativeLayout leftBtn;// 左边的按钮
    private RelativeLayout rightBtn;// 右边的按钮
    private TextView titleText;//标题
    private TextView rightText;//右边按钮显示文字
    private TextView nullMsg;

    private ListView listView;
    private MyAddressBean myAddressBean;
    private ArrayList<AddressList> addressList;
    private CommonBean commonBean;

    private MyAddressAdapter adapter;
    /**
     * One-based page number sent with each request; the scroll listener raises it by one and
     * refresh sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Total number of addresses the server reports. It stays 0 until a response carries a
     * non-empty count, and while it is 0 no further page is requested.
     */
    private int count = 0;
    /**
     * -1 means no position; refresh resets it and passes it to the adapter.
     */
    private int pos = -1;

    /**
     * Lets only one page request run at a time. It is cleared before each paged getData and in
     * refresh, and set again only when initData gets result "0", so after a failed response
     * scrolling loads no more pages until refresh.
     */
    private boolean isRefresh = false;

    public void itemOnclick(int position) {
    }

    /**
     * Given to the adapter every time the list is bound; it comes from the launch intent and is
     * replaced by the id that NewAddressActivity sends back.
     */
    private String addressId;// 收货地址id
    private int pageType = 0;//判断是来自确认订单的选择收货地址   1  是来自确认订单
    private int select = 0;//是选择的哪个地址
    private ImageView line;

    @Override
    protected String screenName() {
        return "管理收货地址";
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Without the extras, pageType stays 0 (manage mode) and addressId stays null.
        if (getIntent() != null) {
            pageType = getIntent().getIntExtra("pageType", 0);
            addressId = getIntent().getStringExtra("addressId");
        }
        addressList = new ArrayList<AddressList>();
        getData();
        // 改变标题
        if (1 == pageType) {
            titleText.setText("选择收货地址");
            setCurrentNavBar(4, AddressListActivity.this);
        } else {
            titleText.setText(screenName());
        }
    }

    /**
     *
     * 初始化标题栏、中间内容区域
     */
    @Override
    protected void initPageView() {
        super.initPageView();
        nullMsg = (TextView) findViewById(R.id.nullMsg);
        listView = (ListView) findViewById(R.id.listView);
        line=(ImageView) findViewById(R.id.line);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);// 左边按钮（返回）
        rightBtn = (RelativeLayout) findViewById(R.id.right_btn);// 右边按钮
        titleText = (TextView) findViewById(R.id.title_text);// 标题
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setText("添加地址");
    }

    /**
     *
     * 对页面元素添加监听事件
     */
    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        leftBtn.setOnClickListener(this);

        rightBtn.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚动到底部且还有未加载的数据时加载下一页
                if (isRefresh
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (addressList.size() < count) {
                        pageIndex++;
                        isRefresh = false;
                        getData();
                    }
                }
            }
        });
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_addresslist;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // This goes through the overridden finish below, so the caller gets result 300
                // with no extras.
                this.finish();
                break;
            case R.id.right_btn://添加地址
                Intent intent = new Intent(AddressListActivity.this, NewAddressActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.deleteBtn: //删除
                // The delete, edit and default buttons keep their row index as a numeric string in
                // the view tag; a tag that is not numeric would make parseInt throw.
                int pos = Integer.parseInt(v.getTag().toString());
                // A row whose isDefault is "1" cannot be deleted; the click is ignored.
                if (!("1".equals(addressList.get(pos).getIsDefault()))) {
                    deleteDialog(pos);
                }
                break;
            case R.id.editBtn: // 编辑
                int ppos = Integer.parseInt(v.getTag().toString());
                Intent intent2 = new Intent(AddressListActivity.this, NewAddressActivity.class);
                intent2.putExtra("addressId", addressList.get(ppos).getAddressId());
                startActivityForResult(intent2, 0);
                break;

            case R.id.defaultBtn: //默认

                int position = Integer.parseInt(v.getTag().toString());
                // In manage mode the tapped row becomes the default on the server; in select mode
                // the row's fields go back to the caller.
                if (pageType == 0) {
                    setDefault(addressList.get(position).getAddressId());
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("addressId", addressList.get(position).getAddressId());
                    intent1.putExtra("receiverName", addressList.get(position).getReceiverName());
                    intent1.putExtra("provinceName", addressList.get(position).getProvince());
                    intent1.putExtra("cityName", addressList.get(position).getCity());
                    intent1.putExtra("areaName", addressList.get(position).getArea());
                    intent1.putExtra("address", addressList.get(position).getAddress());
                    intent1.putExtra("mobile", addressList.get(position).getMobile());
                    intent1.putExtra("phone", addressList.get(position).getPhone());
                    // 300 is the result code the caller gets, here with the address extras
                    // attached.
                    setResult(300, intent1);
                    // 绕过本类的finish()，以免结果被覆盖
                    super.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取收货地址列表
     */
    public void getData() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", LoginState.getUserId(this));
        // The page size is fixed at 10, which is the step the paging example above assumes.
        map.put("pageSize", "10");
        map.put("pageIndex", pageIndex + "");


        CommonNetHelper netHelper = new CommonNetHelper(
                AddressListActivity.this, getString(R.string.myAddress_url),
                map, new MyAddressBean(),
                new CommonNetHelper.SuccessListener() {

                    public void success(Object obj) {
                        myAddressBean = (MyAddressBean) obj;
                        if (myAddressBean != null) {
                            initData();
                        }
                    }
                }, true);
        requestNetData(netHelper);
    }

    /**
     *
     * 处理获取的数据
     */
    public void initData() {
        // "0" means success; any other result shows the server's message and leaves isRefresh
        // false.
        String result = myAddressBean.getResult();
        if ("0".equals(result)) {
            // count is only updated when the response has text for it; a non-numeric value would
            // throw NumberFormatException.
            if (TommyTools.hasText(myAddressBean.getCount())) {
                count = Integer.parseInt(myAddressBean.getCount());
            }
            if (myAddressBean.getAddressList() != null
                    && myAddressBean.getAddressList().length > 0) {
                // Rows are appended, not replaced, so pages build up in addressList; refresh
                // clears it before reloading page 1.
                addList(myAddressBean.getAddressList());
                nullMsg.setVisibility(View.GONE);
                // The adapter is built on the first non-empty page and reused after that, getting
                // the same list and addressId before notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new MyAddressAdapter(AddressListActivity.this);
                    adapter.setAddressList(addressList);
                    adapter.setAddressId(addressId);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setAddressList(addressList);
                    adapter.setAddressId(addressId);
                    adapter.notifyDataSetChanged();
                }
            } else if (addressList.size() == 0) {
                line.setVisibility(View.GONE);
                nullMsg.setVisibility(View.VISIBLE);
            }
            isRefresh = true;
        } else {
            showSimpleAlertDialog(myAddressBean.getMessage());
        }
    }

    /**
     * 删除地址
     *
     * @param addressId 地址id
     */
    public void deleteAddress(String addressId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", LoginState.getUserId(this));
        map.put("addressId", addressId);
        CommonNetHelper netHelper = new CommonNetHelper(
                AddressListActivity.this, getString(R.string.addressDel_url),
                map, new CommonBean(),
                new CommonNetHelper.SuccessListener() {

                    public void success(Object obj) {
                        // This local variable hides the field; only setDefault stores its response
                        // in the field.
                        CommonBean commonBean = (CommonBean) obj;
                        if (commonBean != null) {
                            String result = commonBean.getResult();
                            if ("0".equals(result)) {
                                // The OK button of this dialog reloads the list from page 1, so
                                // the deleted row disappears.
                                deleteSucceedDialog(commonBean.getMessage());
                            } else {
                                showSimpleAlertDialog(commonBean.getMessage());
                            }
                        }
                    }
                }, true);
        requestNetData(netHelper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads the list; the returned addressId replaces the current one and
        // goes to the adapter on the next bind.
        if (resultCode == 1) {
            addressId = data.getStringExtra("addressId");
            refresh();
        }
    }

    /**
     * Left empty, so an intent sent to an instance that is already running changes nothing here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void finish() {
        // Every finish through this method reports 300 with no data, which is why the select path
        // calls super.finish to keep its extras.
        setResult(300);
        super.finish();
    }

    /**
     * 添加地址到列表
     *
     * @param list 收货地址列表
     */
    public void addList(AddressList[] list) {
        for (int i = 0; i < list.length; i++) {
            addressList.add(list[i]);
        }
    }

    /**
     * 刷新地址列表
     */
    public void refresh() {
        // Paging state is reset and the list emptied before the request, so the reply rebuilds the
        // list from page 1 instead of appending to old rows.
        pageIndex = 1;
        addressList.clear();
        pos = -1;
        if (adapter != null) {
            adapter.setPos(pos);
        }
        isRefresh = false;
        getData();
    }

    /**
     * 操作成功对话框
     *
     * @param msg 操作信息
     */
    public void deleteSucceedDialog(String msg) {
        // Used after both a delete and a set-default; dismissing with OK always triggers refresh.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                refresh();
                            }
                        }).show();
    }


    /**
     * 确认删除收货地址对话框
     *
     * @param pos 选中的位置
     */
    public void deleteDialog(final int pos) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage("确认要删除收货地址！")
                .setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // pos is the index captured when the dialog opened, and the
                                // address id is read from addressList only when OK is pressed.
                                deleteAddress(addressList.get(pos).getAddressId());
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * 设置默认地址
     *
     * @param addressId 地址id
     */
    public void setDefault(String addressId) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", LoginState.getUserId(this));
        map.put("addressId", addressId);
        CommonNetHelper netHelper = new CommonNetHelper(AddressListActivity.this, getString(R.string.setDefault_url),
                map, new CommonBean(),
                new CommonNetHelper.SuccessListener() {

                    public void success(Object obj) {
                        commonBean = (CommonBean) obj;
                        if (commonBean != null) {
                            String result = commonBean.getResult();
                            if ("0".equals(result)) {
                                // This reuses the delete success dialog, because its OK reload
                                // also shows the new default.
                                deleteSucceedDialog(commonBean.getMessage());
                            } else {
                                showSimpleAlertDialog(commonBean.getMessage());
                            }
                        }
                    }
                }, true);
        requestNetData(netHelper);
    }
}
