package com.sydevia.notification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydevia.R;
import com.sydevia.helper.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's announcement history, as saved under "save_notif" (newest first).
 */
public class ReadNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_notification);
        // An empty history gives an empty list.
        List<String> rows = new ArrayList<>();
        for (NotificationPojo pojo : SPHelper.getJsonList(this, "save_notif")) {
            // Two lines per row, for example "name : 150", then the date and the time.
            rows.add(pojo.getName() + " : " + pojo.getNotification() + "\n" + pojo.getDate() + " " + pojo.getTime());
        }
        ListView list = findViewById(R.id.listNotifications);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
