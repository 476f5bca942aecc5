/*
 * Lists the chat client's conversations that already have messages, with an in-memory unread count
 * per conversation. Counts rise on ImTypeMessageEvent, reset on ClearUnreadStatusEvent and drop
 * for one conversation when it is opened. Those events, ConversationListEvent and every onResume
 * rebuild the list from ChatManager's client. EventBus registration lasts from onCreateView to
 * onDestroyView, so events posted while no view exists are neither counted nor shown.
 */
package com.tormenix.weipeiclient.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.utils.Constants;
import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.event.ClearUnreadStatusEvent;
import com.tormenix.weipeiclient.event.ConversationListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 对话列表：点击进入对话，未读的对话有标记
 */
public class NewConversationListFragment extends Fragment {

    private TextView tvEmpty;
    private ConversationAdapter mAdapter;
    // 各对话的未读消息数
    private final Map<String, Integer> mUnreadMap = new HashMap<String, Integer>();

    /**
     * Both parameters are ignored.
     */
    public static NewConversationListFragment newInstance(String param1, String param2) {
        return new NewConversationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        ListView lvConversation = (ListView) view.findViewById(R.id.lv_conversation);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mAdapter = new ConversationAdapter(getActivity());
        lvConversation.setAdapter(mAdapter);
        lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AVIMConversation conversation = mAdapter.getItem(position);
                // The unread mark is removed before opening the chat; the row updates when
                // onResume refreshes on return.
                mUnreadMap.remove(conversation.getConversationId());
                Intent intent = new Intent(getActivity(), AVChatActivity.class);
                // The chat screen is opened with the other member's id, not the conversation id.
                intent.putExtra(Constants.MEMBER_ID, getMemberId(conversation));
                startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up messages that arrived or were sent while another
        // screen was in front.
        refreshConversations();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(ConversationListEvent event) {
        refreshConversations();
    }

    public void onEventMainThread(ImTypeMessageEvent event) {
        String conversationId = event.conversation.getConversationId();
        Integer count = mUnreadMap.get(conversationId);
        // A missing entry starts at 1 and an existing one increments, so 2 becomes 3.
        mUnreadMap.put(conversationId, count == null ? 1 : count + 1);
        refreshConversations();
    }

    public void onEventMainThread(ClearUnreadStatusEvent event) {
        mUnreadMap.clear();
        refreshConversations();
    }

    private void refreshConversations() {
        List<AVIMConversation> conversations = new ArrayList<AVIMConversation>();
        AVIMClient client = ChatManager.getInstance().getImClient();
        if (client != null) {
            for (AVIMConversation conversation : client.getConversations()) {
                // Conversations without cached messages are skipped, which also keeps getView's
                // last-message read within bounds.
                if (!conversation.getMessages().isEmpty()) {
                    conversations.add(conversation);
                }
            }
        }
        // With no client the list is emptied and the empty text is shown.
        mAdapter.setData(conversations);
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 对话中除自己以外的成员
     */
    private String getMemberId(AVIMConversation conversation) {
        // Returns the first member that is not self; if every member is self, such as a
        // conversation containing only this user, self's id is returned.
        for (String member : conversation.getMembers()) {
            if (!member.equals(ChatManager.getInstance().getSelfId())) {
                return member;
            }
        }
        return ChatManager.getInstance().getSelfId();
    }

    private class ConversationAdapter extends BaseListAdapter<AVIMConversation> {

        ConversationAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_conversation, parent, false);
            }
            AVIMConversation conversation = getItem(position);
            List<AVIMMessage> messages = conversation.getMessages();
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            TextView tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
            // The member id itself is shown as the name.
            tvName.setText(getMemberId(conversation));
            // The preview is the content of the last message in the list, which the refresh filter
            // keeps non-empty.
            tvMessage.setText(messages.get(messages.size() - 1).getContent());
            Integer count = mUnreadMap.get(conversation.getConversationId());
            // The badge is hidden when the count is missing or zero, which also clears a badge
            // left on a recycled row.
            if (count != null && count > 0) {
                tvUnread.setText(String.valueOf(count));
                tvUnread.setVisibility(View.VISIBLE);
            } else {
                tvUnread.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
