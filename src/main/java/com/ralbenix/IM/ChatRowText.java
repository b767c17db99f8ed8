/*
 * Renders a plain-text chat message for either direction and reflects its send status and group
 * read count. onSetUpView reads the message's "tag" attribute. With no tag, it shows the text in
 * black and makes the first web address in it a tappable link that opens WebActivity. With a tag,
 * it shows a grey notice instead: a fixed text for each known one-letter tag, or the tag itself
 * otherwise. onViewUpdate maps the message status to the progress and status views. Once a send
 * succeeds, a read-ack listener is registered through DingMessageHelper so that later read-count
 * changes reach onAckUserUpdate.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatRowText extends ChatRow {
    private QMUIQQFaceView contentView;
    /**
     * One listener instance is kept per row and registered on each successful send; it passes only
     * the size of the acknowledging-user list on to onAckUserUpdate.
     */
    private DingMessageHelper.IAckUserUpdateListener userUpdateListener= new DingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            onAckUserUpdate(userList.size());
        }
    };

    public ChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.im_row_received_message : R.layout.im_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (QMUIQQFaceView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        String ext_tag = message.getStringAttribute("tag", "");
        // This shrinks inline emoji by 4dp relative to the text size.
        contentView.setQQFaceSizeAddon(-QMUIDisplayHelper.dp2px(context,4));
        if (ext_tag==null||ext_tag.isEmpty()) {
            String content = txtBody.getMessage();
            Pattern pattern = Patterns.WEB_URL;
            final Matcher matcher = pattern.matcher(content);
            // Only the first match is made clickable, and any later addresses in the text stay
            // plain.
            if (matcher.find()){
                final String topic = matcher.group();
                //匹配到内容部分为可点击的，其余部分为不可点击的字样
                SpannableString ss = new SpannableString(content);
                QMUITouchableSpan url_span = new QMUITouchableSpan(contentView,R.color.red, R.color.blue_btn_bg_pressed_color, R.color.green, R.color.ball_yellow) {
                    @Override
                    public void onSpanClick(View widget) {
                        Intent intent2 = new Intent();
                        if (!topic.startsWith("http")){
                            intent2.putExtra("url", "http://" + topic);
                        }else{
                            intent2.putExtra("url",topic);
                        }
                        if (context instanceof Splash){//从Splash页打开时传入标记
                            intent2.putExtra("isFromSplash",true);
                        }
                        intent2.setClass(context,WebActivity.class);
                        context.startActivity(intent2);
                    }
                };
                url_span.setIsNeedUnderline(true);
                // The span starts at the first occurrence of the matched text in the content and
                // covers exactly its length.
                ss.setSpan(url_span,content.indexOf(topic),content.indexOf(topic)+topic.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(ss);
            }else {
                contentView.setText(content);
            }
            contentView.setTextColor(Color.parseColor("#000000"));
        }else{
            contentView.setTextColor(Color.parseColor("#888888"));
            // Each tag d, b, p, c and j replaces the original text with its own fixed notice. An
            // unknown tag is shown as the text itself.
            if (ext_tag.equals("d")) {
                contentView.setText("消息已被管理员删除");

            } else if (ext_tag.equals("b")) {
                contentView.setText("黑名单用户,已为您屏蔽");
            } else if (ext_tag.equals("p")) {
                contentView.setText("信息已被系统屏蔽");
            } else if (ext_tag.equals("c")) {
                contentView.setText("消息已被撤回");
            } else if (ext_tag.equals("j")) {
                contentView.setText("被多人举报,系统已自动屏蔽");
            }else {
                contentView.setText(ext_tag);
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }
    public void onAckUserUpdate(final int count) {
        if(ackedView != null){
            // post queues the update onto the view's UI thread, so the count text and visibility
            // are changed there and not on the caller's thread.
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    // The count fills the format placeholder in group_ack_read_count; for example,
                    // a count of 3 is inserted into that string.
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }
    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);

    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        // The read count is shown only for messages that DingMessageHelper recognizes and only
        // when the layout has an ackedView. The listener is registered regardless of either
        // condition.
        if(DingMessageHelper.get().isDingMessage(message) && ackedView != null){
            ackedView.setVisibility(VISIBLE);
            int groupAckCount = message.groupAckCount();
            ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), groupAckCount));
        }
        DingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);

    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);

    }


}
