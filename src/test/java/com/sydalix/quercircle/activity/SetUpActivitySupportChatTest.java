package com.sydalix.quercircle.activity;

import android.widget.EditText;

import com.sydalix.quercircle.AppTest;
import com.sydalix.quercircle.R;

import org.junit.Test;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SetUpActivitySupportChatTest extends AppTest {

    @Test
    public void helpOpensTheSupportChat() throws Exception {
        RegisterOptionalUserInfo support = new RegisterOptionalUserInfo();
        support.setNickname("客服");
        JMessageClient.register("querquanquaner83", "<IM_PASSWORD>", support, null);
        JMessageClient.register("querquanquaner118", "<IM_PASSWORD>", support, null);
        login("小甲", "1");
        SetUpActivity setUp = open(SetUpActivity.class);
        click(setUp, R.id.help);
        ChatActivity chat = open(ChatActivity.class, started(setUp));
        assertNotNull(MainActivityMessagesTest.withText(chat.getWindow().getDecorView(), "客服"));
        assertNotNull(JMessageClient.getSingleConversation("querquanquaner83"));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        click(chat, R.id.chat_send);
        assertEquals(MessageStatus.send_success,
                JMessageClient.getSingleConversation("querquanquaner118").getLatestMessage().getStatus());
    }
}
