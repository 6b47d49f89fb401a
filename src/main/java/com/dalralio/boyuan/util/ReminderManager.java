/*
 * Keeps reminders in RemindDatabase and schedules each one as a wake-up AlarmManager broadcast to
 * LoaclRemindReceiver that carries the Notice. The Notice type id is both the database row id and
 * the PendingIntent request code, which is how cancelReminder and updateReminder reach the same
 * alarm again. Notice fields are stored under differently named columns, and getCreateTime serves
 * as the alarm's trigger time.
 */
package com.dalralio.boyuan.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalralio.boyuan.db.RemindDatabase;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.receiver.LoaclRemindReceiver;

import java.util.List;
import java.util.Random;

public class ReminderManager {
    private Context context;
    private RemindDatabase database;

    public ReminderManager(Context context) {
        this.context = context;
        database = RemindDatabase.getInstance(context);
    }

    /**
     * 获取AlarmManager
     */
    public AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 取消提醒
     */
    public void cancelReminder(int remindId) {
        Log.d("NotificationReceiver", "NotificationReceiver:取消库存提醒，remindId=" + remindId);
        database.deleteById("" + remindId);
        // 取消提醒
        AlarmManager alarmManager = getAlarmManager(context);
        // An intent for the same receiver with the same request code matches the registered
        // PendingIntent, and extras are ignored in that match, so no Notice is needed to cancel.
        Intent intent = new Intent(context, LoaclRemindReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 新增提醒
     */
    public void addReminder(Notice remindInfo) {
        /* 新增数据库提醒记录信息 */
        ContentValues values = new ContentValues();
        // 提醒标志位由时间戳后四位加一个随机数得到
        Random random = new Random();
        // E.g. a trigger time of 1700000012345 ms gives 2345 plus 0 to 99, so for a non-negative
        // time the id lies between 0 and 10098. The id is written back into the Notice so later
        // cancels and updates can reach it.
        int typeId = (int) (remindInfo.getCreateTime() % 10000) + random.nextInt(100);
        remindInfo.setType(typeId);
        values.put("id", typeId);
        if (remindInfo.getLinkUrl() == null || remindInfo.getLinkUrl().equals("")) {
            values.put("uid", "none");
        } else {
            values.put("uid", remindInfo.getLinkUrl());
        }
        values.put("fullDateTime", remindInfo.getImageUrl());
        values.put("longtime", remindInfo.getCreateTime());
        values.put("remindContent", remindInfo.getTitle());
        values.put("goodsName", remindInfo.getContent());
        values.put("goodsUnit", remindInfo.getSender());
        values.put("goodsNum", remindInfo.getReadStatus());
        database.insert(values);

        // 注册闹钟
        AlarmManager alarmManager = getAlarmManager(context);
        Intent intent = new Intent(context, LoaclRemindReceiver.class);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
        // alarm carries this Notice.
        intent.putExtra("remindInfo", remindInfo);
        //采用typeId作为唯一标志位，因为它可能被取消库存提醒时使用到
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                remindInfo.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP reads the trigger as wall-clock milliseconds and wakes the device when it
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindInfo.getCreateTime(), pendingIntent);
    }

    /**
     * 从数据库恢复所有闹钟，并删除过期数据
     */
    public void restoreReminders(String userId) {
        List<Notice> reminders = loadReminders(userId);
        if (reminders == null || reminders.size() == 0) {
            return;
        }
        long date = System.currentTimeMillis();
        Notice remindInfo;
        for (int i = 0; i < reminders.size(); i++) {
            remindInfo = reminders.get(i);
            AppUtil.logDebug("remind", remindInfo.getImageUrl());
            // A reminder due exactly now is still scheduled; anything earlier goes through
            // cancelReminder, which deletes its row and cancels any alarm with its id.
            if (date <= remindInfo.getCreateTime()) {
                AlarmManager alarmManager = getAlarmManager(context);
                Intent intent = new Intent(context, LoaclRemindReceiver.class);
                intent.putExtra("remindInfo", remindInfo);
                //采用typeId作为唯一标志位，因为它可能被取消库存提醒时使用到
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                        remindInfo.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, remindInfo.getCreateTime(), pendingIntent);
            } else {
                cancelReminder(remindInfo.getType());
            }
        }
    }

    /**
     * 从数据库加载提醒信息
     */
    public List<Notice> loadReminders(String userId) {

        // Returns whatever queryByUser gives; restoreReminders accepts null as well as an empty
        // list.
        return database.queryByUser(userId);
    }

    /**
     * 更新提醒信息
     */
    public void updateReminder(Notice remindInfo) {
        /* 更新数据库提醒记录信息 */
        ContentValues values = new ContentValues();
        if (remindInfo.getLinkUrl() == null || remindInfo.getLinkUrl().equals("")) {
            values.put("uid", "none");
        } else {
            values.put("uid", remindInfo.getLinkUrl());
        }
        values.put("fullDateTime", remindInfo.getImageUrl());
        values.put("longtime", remindInfo.getCreateTime());
        values.put("remindContent", remindInfo.getTitle());
        values.put("goodsName", remindInfo.getContent());
        values.put("goodsUnit", remindInfo.getSender());
        values.put("goodsNum", remindInfo.getReadStatus());
        // The row is matched by the type id, so the Notice must carry the id assigned in
        // addReminder.
        database.update(remindInfo.getType() + "", values);

        /* 更新闹钟信息 */
        // 注册闹钟
        AlarmManager alarmManager = getAlarmManager(context);
        Intent intent = new Intent(context, LoaclRemindReceiver.class);
        intent.putExtra("remindInfo", remindInfo);
        //采用typeId作为唯一标志位（可用于通知的取消）
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                remindInfo.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Setting an alarm with a matching PendingIntent replaces the earlier one, so the reminder
        // moves to the new time rather than firing twice.
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindInfo.getCreateTime(), pendingIntent);
    }

}
