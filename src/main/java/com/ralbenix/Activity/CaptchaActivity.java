/*
 * Sets up a slide-to-fit puzzle screen: initView loads a cover image and a matching block image
 * into DragImageView and attaches a drag listener. The drag_block, drag_cover and block_y arrays
 * are parallel, so one index picks a cover, its block and that block's vertical value.
 */
package com.ralbenix.Activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.ralbenix.view.DiyStyleTextView;
import com.ralbenix.view.DragImageView;
import com.ms6.lhzs.R;

import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class CaptchaActivity extends BaseActivity implements View.OnClickListener {


    public ZrcListView listView;


    private JSONObject json;
    int maxCounts = 3;
    int needIdCard = 0;
    String[] cardType = new String[]{"银行卡", "支付宝"};
    private Handler handler;
    DiyStyleTextView tvTest;
    DragImageView.DragListenner listener;

    @Override
    public void initData() {
        super.initData();
    }
    DragImageView dragView;
    /**
     * Index i of each array belongs to the same puzzle, so the arrays must keep the same length
     * and order.
     */
    private int[] drag_block = new int[]{R.drawable.drag_block1, R.drawable.drag_block2, R.drawable.drag_block3, R.drawable.drag_block4, R.drawable.drag_block5};
    private int[] drag_cover = new int[]{R.drawable.drag_cover1, R.drawable.drag_cover2, R.drawable.drag_cover3, R.drawable.drag_cover4, R.drawable.drag_cover5};
    private float[] block_y = new float[]{0.267f, 0.065f, 0.582f, 0.447f, 0.557f};
    private float[] positions = new float[]{0.531f, 0.896f, 0.835f, 0.959f, 0.469f};

    @Override
    public void initView() {
        super.initView();
        dragView = (DragImageView) findViewById(R.id.dragView);
        tvTest = (DiyStyleTextView) findViewById(R.id.tv_diy_test);
        // Uses puzzle 1: the cover bitmap is passed twice, and block_y[1] goes with that same
        // cover and block.
        dragView.setUp(BitmapFactory.decodeResource(getResources(), drag_cover[1]), BitmapFactory.decodeResource(getResources(), drag_block[1]) , BitmapFactory.decodeResource(getResources(), drag_cover[1]) , block_y[1]);
        listener = new DragImageView.DragListenner(){
            @Override
            public void onDrag(float distance) {
            }
        };
        dragView.setDragListenner(listener);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reads the string tag stored under the R.id.del key of the clicked view.
            case R.id.del:
                final String tag = (String) view.getTag(R.id.del);


                break;
            default:
                break;
        }
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_captcha;
    }


}
