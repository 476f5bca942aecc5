// Stand-in for the chat library's conversation screen: shows the chat with Constants.MEMBER_ID and sends text.
package com.avoscloud.leanchatlib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.CustomMessageType;

import java.util.Map;

import de.greenrobot.event.EventBus;

public class AVChatActivity extends Activity {
    private AVIMConversation mConversation;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String memberId = getIntent().getStringExtra(Constants.MEMBER_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("聊天 " + memberId);
        title.setTextSize(18);
        root.addView(title);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(this);
        mInput = new EditText(this);
        mInput.setHint("输入消息");
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);

        ChatManager.getInstance().fetchConversationWithUserId(memberId, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                if (e != null) {
                    Toast.makeText(AVChatActivity.this, "聊天未连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                mConversation = conversation;
                showMessages();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEvent(ImTypeMessageEvent event) {
        showMessages();
    }

    private void sendText() {
        String text = mInput.getText().toString().trim();
        if (text.isEmpty() || mConversation == null) {
            return;
        }
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        mConversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    Toast.makeText(AVChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                mInput.setText("");
                showMessages();
            }
        });
    }

    private void showMessages() {
        if (mConversation == null) {
            return;
        }
        String selfId = ChatManager.getInstance().getSelfId();
        mAdapter.clear();
        // The list shows only messages sent in this process, whereas leanchatlib's screen queries
        // earlier messages from LeanCloud.
        for (AVIMMessage message : mConversation.getMessages()) {
            // a local call's note carries only attributes: its title
            Map<String, Object> attrs = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getAttrs() : null;
            boolean localCall = attrs != null && Integer.valueOf(CustomMessageType.LOCAL_PHONE.getType()).equals(attrs.get("type"));
            mAdapter.add((message.getFrom().equals(selfId) ? "我" : "对方") + "：" + (localCall ? attrs.get("title") : message.getContent()));
        }
    }
}
