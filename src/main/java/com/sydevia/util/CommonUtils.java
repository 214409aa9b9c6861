package com.sydevia.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.sydevia.AppUtils;
import com.sydevia.MainActivity;
import com.sydevia.R;
import com.sydevia.helper.SPHelper;
import com.sydevia.modal.NotificationReadPojo;
import com.sydevia.notification.NotificationPojo;
import com.sydevia.notification.ReadNotificationActivity;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class CommonUtils {
    public static final String TAG = "CommonsUtils";

    public static void resetDailyPaymentHistory(Context ctx) {
        Log.d("CommonUtils", ":: resetting daily payment history :: ");
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        if (!currentDate.equals(SPHelper.getString(ctx, "last_date"))) {
            SPHelper.putString(ctx, "sms_count", "0");
            SPHelper.putString(ctx, "save_notif", "");
            SPHelper.putString(ctx, "last_date", currentDate);
        }
    }

    public static boolean checkDuplicateAnnouncement(Context ctx, NotificationPojo notificationPojo) {
        List<NotificationPojo> notifsList = SPHelper.getJsonList(ctx, "save_notif");
        if (notifsList != null && !notifsList.isEmpty()) {
            NotificationPojo prevNotification = notifsList.get(0);
            if (notificationPojo.getName().equalsIgnoreCase(prevNotification.getName())
                    && notificationPojo.getNotification().equalsIgnoreCase(prevNotification.getNotification())
                    && notificationPojo.getDate().equalsIgnoreCase(prevNotification.getDate())) {
                long timeDiff = notificationPojo.getPlayTimeStamp() - prevNotification.getPlayTimeStamp();
                if (timeDiff <= 3000) {
                    Log.d(TAG, " time diff is less than 3000 :: duplicate request ");
                    return true;
                }
            }
        }
        return false;
    }

    public static void createPermission(Context context) {       
                Intent intent = new Intent();
                String packageName = context.getPackageName();
                Log.d(TAG, "createPermission " + packageName);
                try {
                    String manufacturer = Build.MANUFACTURER;
                    Log.d(TAG, "autostart permission " + manufacturer);
                    if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.coloros.safecenter",
                                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                                "com.letv.android.letvsafe.AutobootManageActivity"));
                    } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    } else if ("huawei".equalsIgnoreCase(manufacturer)){
                        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    }
                    else if ("asus".equalsIgnoreCase(manufacturer)){
                        intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"))
                                .setData(Uri.parse("mobilemanager://function/entry/AutoStart"));
                    }

                    context.startActivity(intent);


                } catch (Exception e) {
                    Log.e("exc" , String.valueOf(e));
                }


    }

    public static void updateForegroundNotification(Context ctx) {
        Log.d(TAG,"calling updateForegroundNotification");
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Globals.NOTIFICATION_ID, builtNotification(ctx));
    }

    public static Notification builtNotification(Context ctx) {
        Log.d(TAG,"building notifications");
        NotificationChannel mChannel;
        final NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel("ID", "Name", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(ctx, mChannel.getId());
        } else
            mBuilder = new NotificationCompat.Builder(ctx);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setSmallIcon(R.drawable.avatar_new)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setColor(ctx.getResources().getColor(R.color.colorPrimary))
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText("Announcement : " + SPHelper.getJsonList(ctx, "save_notif").size())
                .setSubText("Tap to view history")
                .setSmallIcon(R.drawable.smalllogo)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        Intent resultIntent = new Intent(ctx, ReadNotificationActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                ctx,
                0,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    public static boolean isOreoOrHigher() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    public static void callDashboardDataApi(final Context ctx) {

        ArrayList<NotificationReadPojo> mNotificationReadParams = new ArrayList<>();

        mNotificationReadParams.add(new NotificationReadPojo("GooglePay"
                , "com.google.android.apps.nbu.paisa.user"
                , "Asha Verma Paid ₹1.00"
                , "NA"
                , "TITLE"
                , "Paid ₹"
                , "WHOLE"
        ));

        mNotificationReadParams.add(new NotificationReadPojo("GooglePay - P"
                , "com.google.android.apps.nbu.paisa.user"
                , "Asha Verma Paid you ₹1.00"
                , "NA"
                , "TITLE"
                , "Paid you ₹"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("Paytm"
                , "net.one97.paytm"
                , "Payment Received of ₹ 2.00"
                , "Rs. 2.00 paid by 90xxxxx0000 at Jul 2021, 04:15:45 pm"
                , "TITLE"
                , "Received of ₹"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("Paytm - P"
                , "net.one97.paytm"
                , "Payment Received of ₹ 2.00"
                , "Rs. 2.00 paid by 90xxxxx0000 at Jul 2021, 04:15:45 pm"
                , "TITLE"
                , "Received ₹"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("Mobikwik"
                , "com.mobikwik_new"
                , "Received payment of ₹ 500"
                , "You have received payment of Rs. 500 at mobikwik"
                , "TITLE"
                , "Received payment of ₹"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("phonePe"
                , "com.phonepe.app"
                , "Money received"
                , "Asha Verma has sent ₹1 "
                , "MSG"
                , "sent ₹"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("BHIM"
                , "in.org.npci.upiapp"
                , "Money received"
                , "You've received Rs.1 form RAVI KUMAR"
                , "MSG"
                , "Received INR"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("BharatPe"
                , "com.bharatpe.app"
                , "BharatPe"
                , "Received 1.00 Rupees From Asha Verma"
                , "MSG"
                , "Received"
                , "WHOLE"
        ));
        mNotificationReadParams.add(new NotificationReadPojo("BharatPe"
                , "com.bharatpe.app"
                , "BharatPe"
                ,"1.00 pre condition test"
                , "MSG"
                , "pre condition test"
                , "PRE"
        ));
        SPHelper.putJsonList(ctx,"noti_templates",mNotificationReadParams);



        SPHelper.clearValue(ctx,"agents_data");
        SPHelper.putAgentJsonList(ctx,"agents_data",new ArrayList<>());
    }

    public static String getAmountFromString(String notificationAmount) {
        System.out.println("getAmountFromString==="+notificationAmount);
        if (notificationAmount != null)
            return notificationAmount.split(" : ")[1];
        else
            return "";
    }

    public static String getMarchentNameFromString(String notificationName) {
        if(notificationName != null)
            return notificationName.split(" : ")[0];
        else
            return "";
    }

 public static void saveNotificationIntoMemory(Context ctx, String name, String notification) {
        CommonUtils.resetDailyPaymentHistory(ctx);
        Date now = new Date();
        SPHelper.putObjectFirstInExistingJsonList(ctx, "save_notif",
                new NotificationPojo(
                        0,
                        name,
                        notification,
                        "",
                        new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now),
                        new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(now)
                ));
    }


    public static void publishMessage(Context mContext, String payload) {
        try {
            if (MainActivity.mqttAndroidClient != null) {
                if (!MainActivity.mqttAndroidClient.isConnected()) {
                    connectMqtt(mContext);

                    Toast.makeText(mContext, "Server Not Connected 1.", Toast.LENGTH_SHORT).show();
                } else {
                    MqttMessage message = new MqttMessage();
                    message.setPayload(payload.getBytes());
                    message.setQos(0);

                    final String topic_name = PreferenceManager.getDefaultSharedPreferences(mContext).getString("topicnamepref", "");
                    Toast.makeText(mContext, "" + payload, Toast.LENGTH_LONG).show();
                    MainActivity.mqttAndroidClient.publish(topic_name, message, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Toast.makeText(mContext, "Message Published Successfully.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            Toast.makeText(mContext, "Published Failed.", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            } else {
                Toast.makeText(mContext, "Server Not Connected 2.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "2-" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void checkMQTTStateMethod(Context mContext) {
        try {
            boolean connstate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("mqttconornotpref", false);

            if (connstate) {
                MainActivity.disconnBtn.setBackgroundResource(R.drawable.background_button);
                MainActivity.connBtn.setBackgroundResource(R.drawable.backgroundno_button);


            } else {
                MainActivity.disconnBtn.setBackgroundResource(R.drawable.backgroundno_button);
                MainActivity.connBtn.setBackgroundResource(R.drawable.background_button);


            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void connectMqtt(Context mContext) {
        String clintId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("androididpref", "12345678901254");

        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("MQTT_USERNAME");
        options.setPassword("MQTT_PASSWORD".toCharArray());
        MainActivity.mqttAndroidClient = new MqttAndroidClient(mContext, "tcp://mqtt.example:31883", clintId, Ack.AUTO_ACK);

        MainActivity.mqttAndroidClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Toast.makeText(mContext, "Connection Lost.", Toast.LENGTH_SHORT).show();
                AppUtils.connectornot = false;
                try {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                    editor.putBoolean("mqttconornotpref", AppUtils.connectornot);
                    editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    checkMQTTStateMethod(mContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Toast.makeText(mContext, "" + new String(message.getPayload()), Toast.LENGTH_SHORT).show();
                System.out.println("arrived message ="+new String(message.getPayload()));
                AppUtils.connectornot = true;
                try {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                    editor.putBoolean("mqttconornotpref", AppUtils.connectornot);
                    editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    checkMQTTStateMethod(mContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                AppUtils.connectornot = true;
                try {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                    editor.putBoolean("mqttconornotpref", AppUtils.connectornot);
                    editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Toast.makeText(mContext, "Message Deliverd.", Toast.LENGTH_SHORT).show();

                try {
                    checkMQTTStateMethod(mContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        try {


            MainActivity.mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Toast.makeText(mContext, "Connection Succeed.", Toast.LENGTH_SHORT).show();
                    AppUtils.connectornot = true;
                    try {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putBoolean("mqttconornotpref", AppUtils.connectornot);
                        editor.commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        checkMQTTStateMethod(mContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Toast.makeText(mContext, "Connection Failed.", Toast.LENGTH_SHORT).show();
                    AppUtils.connectornot = false;
                    try {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putBoolean("mqttconornotpref", AppUtils.connectornot);
                        editor.commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        checkMQTTStateMethod(mContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }



    }


}
