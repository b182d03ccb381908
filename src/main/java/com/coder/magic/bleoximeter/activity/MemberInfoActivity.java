/*
 * Screen for entering a member nickname: saving checks the trimmed text, inserts a new DBMember
 * only in add mode, tells subscribers through EventBus and closes.
 */
package com.coder.magic.bleoximeter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.*;

import com.coder.magic.bleoximeter.*;
import com.coder.magic.bleoximeter.database.DBMember;

import org.simple.eventbus.EventBus;

public class MemberInfoActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_info);
    // Add mode needs this extra to be exactly 0; an absent extra gives -1, so saving then only
    // checks the text and closes without writing.
    boolean addMember = getIntent().getIntExtra("intent_member_activity_type ", -1) == 0;
    findViewById(R.id.btn_member_save).setOnClickListener(v -> {
      String nickname = ((EditText) findViewById(R.id.et_member_nickname)).getText().toString().trim();
      // Whitespace-only input is rejected too, since the text was trimmed.
      if (nickname.isEmpty()) {
        Toast.makeText(this, "Please enter a nickname", Toast.LENGTH_LONG).show();
        return;
      }
      if (addMember) {
        // A null key lets the autoincrement column assign the next id.
        BleOximeterApplication.getInstances().getDaoSession().getDBMemberDao().insert(new DBMember(null, nickname, null));
        // Subscribers of this tag, such as HistoryFragment, reload from the database.
        EventBus.getDefault().post(true, "update member info");
      }
      finish();
    });
  }
}
