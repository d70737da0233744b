/*
 * Sends user feedback through the Umeng feedback agent. The message and contact text become the
 * agent's user contact info, and the message is added as a reply to the default conversation.
 * Syncing reports back to this fragment. initData must run before the button is used, since it
 * creates the agent, and after a sent reply the form is cleared and a toast confirms.
 */
package com.garririx.flawsweeper.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackFragment extends BaseFragment implements SyncListener{

    private Conversation conversation;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.et_contact)
    EditText et_contact;
    @Bind(R.id.btn_send)
    Button btn_send;
    private FeedbackAgent agent;
    @Override
    public View initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_feedback,null);
        return view;
    }

    @Override
    public void initData() {
        agent=new FeedbackAgent(activity);
    }
    @OnClick(R.id.btn_send)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_send:
                String content = et_content.getText().toString().trim();
                String contact = et_contact.getText().toString().trim();
                // Empty or whitespace-only messages are dropped with no prompt; the contact may be
                // empty.
                if (!content.equals("")){
                    UserInfo info = new UserInfo();
                    Map<String, String> map = info.getContact();
                    if (map == null) {
                        map = new HashMap<String,String>();
                    }
                    // The contact text is stored under "phone" and the message text under "plain".
                    map.put("phone",contact);
                    map.put("plain", content);
                    info.setContact(map);
                    // Age group and gender are fixed values, not taken from the form.
                    info.setAgeGroup(1);
                    info.setGender("male");
                    agent.setUserInfo(info);
                    conversation=agent.getDefaultConversation();
                    conversation.addUserReply(content);
                    // sync reports back through the SyncListener methods below, with this fragment
                    // as the listener.
                    conversation.sync(this);
                }
                break;
        }
    }

    @Override
    public void onReceiveDevReply(List<Reply> list) {
        Log.e("-------","------------");
    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        Log.e("-------","------------");
        et_contact.setText("");
        et_content.setText("");
        Toast.makeText(activity,"提交成功",Toast.LENGTH_SHORT).show();
    }
}
