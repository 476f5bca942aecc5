package com.tormenix.weipeiclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormenix.weipeiclient.domain.ShareToOthers;
import com.tormenix.weipeiclient.event.ShareSuccessEvent;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * 微信分享：把要分享的文字交给系统的分享界面，回来后发出ShareSuccessEvent
 */
public class WXEntryActivity extends Activity {

    private static final int REQUEST_SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("text");
        String chooserTitle = "转发给微信朋友";
        ShareToOthers shares = (ShareToOthers) getIntent().getSerializableExtra("url");
        if (shares != null) {
            // 朋友圈只显示标题，好友还显示副标题
            boolean toFriend = getIntent().getBooleanExtra("activity_sub_title", false);
            StringBuilder shareText = new StringBuilder();
            appendLine(shareText, shares.getTitle());
            if (toFriend) {
                appendLine(shareText, shares.getSubTitle());
            } else {
                chooserTitle = "分享到微信朋友圈";
            }
            appendLine(shareText, shares.getUrl());
            text = shareText.toString();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_SHARE);
    }

    private void appendLine(StringBuilder builder, String line) {
        if (StringUtils.isNotEmpty(line)) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(line);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            EventBus.getDefault().post(new ShareSuccessEvent());
            finish();
        }
    }
}
