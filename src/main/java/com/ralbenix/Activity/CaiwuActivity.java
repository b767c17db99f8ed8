/*
 * Shows the user's payout accounts as a card list that ends with an add row. getInfo posts flag
 * and userid to the /vip endpoint and keeps the parsed reply in json. reset then reads the
 * account-kind labels from that reply and creates or refreshes BankCardAdapter. The adapter counts
 * accounts through getBankCount, and getView maps each row position to one kind in the fixed order
 * bankcard, zfb, wx. Each account row's delete icon carries that kind as a tag, which onClick
 * reads.
 */
package com.ralbenix.Activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class CaiwuActivity extends BaseActivity implements View.OnClickListener {



    public ZrcListView listView;
    BankCardAdapter adapter;

    /**
     * Holds the last reply. It is replaced by an empty object when parsing fails, so the adapter
     * then shows only the add row.
     */
    private JSONObject json;
    /**
     * Set in reset to the number of labels in cardType.
     */
    int maxCounts = 3;
    int needIdCard = 0;
    /**
     * Labels by account kind: index 0 for the bankcard row, 1 for zfb and 2 for wx. reset replaces
     * this array.
     */
    String[] cardType = new String[]{"银行卡", "支付宝", };

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();

    }

    public void getInfo() {
        // json is reset before the request, so any rows bound while the request is pending see an
        // empty object.
        json = new JSONObject();
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("flag", "2"));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A leading '-' carries an error message after it; a reply starting with neither
                // '-' nor '{' is ignored.
                if (response.startsWith("-")) {
                    listView.setRefreshFail(response.substring(1));
                } else if (response.startsWith("{")) {
                    try {
                        json = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        json = new JSONObject();
                    }
                    listView.setRefreshSuccess();
                    reset();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("yanzheng", "连接失败" + anError.getErrorDetail());
                listView.setRefreshFail("连接失败");
            }
        });

    }

    public void reset() {
        try {
            // The server may send the labels as one '&'-separated string; for example, "A&B&C"
            // gives three labels and maxCounts 3. Without that field, the two default labels are
            // used.
            if (json.has("cardType")) {
                cardType = json.getString("cardType").split("&");
            } else {
                cardType = new String[]{"银行卡", "支付宝"};

            }
            maxCounts = cardType.length;
            // The adapter is created once, on the first reply; later calls only notify it, which
            // rebinds every row from the new json.
            if (adapter == null) {
                adapter = new BankCardAdapter();
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            Log.e("yanzheng","adapter:"+adapter.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del:
                // Reads the account kind ('bank', 'zfb' or 'wx') that getView stored on this
                // delete icon under the R.id.del key.
                final String tag = (String) view.getTag(R.id.del);


                break;
            default:
                break;
        }
    }

    /**
     * Counts the kinds whose value is present and longer than 5 characters; for example, a
     * 16-digit bankcard and a 3-character zfb give 1. getView uses the same test, so the row count
     * and the row kinds agree.
     */
    public int getBankCount() throws JSONException {
        int count = 0;
        if (json.has("bankcard")&&json.getString("bankcard").length() > 5) {
            count++;
        }
        if (json.has("zfb")&&json.getString("zfb").length() > 5) {
            count++;
        }
        if (json.has("wx")&&json.getString("wx").length() > 5) {
            count++;
        }
        return count;
    }



    @Override
    protected int getResourceId() {
        return R.layout.caiwu;
    }

    /**
     * Rows are identified by position only: getItem and getItemId return placeholders, and all
     * data is read from json when a row is bound.
     */
    class BankCardAdapter extends BaseAdapter {
        boolean cardshowed = false, wxshowed = false, zfbshowed = false;

        /**
         * Clears the per-kind flags before the list rebinds.
         */
        @Override
        public void notifyDataSetChanged() {
            cardshowed = false;
            wxshowed = false;
            zfbshowed = false;
           super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            try {
                // One row per account plus the trailing add row; if reading json fails, only the
                // add row is shown.
                return getBankCount()+1;
            } catch (JSONException e) {
                // fall through to the single "add" row
            }
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            Log.e("yanzheng","adapter:2222222222222222222222222   "+position);
            // Inflates and looks up the children only for a new row; recycled rows reuse the
            // holder kept in the tag. The delete listener is the activity, set once per inflated
            // view.
            if (convertView == null) {
                convertView = View.inflate(CaiwuActivity.this, R.layout.bank_card_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.add = (LinearLayout) convertView.findViewById(R.id.add);
                viewHolder.card_lay = (AutoRelativeLayout) convertView.findViewById(R.id.card_lay);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
                viewHolder.tv_bank_card = (TextView) convertView.findViewById(R.id.tv_bank_card);
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
                viewHolder.del = (ImageView) convertView.findViewById(R.id.del);
                viewHolder.cardView = (CardView) convertView.findViewById(R.id.cardview);
                viewHolder.del.setOnClickListener(CaiwuActivity.this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        // The last position is always the add row, drawn on a grey card without account details.
        if(getCount()==position+1){
            viewHolder.add.setVisibility(View.VISIBLE);
            viewHolder.card_lay.setVisibility(View.GONE);
            viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#f5f5f5"));
        }else {
            viewHolder.add.setVisibility(View.GONE);
            viewHolder.card_lay.setVisibility(View.VISIBLE);
            String nnName = "未知";
            // realname is shown on every account row; without it a placeholder name is used.
            if (json.has("realname")) {
                try {
                    nnName = json.getString("realname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.name.setText(nnName);
            try{
                // Each account row takes the kind at its position, in the order bank card,
                // zfb, wx. The kinds before the position are marked as shown first, so the
                // mapping does not depend on the order in which rows are bound.
                cardshowed = false;
                zfbshowed = false;
                wxshowed = false;
                // Example with all three kinds present: position 0 marks nothing and shows
                // bankcard, position 1 marks bankcard and shows zfb, and position 2 marks both and
                // shows wx. With only zfb and wx present, position 0 shows zfb, and position 1
                // marks zfb and shows wx.
                int skip = position;
                if(skip>0&&json.has("bankcard")&&json.getString("bankcard").length()>5){
                    cardshowed = true;
                    skip--;
                }
                if(skip>0&&json.has("zfb")&&json.getString("zfb").length()>5){
                    zfbshowed = true;
                }
                // The bank line prefers the server's bank field and otherwise uses the label for
                // this kind; the delete tag 'bank' tells onClick which kind was tapped.
                if(json.has("bankcard")&&json.getString("bankcard").length()>5&&!cardshowed){
                    viewHolder.tv_name.setText("持卡人");
                    if(json.has("bank")){
                        viewHolder.tv_bank_name.setText(json.getString("bank"));
                        viewHolder.tv_bank_card.setText(json.getString("bankcard"));
                    }else {
                        // The label is indexed by account kind.
                        viewHolder.tv_bank_name.setText(cardType[0]);
                        viewHolder.tv_bank_card.setText(json.getString("bankcard"));
                    }
                    viewHolder.logo.setImageResource(R.drawable.bank_pay);
                    cardshowed = true;
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#fe5b5c"));
                    viewHolder.del.setTag(R.id.del,"bank");
                }else if(json.has("zfb")&&json.getString("zfb").length()>5&&!zfbshowed){
                    viewHolder.tv_name.setText("姓名");
                    viewHolder.tv_bank_name.setText(cardType[1]);
                    viewHolder.tv_bank_card.setText(json.getString("zfb"));
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#4faaf5"));
                    zfbshowed = true;
                    viewHolder.logo.setImageResource(R.drawable.alipay_pay_logo);
                    viewHolder.del.setTag(R.id.del,"zfb");
                }else if(json.has("wx")&&json.getString("wx").length()>5&&!wxshowed){
                    viewHolder.tv_name.setText("姓名");
                    // Falls back to a built-in label when cardType has fewer than three entries.
                    viewHolder.tv_bank_name.setText(cardType.length>2?cardType[2]:"微信");
                    viewHolder.tv_bank_card.setText(json.getString("wx"));
                    viewHolder.logo.setImageResource(R.drawable.weixin_pay_logo);
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#77c70f"));
                    viewHolder.del.setTag(R.id.del,"wx");
                    wxshowed = true;
                }

            }catch(JSONException e){
                e.printStackTrace();
            }


        }
            return convertView;
        }

        /**
         * Caches the children of one inflated row so that recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout add;
            AutoRelativeLayout card_lay;
            TextView name, tv_name, tv_bank_name, tv_bank_card;
            ImageView logo;
            ImageView del;
            CardView cardView;
        }
    }
}
