/*
 * Turns text containing bracketed tokens such as "[smile]" into SpannableStrings, drawing each
 * token as an image from MyApplication.loadBitmap. It also reads the token list from the asset
 * file Bq.txt. buildExpressionText compiles the token pattern and hands it to
 * applyExpressionSpans, which sets the spans on the same SpannableString in place.
 */
package com.dalralio.boyuan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.KeyValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带表情的字符串
 */
public class ExpressionUtil {
  
  /**
   * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
   * 
   */
  public static SpannableString buildExpressionText(Context context, String str) {
    SpannableString spannableString = new SpannableString(str);
    // Matches "[", then one or more characters other than "]", then "]". The brackets are part of
    // the key passed to loadBitmap.
    String zhengze = "\\[[^\\]]+\\]";
    Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
    try {
      applyExpressionSpans(context, spannableString, sinaPatten, 0);
    } catch (Exception e) {
      Log.e("dealExpression", e.getMessage());
    }
    return spannableString;
  }
  
  public static SpannableString createEmojiSpan(Context context, String path, String str) {
    Bitmap bitmap = MyApplication.getInstance().loadBitmap(path);
    ImageSpan imageSpan = new ImageSpan(context, bitmap);
    SpannableString spannableString = new SpannableString(str);
    spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }
  
  /**
   * Reads every line of Bq.txt, joined without separators, and parses it as a JSON array of
   * objects with "key" and "code", stored as KeyValue(key, code); a missing field becomes "".
   * Returns null when the asset cannot be read, is empty, or is not valid JSON. An empty array
   * gives an empty list.
   */
  public static List loadExpressionList(Context context) {
    List list = null;
    String str = "";
    try {
      InputStream is = context.getResources().getAssets().open("Bq.txt");
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      String line = null;
      while ((line = reader.readLine()) != null) {
        str += line;
      }
      
    } catch (Exception e) {
      return null;
    }
    list = new ArrayList();
    if (!str.equals("")) {
      
      try {
        JSONArray array = new JSONArray(str);
        
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          String name = object.optString("key");
          String code = object.optString("code");
          list.add(new KeyValue(name, code));
        }
        
      } catch (JSONException e) {
        e.printStackTrace();
        list = null;
      }
    } else {
      list = null;
    }
    return list;
  }
  
  /**
   * Replaces every bracketed key matched by the pattern with its expression image.
   */
  private static void applyExpressionSpans(Context context, SpannableString spannableString, Pattern patten,
      int start) {
    Matcher matcher = patten.matcher(spannableString);
    // start holds the end of the last span, and the loop also ends once it reaches the string
    // length. Example: in "hi[a]" the match starts at 2 and is 3 characters long, so the span
    // covers 2 to 5.
    while (matcher.find() && start < spannableString.length()) {
      String key = matcher.group();
      
      if (key.equals(""))
        continue;
      
      Bitmap bitmap = MyApplication.getInstance().loadBitmap(key);
      
      ImageSpan imageSpan = new ImageSpan(context, bitmap);
      
      start = matcher.start() + key.length();
      spannableString.setSpan(imageSpan, matcher.start(), start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
  }
}
